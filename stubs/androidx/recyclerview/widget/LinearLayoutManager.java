/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager (see RecyclerView in this folder): it
 * only tells the list its orientation. Every caller here passes reverseLayout false.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}

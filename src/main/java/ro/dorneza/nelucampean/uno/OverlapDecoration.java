/*
 * Lays out a horizontal row of cards. calcOverlap uses the card count and the available width to
 * set a left offset that centres a short hand and a negative spacing that squeezes a long one. It
 * stores both in static fields, which getItemOffsets then applies to each item, so calcOverlap
 * must run before the layout pass that should use the new count.
 */
package ro.dorneza.nelucampean.uno;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverlapDecoration extends RecyclerView.ItemDecoration {
    public static int vertOverlap = -90;
    public static int firstOffset;
    public static boolean scrollToEnd;
    public static boolean directPlay;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item view must carry an Integer tag under this key; only position 0 gets the
        // centring offset.
        int position = (Integer) view.getTag(R.string.keyPosition);

        if(position > 0)
            outRect.set(vertOverlap, 0, 0, 0);
        else
            outRect.set(firstOffset, 0, 0, 0);
    }

    public static void calcOverlap(int count, int width) {

        if(count == 0) return;
        firstOffset = (width - (Joc.CARD_WIDTH * count)) / 2 ;
        if(firstOffset < 0) firstOffset = 0;
        if(count < 2){
            vertOverlap = 0;
            return;
        }
        // With a card width of 100, 5 cards and a width of 300: firstOffset is -100 and is clamped
        // to 0. The overlap is 200/4 = 50, stored as -50, which is above the -75 limit, so
        // scrollToEnd is false; directPlay is false because 50 is not below 50.
        Double denominator = Double.valueOf(count - 1);
        Double numerator = Double.valueOf(Joc.CARD_WIDTH * count - width);
        vertOverlap = (int) Math.round(numerator/denominator);
        vertOverlap *= -1;

        // parsam overlap-ul si daca ajunge catre pozitia zero il readucem la minimum admis
        if(vertOverlap > 0) vertOverlap = 0;

        // Overlap is capped at three quarters of a card; a hand that is still too wide then needs
        // scrolling.
        if(vertOverlap < -(Joc.CARD_WIDTH / 4) * 3 ) {
            vertOverlap = -(Joc.CARD_WIDTH / 4) * 3;
            scrollToEnd = true;
        }
        else scrollToEnd = false;

        directPlay = vertOverlap * -1 < (Joc.CARD_WIDTH / 2) ;
    }
}

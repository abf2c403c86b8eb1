/*
 * Stand-in for androidx.recyclerview's RecyclerView, which no registry here serves: a small working
 * list with only the members this app calls. Each adapter position is one direct child (its item
 * view), made and bound at once on setAdapter and notifyDataSetChanged, laid out in one line along
 * the layout manager's orientation (vertical without one) with the decorations' offsets applied,
 * and scrolled so that the position asked for is in view. It has no view pool, item animations or
 * touch scrolling.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Adapter keeps the lists it is set on, so notifyDataSetChanged rebinds each of them at once,
 * inside the call, where the library only marks them and binds on the next layout pass; holders
 * are kept by position and bound again, never recycled or dropped when the count falls.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LinearLayoutManager layoutManager;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private final Rect offsets = new Rect();
    private final Rect decorationOffsets = new Rect();
    private int scrollPosition = -1;
    private int scrollOffset = 0;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        bindItems();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /**
     * The library animates one scroll; here the position is kept, so every later layout jumps to
     * bring it back into view, even after the items change.
     */
    public void smoothScrollToPosition(int position) {
        scrollPosition = position;
        requestLayout();
    }

    /** One child per adapter position; holders made before are bound again in place. */
    @SuppressWarnings("unchecked")
    private void bindItems() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                holders.add(adapter.onCreateViewHolder(this, 0));
            }
            ViewHolder holder = holders.get(position);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    private boolean isHorizontal() {
        return layoutManager != null && layoutManager.orientation == HORIZONTAL;
    }

    /** Sums the offsets that every decoration asks for around this item into {@link #offsets}. */
    private Rect itemOffsets(View child) {
        offsets.setEmpty();
        for (ItemDecoration decoration : decorations) {
            decorationOffsets.setEmpty();
            decoration.getItemOffsets(decorationOffsets, child, this, state);
            offsets.left += decorationOffsets.left;
            offsets.top += decorationOffsets.top;
            offsets.right += decorationOffsets.right;
            offsets.bottom += decorationOffsets.bottom;
        }
        return offsets;
    }

    /** Along the list an item takes the size it asks for, with no limit. */
    private static int alongSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean horizontal = isHorizontal();
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (horizontal) {
                child.measure(alongSpec(lp.width), getChildMeasureSpec(heightSpec, paddingHeight, lp.height));
            } else {
                child.measure(getChildMeasureSpec(widthSpec, paddingWidth, lp.width), alongSpec(lp.height));
            }
            Rect o = itemOffsets(child);
            if (horizontal) {
                along += o.left + child.getMeasuredWidth() + o.right;
                across = Math.max(across, o.top + child.getMeasuredHeight() + o.bottom);
            } else {
                along += o.top + child.getMeasuredHeight() + o.bottom;
                across = Math.max(across, o.left + child.getMeasuredWidth() + o.right);
            }
        }
        int width = horizontal ? along : across;
        int height = horizontal ? across : along;
        setMeasuredDimension(resolveSize(Math.max(width + paddingWidth, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height + paddingHeight, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        int count = getChildCount();
        int[] starts = new int[count];
        int[] crossStarts = new int[count];
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        int end = horizontal ? r - l - getPaddingRight() : b - t - getPaddingBottom();
        int position = start;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect o = itemOffsets(child);
            position += horizontal ? o.left : o.top;
            starts[i] = position;
            crossStarts[i] = horizontal ? getPaddingTop() + o.top : getPaddingLeft() + o.left;
            position += horizontal ? child.getMeasuredWidth() + o.right : child.getMeasuredHeight() + o.bottom;
        }
        if (scrollPosition >= 0 && scrollPosition < count) {
            View target = getChildAt(scrollPosition);
            int first = starts[scrollPosition];
            int last = first + (horizontal ? target.getMeasuredWidth() : target.getMeasuredHeight());
            if (first - scrollOffset < start) {
                scrollOffset = first - start;
            } else if (last - scrollOffset > end) {
                scrollOffset = last - end;
            }
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, position - end));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childStart = starts[i] - scrollOffset;
            int cross = crossStarts[i];
            if (horizontal) {
                child.layout(childStart, cross, childStart + child.getMeasuredWidth(), cross + child.getMeasuredHeight());
            } else {
                child.layout(cross, childStart, cross + child.getMeasuredWidth(), childStart + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.bindItems();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Decorations here only give offsets and never draw, unlike the library's, whose onDraw and
     * onDrawOver paint around items.
     */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Empty here, while the library's State reports the item count and other layout facts to
     * decorations.
     */
    public static class State {
    }
}

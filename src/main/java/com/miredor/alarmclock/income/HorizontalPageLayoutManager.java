/*
 * Arranges RecyclerView items into pages of rows × columns cells, laid side by side horizontally
 * and filled row by row. onLayoutChildren measures every item once and caches its frame in
 * itemRects in unscrolled coordinates. recycleAndFillVisible then attaches only the items whose
 * frame meets the window shifted by scrollOffset. scrollHorizontallyBy moves scrollOffset within
 * 0..maxScroll and refills, and the scroll-bar methods report a range of one view width per page.
 * The LayoutPolicy checks answer grid questions from position arithmetic alone.
 */
package com.miredor.alarmclock.income;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements LayoutPolicy {

    int initialScroll = 0;

    /**
     * 水平滚动的最大值
     */
    int maxScroll = 0;

    int anchorOffset = 0;

    /**
     * 滚动的偏移量
     */
    int scrollOffset = 0;

    /**
     * 保存Item的位置
     */
    private SparseArray<Rect> itemRects = new SparseArray<Rect>();

    /**
     * 行,列,页
     */
    int rows = 0, columns = 0, pageCount = 0;
    /**
     * item的长宽
     */
    int itemWidth = 0, itemHeight = 0, itemsPerPage = 0;

    /**
     * 垂直间隔，水平间隔
     */
    int verticalGap, horizontalGap;


    /**
     * rows and columns must be positive, because updatePageCount and isPageEnd divide by
     * itemsPerPage.
     */
    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        itemsPerPage = rows * columns;
    }

    private void updatePageCount(RecyclerView.State state) {
        // Ceiling division: 10 items at 8 per page give 1 + 1 = 2 pages.
        pageCount = state.getItemCount() / itemsPerPage + ((state.getItemCount() % itemsPerPage) == 0 ? 0 : 1);
    }

    // 从窗口分离时重置偏移
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Reattaching therefore starts again at the first page.
        anchorOffset = 0;
        scrollOffset = 0;
    }

    // 可水平滚动
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    // 默认布局参数
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean isInLastRow(int position) {
        boolean isLastRow = false;
        if (position >= 0 && position < getItemCount()) {
            // mod is the 1-based slot on the page. With 2 rows of 4, positions 4 to 7 give 5 to 8,
            // above (2-1)*4 = 4, so they are in the last row.
            int mod = position % itemsPerPage + 1;
            if (mod > (rows - 1) * columns && mod <= itemsPerPage)
                return true;
        }
        return isLastRow;
    }

    @Override
    public boolean isPageEnd(int position) {
        // With 8 per page, positions 7, 15 and 23 end a page; unlike the other checks, no range
        // check is made here.
        return (position + 1) % itemsPerPage == 0;
    }

    @Override
    public boolean isRowEnd(int position) {
        return (position >= 0 && position < getItemCount() && ((position + 1) % columns == 0));
    }

    private int availableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int availableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    // 布局子项
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //1.测量childview的宽、高

        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        if (state.isPreLayout()) {
            return;
        }

        itemWidth = availableWidth() / columns;
        itemHeight = availableHeight() / rows;

        // measureChildWithMargins treats these as space already used, so each child is measured to
        // about one cell. A width of 1080 with 4 columns gives itemWidth 270 and gap 810, leaving
        // 270.
        horizontalGap = itemWidth * (columns - 1);
        verticalGap = itemHeight * (rows - 1);

        updatePageCount(state);
        // Scrolling stops once the last page fills the view: 2 pages of width 1080 allow offsets 0
        // to 1080.
        maxScroll = (pageCount - 1) * availableWidth();

        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();

        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < rows; j++) {
                for (int k = 0; k < columns; k++) {
                    int pos = j * columns + k + i * itemsPerPage;

                    // Breaking here and pushing j and i past their bounds ends all three loops
                    // after the last item.
                    if (pos == itemCount) {
                        // 所有item已排完，结束行和页的循环
                        j = rows;
                        i = pageCount;
                        break;
                    }

                    // Views are fetched here only to be measured. Each page's views are recycled
                    // below, and recycleAndFillVisible attaches the visible ones afterwards.
                    View child = recycler.getViewForPosition(pos);
                    addView(child);
                    measureChildWithMargins(child, horizontalGap, verticalGap);

                    int width = getDecoratedMeasuredWidth(child);
                    int height = getDecoratedMeasuredHeight(child);

                    Rect frame = itemRects.get(pos);
                    if (frame == null) {
                        frame = new Rect();
                    }

                    // Pages sit one available width apart. For page 1, column 2, with cell width
                    // 270 and width 1080, left is 540 + 1080 = 1620.
                    int left = itemWidth * k + availableWidth() * i;
                    int top = j * itemHeight;

                    frame.set(left, top, left + width, top + height);

                    itemRects.put(pos, frame);
                }
            }

            removeAndRecycleAllViews(recycler);
        }

        recycleAndFillVisible(recycler, state);
    }

    private void recycleAndFillVisible(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout())
            return;

        // The window moves right by scrollOffset to line up with the unscrolled frames in
        // itemRects.
        Rect visibleArea = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset, getHeight() - getPaddingTop() - getPaddingBottom());

        Rect childRect = new Rect();

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            if (!Rect.intersects(visibleArea, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }

        for (int index = 0; index < getItemCount(); index++) {
            // Every position below getItemCount must already have a frame from onLayoutChildren.
            // layoutDecorated subtracts scrollOffset to return to screen coordinates.
            if (Rect.intersects(visibleArea, itemRects.get(index))) {
                View child = recycler.getViewForPosition(index);
                addView(child);
                measureChildWithMargins(child, horizontalGap, verticalGap);

                Rect rect = itemRects.get(index);
                layoutDecorated(child, rect.left - scrollOffset, rect.top, rect.right - scrollOffset, rect.bottom);
            }
        }
    }

    // 水平滚动
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        // The clamp below keeps scrollOffset within 0..maxScroll: at offset 900 with maxScroll
        // 1080, a dx of 300 becomes a travel of 180.
        int maxLeft = maxScroll;

        //实际要滑动的距离
        int travel = dx;

        //如果滑动到最边界
        if (scrollOffset + dx > maxLeft) {
            travel = maxLeft - scrollOffset;
        }

        //如果滑动到最左边
        else if (scrollOffset + dx < 0) {
            travel = -scrollOffset;
        }

        scrollOffset += travel;

        //平移容器内的item
        offsetChildrenHorizontal(-travel);

        recycleAndFillVisible(recycler, state);

        // Returning the consumed distance tells RecyclerView how much of the requested scroll was
        // taken.
        return travel;
    }

    // 水平滚动条的可见范围
    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    // 水平滚动条的偏移
    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    // 水平滚动条的总范围
    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The page count is recomputed from state. With extent getWidth and offset scrollOffset,
        // the thumb covers one page of the range.
        updatePageCount(state);
        // The total range is one full view width per page.
        return pageCount * getWidth();
    }

}

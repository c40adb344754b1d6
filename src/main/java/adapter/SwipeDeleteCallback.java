/*
 * Handles drag-to-reorder and left-swipe-to-reveal for a RecyclerView through ItemTouchHelper. A
 * left swipe does not remove the row; it scrolls the row's content by up to maxSwipeWidth to
 * expose actions. A boolean array indexed by position records which rows are open, and drags swap
 * those flags and report the move through SwipeActionListener.onMoved. The scroll listener closes
 * open rows once scrolling stops. While a row is touched its background is light gray, and
 * clearView restores the captured color. Item views are expected to be a LinearLayout with a
 * ColorDrawable background.
 */
package adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class SwipeDeleteCallback extends ItemTouchHelper.Callback {

    /**
     * Indexed by adapter position; positions past the end read as closed.
     */
    private boolean[] swipedOpen;
    private int maxSwipeWidth;
    private SwipeActionListener actionListener;
    // 停止滚动时收起已展开的条目
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Only attached children are checked; each one left scrolled is reset to 0 and its
                // open flag cleared.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view.getScrollX() != 0) {
                        view.scrollTo(0, 0);
                        setOpen(recyclerView.getChildAdapterPosition(view), false);
                    }
                }
            }
        }
    };

    public RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };
    /**
     * itemColor keeps the first non-transparent background seen. fallbackColor stays -1 until a
     * transparent background is seen and then becomes transparent. Both are captured from the
     * first row touched and then applied to every row.
     */
    private int itemColor = Color.TRANSPARENT, fallbackColor = -1;

    public SwipeDeleteCallback(SwipeActionListener actionListener, int maxSwipeWidth) {
        super();
        // One flag per adapter position; the array grows when a higher position is opened.
        swipedOpen = new boolean[100];
        this.actionListener = actionListener;
        this.maxSwipeWidth = maxSwipeWidth;
    }

    private boolean isOpen(int position) {
        return position >= 0 && position < swipedOpen.length && swipedOpen[position];
    }

    /**
     * Negative positions, such as an unattached holder's, are ignored, and closing a position past
     * the end does nothing because it already reads as closed.
     */
    private void setOpen(int position, boolean open) {
        if (position < 0) return;
        if (position >= swipedOpen.length) {
            if (!open) return;
            // Grows to double the length or to position + 1, whichever is larger; for example,
            // opening position 150 with length 100 gives 200.
            swipedOpen = Arrays.copyOf(swipedOpen, Math.max(position + 1, swipedOpen.length * 2));
        }
        swipedOpen[position] = open;
    }

    private int getActionWidth(RecyclerView.ViewHolder viewHolder) {
        // The measured width of the LinearLayout's first child is taken as the action area width.
        return (((LinearLayout) viewHolder.itemView)).getChildAt(0).getMeasuredWidth();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Swaps the two open flags so each row's open state follows it to its new position.
        boolean temp = isOpen(fromPosition);

        setOpen(fromPosition, isOpen(toPosition));
        setOpen(toPosition, temp);
        actionListener.onMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (itemColor == Color.TRANSPARENT && fallbackColor == -1) {
                // The color is read only once, and the cast requires a ColorDrawable background.
                int c = ((ColorDrawable) viewHolder.itemView.getBackground()).getColor();
                if (c == Color.TRANSPARENT) fallbackColor = Color.TRANSPARENT;
                else itemColor = c;
            }
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int swipedPosition = viewHolder.getAdapterPosition();
        // 是否打开选项
        setOpen(swipedPosition, true);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (itemColor != Color.TRANSPARENT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                viewHolder.itemView.setBackgroundColor(itemColor);
            else viewHolder.itemView.setBackgroundColor(itemColor);
        }
        if (fallbackColor != -1) viewHolder.itemView.setBackgroundColor(fallbackColor);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows can be dragged up and down and swiped only to the left.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // An open row must travel 80% of its width to count as swiped, a closed row only 30%.
        return isOpen(viewHolder.getAdapterPosition()) ? 0.8f : 0.3f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                  float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            int position = viewHolder.getAdapterPosition();
            // 这个判断是为了每滑动一个与滑动长度之间的关系
            if (!isOpen(position)) {
                // For a closed row, dX is negative when moving left, so scrollTo(-dX) shifts the
                // content left, capped at maxSwipeWidth; for example, with a width of 200, dX -120
                // scrolls 120 and dX -300 scrolls 200.
                if (maxSwipeWidth >= Math.abs(dX))
                    viewHolder.itemView.scrollTo(-Math.round(dX), 0);
                else viewHolder.itemView.scrollTo(maxSwipeWidth, 0);
            } else {
                // For an open row with maxSwipeWidth 200, an action width of 150 and dX -30,
                // scroll is 200-150+30 = 80; the result is clamped to the range 0 to
                // maxSwipeWidth.
                int scroll = maxSwipeWidth - this.getActionWidth(viewHolder) - Math.round(dX);
                if (scroll >= 0) {
                    if (scroll <= maxSwipeWidth) viewHolder.itemView.scrollTo(scroll, 0);
                    else viewHolder.itemView.scrollTo(maxSwipeWidth, 0);
                } else viewHolder.itemView.scrollTo(0, 0);
            }

            // 回弹it
            if (dX >= 0) setOpen(viewHolder.getAdapterPosition(), false);
        } else {
            // During a drag, alpha and scale are reset and the default drawing moves the row.
            viewHolder.itemView.setAlpha(1.0f);
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    public interface SwipeActionListener {

        void onSwiped(int position);

        void onMoved(int fromPos, int toPos);
    }

}

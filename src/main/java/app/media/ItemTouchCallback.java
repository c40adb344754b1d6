/*
 * Connects ItemTouchHelper's gestures to an ItemTouchListener: a move passes both adapter
 * positions, and the end of a gesture passes the row's position. The dragEnabled flag starts off
 * and controls both long-press starts and the up/down movement flags, so turning it off stops any
 * new drag.
 */
package app.media;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.music.ItemTouchListener;

/** Drags rows up and down to reorder them, only while dragging is enabled. */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
	private final ItemTouchListener listener;
	private boolean dragEnabled = false;

	public ItemTouchCallback(ItemTouchListener listener) {
		this.listener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return dragEnabled;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// With dragging off, the drag flags are 0; the swipe flags are 0 in every case.
		return makeMovementFlags(dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
		// The listener's answer is returned unchanged, and ItemTouchHelper treats true as the move
		// having happened.
		return listener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		listener.onItemClear(viewHolder.getAdapterPosition());
	}
}

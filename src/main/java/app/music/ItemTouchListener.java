/*
 * Row-level move, dismiss and gesture-end callbacks, implemented by PlaylistDetailAdapter to
 * reorder and remove its tracks.
 */
package app.music;

public interface ItemTouchListener
{
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemClear(int position);
}

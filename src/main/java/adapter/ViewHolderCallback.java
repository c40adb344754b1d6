/*
 * Callback that hands a chosen RecyclerView.ViewHolder to its listener.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolderSelected(RecyclerView.ViewHolder viewHolder);
}

/*
 * Declares a single callback that receives a RecyclerView view holder to bind.
 */
package app.media;

import androidx.recyclerview.widget.RecyclerView;

public interface HolderBinder {
    void bindHolder(RecyclerView.ViewHolder holder);
}

/*
 * Shows a list of icon drawables and tracks one selected position. Binding a row sets the selected
 * or plain background and the icon; tapping a row stores its position as selected, rebinds every
 * row so the highlight moves, and then reports the index to the listener. A null icon array
 * becomes one item whose resource id is 0, which sets no background image.
 */
package com.miredor.alarmclock.tomato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;

public class TomatoIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Drawable resource ids, one per row, in display order.
     */
    int[] icons;
    boolean enabled = false;
    /**
     * Position shown as highlighted; a value outside the array highlights no row.
     */
    int selectedIndex = 0;
    OnIconSelectListener listener;

    public interface OnIconSelectListener {
        void onIconSelected(int index);
    }

    public void setOnIconSelectListener(OnIconSelectListener listener) {
        this.listener = listener;
    }
    public TomatoIconAdapter(Context context, int[] icons, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.icons = icons;
        // Keeps getItemCount at 1 rather than failing on a null array.
        if (icons == null) {
            this.icons = new int[1];
        }
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        IconViewHolder iconHolder = (IconViewHolder) holder;
        // The position is stored as the row's tag for code that reads rows back by tag.
        holder.itemView.setTag(position);
        if (selectedIndex == position) {
            iconHolder.itemLayout.setBackgroundResource(R.drawable.dialog_item_bg_selected);
        } else {
            iconHolder.itemLayout.setBackgroundResource(R.drawable.dialog_item_bg);
        }
        iconHolder.iconView.setBackgroundResource(icons[position]);
        iconHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound; rebinding replaces the
                // listener with a fresh one.
                selectedIndex = position;
                // A full refresh is needed because both the old and the new selected rows must
                // change background.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onIconSelected(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.timer_note_icon_item_layout,parent,false);
        // The view type is passed through the tag to the holder; it is always 0.
        view.setTag(viewType);
        return new IconViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        RelativeLayout itemLayout;

        public IconViewHolder(View view) {
            super(view);
            int viewType = (int)view.getTag();
            itemLayout = (RelativeLayout)view.findViewById(R.id.item_layout);
            iconView = (ImageView)view.findViewById(R.id.icon);
        }
    }
}

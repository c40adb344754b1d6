/*
 * Lists tomato labels with an edit callback per row and an optional delete button. Row 0 is always
 * drawn as the "new" entry with the add icon and no delete button, whatever label sits there;
 * other rows show their text, or a placeholder when it is empty, and the icon mapped by
 * TomatoUtils.getIconResource. Delete buttons are visible only in edit mode. The adapter keeps the
 * list it was given rather than a copy, so removals here also change the caller's list.
 */
package com.miredor.alarmclock.tomato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;

import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TomatoLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    List<TomatoLabel> labels;
    boolean editMode = false;
    OnLabelClickListener listener;

    public interface OnLabelClickListener {
        void onEdit(int index, TomatoLabel label);
        void onDelete(int index, TomatoLabel label);
    }

    /**
     * Rebinds all rows so each delete button picks up the new visibility.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }
    public TomatoLabelAdapter(Context context, List<TomatoLabel> labels) {
        this.context = context;
        this.labels = labels;
        // A null list is replaced by an empty one, so the adapter then shows no rows, not even the
        // "new" entry.
        if (labels == null) {
            this.labels = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        LabelViewHolder labelHolder = (LabelViewHolder) holder;
        holder.itemView.setTag(position);
        // Runs for row 0 too, so the list must hold an element at index 0 even though its fields
        // are not shown.
        final TomatoLabel label = labels.get(position);
        if (position == 0) {
            //新建
            labelHolder.iconView.setBackgroundResource(R.drawable.timer_add_icon);
            labelHolder.labelTextView.setText("新建");
            labelHolder.deleteIconView.setVisibility(View.GONE);
        } else {
            if (StringUtils.isEmpty(label.getLabel())) {
                labelHolder.labelTextView.setText("未加标签");
            } else {
                labelHolder.labelTextView.setText(label.getLabel());
            }
            labelHolder.iconView.setBackgroundResource(TomatoUtils.getIconResource(label.getIcon()));
            if (editMode) {
                labelHolder.deleteIconView.setVisibility(View.VISIBLE);
            } else {
                labelHolder.deleteIconView.setVisibility(View.GONE);
            }
        }
        // Set on every row, including row 0, where the button is hidden.
        labelHolder.deleteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time, then refreshes everything so the
                // remaining rows rebind with shifted positions; the listener then gets that
                // position and the removed label.
                labels.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDelete(position, label);
                }
            }
        });
        // The whole row reports onEdit, so row 0 also arrives here and the listener must tell it
        // apart by index 0.
        labelHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(position, label);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tomato_label_item_layout,parent,false);
        view.setTag(viewType);
        return new LabelViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelTextView;
        public ImageView deleteIconView;
        RelativeLayout itemLayout;

        public LabelViewHolder(View view) {
            super(view);
            int viewType = (int)view.getTag();
            itemLayout = (RelativeLayout)view.findViewById(R.id.item_layout);
            iconView = (ImageView)view.findViewById(R.id.icon);
            labelTextView = (TextView)view.findViewById(R.id.label_text);
            deleteIconView = (ImageView)view.findViewById(R.id.delete_icon);
        }
    }
}

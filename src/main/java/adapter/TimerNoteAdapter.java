/*
 * Lists TimerNote entries, with position 0 always drawn as a "新建" (new) entry and the other
 * positions showing a label, an icon and times. A tap on any row, including position 0, goes to
 * TimerNoteListener.onItemEdit with the position and the note at it. Delete icons show on rows
 * other than 0 only in edit mode, and tapping one removes that note from the list and rebinds
 * every row.
 */
package adapter;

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
import com.miredor.alarmclock.bean.TimerNote;
import util.StringUtils;
import com.miredor.alarmclock.utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

public class TimerNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TimerNote> notes;
    TimerNoteListener listener;
    boolean editMode = false;
    private Context context;

    public TimerNoteAdapter(Context context, List<TimerNote> notes) {
        this.context = context;
        this.notes = notes;
        // A null list is replaced by an empty one, so size and get never see null.
        if (notes == null) this.notes = new ArrayList<>();
    }

    /**
     * Rebinds every row so the delete icons appear or disappear.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setListener(TimerNoteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TimerNoteViewHolder feedbackViewHolder = (TimerNoteViewHolder) holder;
        holder.itemView.setTag(position);
        // The first list entry backs the "new" row, and its own fields are not displayed.
        TimerNote item = notes.get(position);

        if (position == 0) {
            feedbackViewHolder.icon.setBackgroundResource(R.drawable.timer_add_icon);
            feedbackViewHolder.titleText.setText("新建");
            feedbackViewHolder.timeText.setVisibility(View.GONE);
            feedbackViewHolder.deleteIcon.setVisibility(View.GONE);
        } else {
            // An empty note name shows the "未加标签" (unlabeled) placeholder instead.
            if (StringUtils.isEmpty(item.getNoteName()))
                feedbackViewHolder.titleText.setText("未加标签");
            else feedbackViewHolder.titleText.setText(item.getNoteName());
            // The stored icon value is turned into a drawable resource through IconUtils.
            feedbackViewHolder.icon.setBackgroundResource(IconUtils.getIconResource(item.getIcon()));
            feedbackViewHolder.timeText.setText(item.getNoteTimes());
            feedbackViewHolder.timeText.setVisibility(View.VISIBLE);
            if (editMode) feedbackViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            else feedbackViewHolder.deleteIcon.setVisibility(View.GONE);
        }

        // The position is captured at bind time; after a removal, notifyDataSetChanged rebinds all
        // rows so each listener gets its new position.
        feedbackViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notes.remove(position);
                notifyDataSetChanged();
            }
        });

        // Taps go to itemLayout rather than itemView, and none are delivered while no listener is
        // set.
        feedbackViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEdit(position, notes.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.timer_note_item_layout, parent, false);
        // The view type goes into the tag so the holder constructor can read it as an Integer, and
        // binding later replaces it with the position.
        view.setTag(viewType);
        return new TimerNoteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface TimerNoteListener {
        void onItemEdit(int position, TimerNote note);

        void onItemDelete(int position, TimerNote note);
    }


    public class TimerNoteViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView titleText, timeText;
        public ImageView deleteIcon;
        RelativeLayout itemLayout;

        public TimerNoteViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();

            itemLayout = view.findViewById(R.id.item_layout);
            icon = view.findViewById(R.id.icon);
            titleText = view.findViewById(R.id.note_title_text);
            timeText = view.findViewById(R.id.note_time);
            deleteIcon = view.findViewById(R.id.delete_icon);
        }

    }
}

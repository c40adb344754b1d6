/*
 * Shows ItemInfo entries as rows with a title, a content text and a status icon, and passes row
 * taps to an optional FeedbackListener. Binding stores each row's position as its itemView tag,
 * and the holder's click handler reads that tag back to find the tapped item. The adapter has a
 * single view type, and its list is never null after construction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.ItemInfo;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ItemInfo> items;
    FeedbackListener listener;
    private Context context;

    /**
     * A null list is replaced by an empty one, so getItemCount and get never see null.
     */
    public FeedbackAdapter(Context context, List<ItemInfo> items) {
        this.context = context;
        this.items = items;
        if (items == null) this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
        // onClick reads this tag to find the tapped item, and rebinding a recycled view overwrites
        // it with the new position.
        holder.itemView.setTag(position);
        ItemInfo item = items.get(position);

        feedbackViewHolder.titleText.setText(item.getTitle());
        feedbackViewHolder.countText.setText(item.getContent());
        // The status value is used directly as a drawable resource id for the icon background.
        feedbackViewHolder.icon.setBackgroundResource(item.getStatus());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type goes into the tag so the holder constructor can read it as an Integer, and
        // binding later replaces it with the position.
        View view = LayoutInflater.from(context).inflate(R.layout.feed_back_item_layout, parent, false);
        view.setTag(viewType);
        return new FeedbackViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public interface FeedbackListener {
        void onItemClick(ItemInfo item);
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView titleText, countText;

        public FeedbackViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();

            titleText = view.findViewById(R.id.title_text);
            icon = view.findViewById(butterknife.R.id.icon);
            countText = view.findViewById(R.id.num_text);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int index = (int) v.getTag();
                // The tagged position is checked against the current size, so a tap on a row bound
                // before the list shrank is ignored.
                if (index < items.size()) {
                    listener.onItemClick(items.get(index));
                }
            }
        }

    }
}

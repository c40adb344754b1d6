/*
 * Lists ChronographMetering records as rows showing their id, time and interval, using one of two
 * row layouts. getItemViewType marks the last position as type 1 and every other position as type
 * 2. onCreateViewHolder inflates chronograph_metering_item_two for type 2 and
 * chronograph_metering_item_one otherwise, so only the final row uses the "one" layout.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.ChronographMetering;

import java.util.List;

public class MeteringAdapter extends RecyclerView.Adapter<MeteringAdapter.MeteringViewHolder> {

    private List<ChronographMetering> meterings;
    private Context context;

    public MeteringAdapter(Context context, List<ChronographMetering> meterings) {
        this.context = context;
        // The caller's list is stored as given, so changes to it appear once the adapter is
        // notified.
        this.meterings = meterings;
    }

    @Override
    public void onBindViewHolder(MeteringViewHolder holder, int position) {
        ChronographMetering metering = meterings.get(position);
        holder.idText.setText(metering.id);
        holder.timeText.setText(metering.time);
        holder.intervalText.setText(metering.interval);
    }

    @Override
    public MeteringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MeteringViewHolder viewHolder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.chronograph_metering_item_two,
                    parent, false);
            viewHolder = new MeteringViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.chronograph_metering_item_one,
                    parent, false);
            viewHolder = new MeteringViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the other methods are not asked for any position.
        return meterings != null ? meterings.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 entries, positions 0 and 1 return 2 (the "two" layout) and position
        // 2 returns 1.
        if (position == meterings.size() - 1) {
            return 1;
        }
        return 2;
    }

    public class MeteringViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView timeText;
        public TextView intervalText;

        public MeteringViewHolder(View view) {
            super(view);

            idText = view.findViewById(R.id.chronograph_metering_id);
            timeText = view.findViewById(R.id.chronograph_metering_time);
            intervalText = view.findViewById(R.id.chronograph_metering_interval);
        }
    }
}

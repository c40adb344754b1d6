/*
 * Backs an AdapterView list of RingBean entries, showing each bell name with a highlighted or gray
 * icon. Which row is highlighted comes from comparing each name with the static
 * BellPickerDialog.selectedBell. Rows are recycled through a RingViewHolder stored in the
 * convertView tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.RingBean;
import util.StringUtils;
import com.miredor.alarmclock.view.BellPickerDialog;

import java.util.List;

public class RingAdapter extends BaseAdapter {

    public List<RingBean> rings;
    public Context context;
    /**
     * Holds the holder from the most recent getView call and is overwritten on every call.
     */
    public RingViewHolder holder;
    int selectedIndex = 0;

    public RingAdapter(List<RingBean> rings, Context context) {
        this.rings = rings;
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return rings == null ? 0 : rings.size();
    }

    @Override
    public Object getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its holder is kept in the tag, so a recycled view skips
        // findViewById.
        if (convertView == null) {
            // Inflating with a null parent means the root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_voice_item, null);
            holder = new RingViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RingViewHolder) convertView.getTag();
        }

        RingBean ringBean = rings.get(position);
        holder.nameText.setText(ringBean.getAlarmBell());
        // An empty selection highlights no row; otherwise every row whose bell name equals it gets
        // item_selector, and the rest get item_gray_selector.
        if (!StringUtils.isEmpty(BellPickerDialog.selectedBell)
                && BellPickerDialog.selectedBell.equals(ringBean.getAlarmBell())) {
            holder.switchIcon.setBackgroundResource(R.drawable.item_selector);
        } else {
            holder.switchIcon.setBackgroundResource(R.drawable.item_gray_selector);
        }
        return convertView;
    }

    public static class RingViewHolder {
        public TextView nameText;
        public ImageView switchIcon;
        public RelativeLayout itemLayout;

        public RingViewHolder(View view) {
            nameText = view.findViewById(R.id.ring_name);
            switchIcon = view.findViewById(R.id.switch_icon);
            itemLayout = view.findViewById(R.id.item_layout);
        }
    }

}

/*
 * Shows a list of option strings and highlights the one at selectedIndex with white text and a
 * selected background. Taps report the position, stored in each row's view tag, to an
 * OnTimingClickListener. Tapping does not move the highlight by itself; the highlight changes only
 * through the constructor argument or setSelected, which rebinds every row.
 */
package app.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;

public class TimingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private String[] items;
	/**
	 * -1, or any value outside the array's index range, leaves every row unhighlighted.
	 */
	int selectedIndex = -1;
	private OnTimingClickListener listener;
	
	public TimingAdapter(Context context, String[] items, int selectedIndex, OnTimingClickListener listener) 
	{
		this.context = context;
		this.items = items;
		this.selectedIndex = selectedIndex;
		this.listener = listener;
		
	}
	
	public void setListener(OnTimingClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() 
	{
		return items.length;
	}
	
	public void setSelected(int position){
		this.selectedIndex = position;
		// A full rebind is needed so that the previously highlighted row is repainted in its
		// normal style as well.
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) 
	{
		final TimingHolder itemHolder = (TimingHolder) holder;
		
		holder.itemView.setTag(position);
		
		String item = items[position];
		
		itemHolder.label.setText(item);
		
		// Recycled holders may carry the highlight from another row, so both branches set the text
		// colour and the background explicitly.
		if(selectedIndex == position) 
		{
			itemHolder.label.setTextColor(Color.WHITE);
			itemHolder.layout.setBackgroundResource(R.drawable.dialog_item_bg_selected3);
		}
		else
		{
			itemHolder.label.setTextColor(this.context.getResources().getColor(R.color.main_text_color));
			itemHolder.layout.setBackgroundResource(R.drawable.dialog_item_bg);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_timing_item_layout, parent, false);
		// TimingHolder's constructor unboxes this tag, so it must be set before the holder exists.
		itemView.setTag(viewType);
		
		return new TimingHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) 
	{
		// Each position is its own view type, so holders are not shared across rows.
		return position;
	}

	
	
	public class TimingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		public TextView label;
		
		public TimingHolder(View view) 
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();
			
			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			label = (TextView) itemView.findViewById(R.id.text);
			
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) 
		{
			if(listener != null)
			{
				// The tag holds the position from the last bind; the caller decides whether to
				// pass it on to setSelected.
				listener.onItemClick((int)v.getTag());
			}
		}


	}
	
	public interface OnTimingClickListener
	{
		public void onItemClick(int position);
	}
	
}

/*
 * Shows a fixed row of six tab icons. normalIcons and selectedIcons are parallel arrays indexed by
 * row position, and the row count comes from normalIcons. A tap, when a listener is set, stores
 * the tapped position as selectedPosition, reports it and rebinds all rows, so exactly one icon
 * shows its selected drawable. The first tab is selected at start.
 */
package app.music;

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

public class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Both arrays are indexed by the same position, so they must keep the same length and order; a
	 * shorter selectedIcons would throw when a later tab is selected.
	 */
	private int[] normalIcons = {
		R.drawable.music_title_tj_bt,
		R.drawable.music_title_ys_bt,
		R.drawable.music_title_xl_bt,
		R.drawable.music_title_zr_bt,
		R.drawable.music_title_sh_bt,
		R.drawable.music_title_nb_bt};

		private int[] selectedIcons = {
			R.drawable.music_title_tj_bt_sel,
			R.drawable.music_title_ys_bt_sel,
			R.drawable.music_title_xl_bt_sel,
			R.drawable.music_title_zr_bt_sel,
			R.drawable.music_title_sh_bt_sel,
			R.drawable.music_title_nb_bt_sel};

	private Context context;
	private OnTitleClickListener listener;
	
	/**
	 * Starts at 0, so the first tab shows its selected icon before any tap.
	 */
	int selectedPosition = 0;
	public TitleAdapter(Context context, OnTitleClickListener listener) 
	{
		this.context = context;
		this.listener = listener;
		
	}
	
	public void setListener(OnTitleClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() 
	{
		return normalIcons.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) 
	{
		final TitleHolder itemHolder = (TitleHolder) holder;
		
		holder.itemView.setTag(position);
		
		// Both branches set the background because a recycled holder may still show another tab's
		// icon.
		if(selectedPosition == position) 
		{
			itemHolder.image.setBackgroundResource(selectedIcons[position]);
		}
		else
		{
			itemHolder.image.setBackgroundResource(normalIcons[position]);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_title_item_layout, parent, false);
		// TitleHolder's constructor unboxes this tag, so it must be set before the holder is
		// created.
		itemView.setTag(viewType);
		
		return new TitleHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) 
	{
		// The position is the view type, giving each of the six tabs its own holder type.
		return position;
	}

	
	
	public class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		public ImageView image;
		public TextView label;
		public TextView extra;
		
		public TitleHolder(View view) 
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();

			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			image = (ImageView) itemView.findViewById(R.id.img);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) 
		{
			if(listener != null)
			{
				// The selection changes only when a listener is set; without one, a tap leaves
				// selectedPosition and the icons as they are.
				selectedPosition = (int)v.getTag();
				listener.onItemClick(selectedPosition);
				// Rebinding every row returns the previously selected tab to its normal icon and
				// gives the tapped one its selected icon.
				notifyDataSetChanged();
			}
		}


	}

	public interface OnTitleClickListener
	{
		public void onItemClick(int position);
	}

}

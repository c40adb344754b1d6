/*
 * Shows tracks as rows, each with an optional icon and the track name, and reports taps by
 * position to an OnItemClickListener. Each row's view tag carries its bound position, and the
 * holder's click handler reads that tag back. A null track list is replaced with an empty one.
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

import app.model.MusicTrack;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;

public class MusicAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private List<MusicTrack> items;
	private OnItemClickListener listener;
	
	public MusicAllAdapter(Context context, List<MusicTrack> fileItems, OnItemClickListener listener) 
	{
		this.context = context;
		this.items = fileItems;
		this.listener = listener;
		
		if(this.items == null)
		{
			this.items = new ArrayList<MusicTrack>();
		}
		
	}
	
	public void setListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() 
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) 
	{
		final AllItemHolder itemHolder = (AllItemHolder) holder;
		
		holder.itemView.setTag(position);
		
		final MusicTrack item = items.get(position);
		// -1 marks a track with no icon; for such a track the icon's background is left untouched.
		if(item.icon != -1)
		{
			itemHolder.icon.setBackgroundResource(item.icon);
		}
		
		itemHolder.name.setText(item.musicName);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_all_item_layout, parent, false);
		// AllItemHolder's constructor unboxes this tag to an int, so it must be set before the
		// holder is built.
		itemView.setTag(viewType);
		
		return new AllItemHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) 
	{
		// Using the position as the view type gives each row its own type, so holders are never
		// shared between positions.
		return position;
	}

	
	
	public class AllItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		public ImageView icon; 
		public TextView name;
		
		
		public AllItemHolder(View view) 
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();
			
			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			name = (TextView) itemView.findViewById(R.id.name);
			
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) 
		{
			// Without a listener a tap does nothing; with one, the index comes from the tag
			// written by the last bind.
			if(listener != null)
			{
				listener.onItemClick((int)v.getTag());
			}
		}


	}
	
	public interface OnItemClickListener
	{
		public void onItemClick(int position);
	}
	
}

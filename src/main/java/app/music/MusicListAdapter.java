/*
 * Lists tracks with an image, the name and the duration formatted by TimeFormat. When largeIcons
 * is set, a track's image view is enlarged to 105 dp square before its image is applied. The
 * screen density is read once from ScreenUtils2 in the constructor for that conversion. Row taps
 * report the bound position, kept in the view tag, to an OnSongClickListener.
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

import app.media.TimeFormat;
import app.model.MusicTrack;

import com.miredor.alarmclock.R;

import util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private List<MusicTrack> items;
	private OnSongClickListener listener;
	/**
	 * Pixels per dp, fixed at construction; it turns the 105 dp icon size into pixels.
	 */
	float density;
	/**
	 * When true, every row whose track has an image gets its ImageView resized; rows without an
	 * image keep their size.
	 */
	boolean largeIcons =true;
	
	public MusicListAdapter(Context context, List<MusicTrack> fileItems, boolean largeIcons, OnSongClickListener listener) 
	{
		this.context = context;
		this.items = fileItems;
		this.listener = listener;
		this.largeIcons = largeIcons;
		
		if(this.items == null)
		{
			this.items = new ArrayList<MusicTrack>();
		}
		
		this.density = ScreenUtils2.getDensity(context); 
	}
	
	public void setListener(OnSongClickListener listener)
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
		final SongHolder itemHolder = (SongHolder) holder;
		
		holder.itemView.setTag(position);
		
		final MusicTrack item = items.get(position);
		
		// -1 marks a track with no image; such rows skip both the resize and the background
		// change.
		if(item.image != -1)
		{
			if(largeIcons){
				// Example: at density 3.0 the side becomes (int)(105 * 3.0) = 315 px; at 2.75 the
				// product 288.75 is truncated to 288 px.
				itemHolder.image.getLayoutParams().width = (int) (105 * density);
				itemHolder.image.getLayoutParams().height = (int) (105 * density);
				// Changing the LayoutParams fields in place takes effect only after a layout pass,
				// which requestLayout schedules.
				itemHolder.image.requestLayout();
			}
			itemHolder.image.setBackgroundResource(item.image);
		}

		itemHolder.name.setText(item.musicName);
		
		itemHolder.timeText.setText(TimeFormat.formatTime(item.duration));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_list_item_layout, parent, false);
		// SongHolder's constructor unboxes this tag, so it has to be present before the holder is
		// created.
		itemView.setTag(viewType);
		
		return new SongHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) 
	{
		// Each position is its own view type, so a holder built for one row is only recycled for
		// that same row.
		return position;
	}

	
	
	public class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		public ImageView image; 
		public TextView timeText;
		public TextView name;
		
		
		public SongHolder(View view) 
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();
			
			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			image = (ImageView) itemView.findViewById(R.id.img);
			timeText = (TextView) itemView.findViewById(R.id.time_text);
			name = (TextView) itemView.findViewById(R.id.name);
			
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) 
		{
			if(listener != null)
			{
				// The tag holds the position from the last onBindViewHolder call, which is passed
				// on as the clicked index.
				listener.onItemClick((int)v.getTag());
			}
		}


	}
	
	public interface OnSongClickListener
	{
		public void onItemClick(int position);
	}
	
}

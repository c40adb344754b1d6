/*
 * Lists play-history records by name. The record whose songId matches App.currentMusic gets the
 * main colour and a visible AudioBarView. Row taps reach the HistoryItemListener through the
 * position stored in each row's view tag. Delete taps pass the position captured when the row was
 * bound. A null record list is replaced by an empty one, so getItemCount and binding work on empty
 * input.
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
import app.model.SongRecord;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.view.AudioBarView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * -1 means no playlist, and only then is the delete button shown; any other id hides it on
	 * every row.
	 */
	long playlistId = -1;
	private Context context;
	private List<SongRecord> items;
	private HistoryItemListener listener;
	
	public HistoryAdapter(Context context, List<SongRecord> fileItems, long playlistId, HistoryItemListener listener) 
	{
		this.context = context;
		this.items = fileItems;
		this.playlistId = playlistId;
		this.listener = listener;
		
		if(this.items == null)
		{
			this.items = new ArrayList<SongRecord>();
		}
		
	}
	
	public void setListener(HistoryItemListener listener)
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
		final HistoryHolder itemHolder = (HistoryHolder) holder;
		
		// HistoryHolder.onClick reads this tag back as the row index, so it is refreshed on every
		// bind to match the row's current position.
		holder.itemView.setTag(position);
		
		SongRecord item = items.get(position);
		
		itemHolder.name.setText(item.recordName);
		
		MusicTrack currentPlaying = App.currentMusic;
		
		// App.currentMusic is read only while binding, so the highlight moves to another row only
		// when that row is rebound.
		if(currentPlaying != null && item.songId == currentPlaying.songId)
		{
			itemHolder.name.setTextColor(this.context.getResources().getColor(R.color.main_color));
			itemHolder.barView.setVisibility(View.VISIBLE);
		}
		else
		{
			// A recycled holder may have shown the playing record before, so the colour is
			// restored and the bar is hidden and reset for every other row.
			itemHolder.name.setTextColor(this.context.getResources().getColor(R.color.main_text_color));
			itemHolder.barView.setVisibility(View.GONE);
			itemHolder.barView.reset();
		}

		if(playlistId != -1)
		{
			itemHolder.deleteButton.setVisibility(View.GONE);
		}
		else
		{
			itemHolder.deleteButton.setVisibility(View.VISIBLE);
		}
		
		// The delete listener captures the position from this bind and passes it unchanged to
		// onItemDelete.
		itemHolder.deleteButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{
					if(listener != null)
					{
						listener.onItemDelete(position);
					}
				}
			});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_history_play_item_layout, parent, false);
		// The HistoryHolder constructor unboxes this tag to an int, so the tag must be set before
		// the holder is created.
		itemView.setTag(viewType);
		
		return new HistoryHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) 
	{
		return position;
	}

	
	
	public class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		public TextView name;
		AudioBarView barView;
		ImageView deleteButton;
		
		public HistoryHolder(View view) 
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();
			
			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			name = (TextView) itemView.findViewById(R.id.name);
			barView = (AudioBarView) itemView.findViewById(R.id.bar_view);
			deleteButton = (ImageView) itemView.findViewById(R.id.del_bt);
			
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) 
		{
			if(listener != null)
			{
				// The tag was last set in onBindViewHolder, so the reported index is the row's
				// bound position.
				listener.onItemClick((int)v.getTag());
			}
		}


	}
	
	public interface HistoryItemListener
	{
		public void onItemClick(int position);
		public void onItemDelete(int position);
	}
	
}

/*
 * Lists playlists with their name and song count. When editing is on, each row also shows a check
 * box whose drawable follows the playlist's selected flag. Row taps report the bound position,
 * stored in each row's view tag, to an OnPlaylistClickListener. A null playlist list becomes an
 * empty one.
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

import app.model.Playlist;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private List<Playlist> playlists;
	/**
	 * When true, every row shows its check box; when false, the box is hidden but its drawable is
	 * still updated.
	 */
	boolean editing = false;
	private OnPlaylistClickListener listener;
	
	public PlaylistAdapter(Context context, List<Playlist> playlists, boolean editing, OnPlaylistClickListener listener) 
	{
		this.context = context;
		this.playlists = playlists;
		this.editing = editing;
		this.listener = listener;
		
		if(this.playlists == null)
		{
			this.playlists = new ArrayList<Playlist>();
		}
		
	}
	
	public void setListener(OnPlaylistClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() 
	{
		return playlists.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) 
	{
		final PlaylistHolder itemHolder = (PlaylistHolder) holder;
		
		holder.itemView.setTag(position);
		
		final Playlist item = playlists.get(position);
		
		itemHolder.title.setText(item.playlistName);
		
		// The count is the size of songIds; a null songIds list shows a count of zero, the same
		// text as an empty list.
		if(item.songIds != null){
			itemHolder.songCount.setText(item.songIds.size() + "个音频");
		}
		else
		{
			itemHolder.songCount.setText("0个音频");
		}

		if(editing)
		{
			itemHolder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			itemHolder.checkBox.setVisibility(View.GONE);
		}

		// The drawable follows selected even while the box is hidden, so turning editing on shows
		// the stored selection at once.
		if(item.selected){
			itemHolder.checkBox.setBackgroundResource(R.drawable.check_icon_selected);
		}
		else
		{
			itemHolder.checkBox.setBackgroundResource(R.drawable.check_icon);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_playlist_item_layout, parent, false);
		// PlaylistHolder's constructor unboxes this tag, so it must be set before the holder is
		// created.
		itemView.setTag(viewType);
		
		return new PlaylistHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) 
	{
		// The position is the view type, so each row gets a holder that is never reused for
		// another position.
		return position;
	}

	
	
	public class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		ImageView checkBox;
		public TextView title; 
		public TextView songCount;
		
		public PlaylistHolder(View view) 
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();
			
			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			checkBox = (ImageView) itemView.findViewById(R.id.check_bt);
			title = (TextView) itemView.findViewById(R.id.title_text);
			songCount = (TextView) itemView.findViewById(R.id.song_num_text);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) 
		{
			if(listener != null)
			{
				// The reported index is the tag from the last bind, matching the row's position at
				// that time.
				listener.onItemClick((int)v.getTag());
			}
		}


	}
	
	public interface OnPlaylistClickListener
	{
		public void onItemClick(int position);
	}
	
}

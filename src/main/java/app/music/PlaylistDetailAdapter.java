/*
 * Shows a playlist's tracks. In sort mode, drag moves reorder the list and per-row check boxes
 * toggle each track's selected flag. Outside sort mode, an edit button reports the row instead.
 * ItemTouchListener calls drive reordering: onItemMove acts only in sort mode and raises
 * orderChanged, and the later onItemClear consumes that flag, rebinds every row and asks the
 * listener to save with onSaveRequested(true). saveOrder writes 1-based sort indexes through
 * MusicListUtils after clearing the old ones.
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

import storage.LocalStorage;
import util.MusicListUtils;
import app.model.MusicTrack;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchListener
{
	private Context context;
	private List<MusicTrack> items;
	private PlaylistDetailListener listener;
	/**
	 * Controls which edit icon is shown and whether check boxes are visible; it also decides
	 * whether moves are accepted and whether edit taps reach the listener.
	 */
	boolean sortMode = false;
	/**
	 * Raised by onItemMove and consumed by onItemClear, so a save is requested once per finished
	 * drag rather than per step.
	 */
	private boolean orderChanged = false;
	LocalStorage store;
	
	public PlaylistDetailAdapter(Context context, List<MusicTrack> fileItems, PlaylistDetailListener listener) 
	{
		this.context = context;
		this.items = fileItems;
		this.listener = listener;
		
		store = new LocalStorage(context);
		
		if(this.items == null)
		{
			this.items = new ArrayList<MusicTrack>();
		}
		
	}

	/**
	 * Remove-then-insert shifts the rows in between: for [A,B,C,D], moving 0 to 2 gives [B,C,D]
	 * and then [B,C,A,D].
	 */
	private void moveItem(int from, int to)
	{
        if(from == to) return;
        //获取操作的数据
        MusicTrack info = this.items.remove(from);
        //操作数据集
        items.add(to, info);
    }

    @Override
    public void onItemDismiss(int position)
	{
        // Clearing the flag means a gesture that ends after a dismiss does not trigger the save in
        // onItemClear.
        orderChanged = false;
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int oldPosition, int newPosition)
	{
        // Outside sort mode, false reports the move as refused and leaves the list and flag
        // unchanged.
        if(!sortMode) return false;

        // The flag is raised even when both positions are equal, so any accepted move leads to a
        // save at gesture end.
        orderChanged = true;

        if(oldPosition != newPosition)
		{
            // The list is changed first, then notifyItemMoved is told the same from/to pair, so
            // the adapter's data and the displayed rows agree.
            moveItem(oldPosition, newPosition);
            //移动位置(通知移动数据)
            notifyItemMoved(oldPosition, newPosition);
        }

        return true;
    }

    @Override
    public void onItemClear(int position)
	{
        if (orderChanged)
		{
            // The rebind and save run wherever the dragged row is released.
                orderChanged = false;
				try{
					// Every moved row now has a new index, so all rows are rebound to refresh
					// their tags and the positions captured by their click listeners.
					notifyItemRangeChanged (0, (items.size()));
				}
				catch(Exception e)
				{}

                boolean result = listener.onSaveRequested(true);
        }
    }

	@Override
	public int getItemCount() 
	{
		return items.size();
	}

	public void setSortMode(boolean sort)
	{
		this.sortMode = sort;
		// Rebinding all rows switches every edit icon and check-box visibility to the new mode.
		notifyDataSetChanged();
	}

	public void setListener(PlaylistDetailListener listener)
	{
		this.listener = listener;
	}

	public void saveOrder()
	{
		MusicListUtils.clearSortOrder(context);
		
		// Example: three tracks end with sortOrder 1, 2 and 3, each also saved under its songId as
		// a string key, in current list order.
		for(int i = 0; i < getItemCount(); i++)
		{
			MusicTrack t = items.get(i);

			t.sortOrder = i+1;

			MusicListUtils.saveSortIndex(context, String.valueOf(t.songId), i+1);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position)
	{
		final PlaylistDetailHolder itemHolder = (PlaylistDetailHolder) holder;

		// PlaylistDetailHolder.onClick reads this tag, so it must match the position of this bind.
		holder.itemView.setTag(position);

		final MusicTrack item = items.get(position);

		if(item != null) {
			itemHolder.name.setText(item.musicName);
		}

		// Sort mode swaps the edit icon for the sort icon and reveals the check box; normal mode
		// restores the edit icon and hides the box.
		if(sortMode){
			itemHolder.editButton.setBackgroundResource(R.drawable.music_sort);
			itemHolder.check.setVisibility(View.VISIBLE);
		}
		else
		{
			itemHolder.editButton.setBackgroundResource(R.drawable.music_edit_icon2);
			itemHolder.check.setVisibility(View.GONE);
		}

		itemHolder.editButton.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) 
				{
					// Edit taps are ignored in sort mode and report the position captured at bind
					// time.
					if(!sortMode && listener != null)
					{
						listener.onEditClick(position);
					}
				}
		});

		if(item.selected)
		{
			itemHolder.check.setBackgroundResource(R.drawable.check_icon_selected);
		}else
		{
			itemHolder.check.setBackgroundResource(R.drawable.check_icon);
		}

		itemHolder.check.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) 
				{
					// The tap flips selected, updates this box's drawable at once, rebinds all
					// rows and then reports the bound position to the listener.
					if(item.selected){
						item.selected = false;
					}
					else
					{
						item.selected = true;
					}
					
					if(item.selected){
						itemHolder.check.setBackgroundResource(R.drawable.check_icon_selected);
					}else
					{
						itemHolder.check.setBackgroundResource(R.drawable.check_icon);
					}

					notifyDataSetChanged();
					
					if(listener != null)
					{
						listener.onItemSelected(position);
					}
				}
			});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.music_playlist_detail_item_layout, parent, false);
		// getItemViewType is not overridden here, so viewType is 0; the tag only has to be
		// non-null for the holder constructor to unbox it.
		itemView.setTag(viewType);
		
		return new PlaylistDetailHolder(itemView);
	}

	public class PlaylistDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout layout;
		ImageView check;
		public TextView name;
		ImageView editButton;

		public PlaylistDetailHolder(View view)
		{
			super(view);
			//得到上面传过来的当前view的位置
			int position=(int)view.getTag();

			layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			check = (ImageView) itemView.findViewById(R.id.check);
			name = (TextView) itemView.findViewById(R.id.name_text);
			editButton = (ImageView) itemView.findViewById(R.id.edit_bt);

			view.setOnClickListener(this);
			
			// Returning false leaves the long press unconsumed.
			view.setOnLongClickListener(new View.OnLongClickListener()
				{

					@Override
					public boolean onLongClick(View v)
					{
						return false;
					}
				});
		}

		@Override
		public void onClick(View v) 
		{
			if(listener != null)
			{
				listener.onItemClick((int)v.getTag());
			}
		}


	}

	public interface PlaylistDetailListener
	{
		public void onItemClick(int position);
		public void onEditClick(int position);
		public void onItemSelected(int position);
		public boolean onSaveRequested(boolean order);
	}
	
}

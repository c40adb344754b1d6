/*
 * Feeds a horizontally endless banner of track images. For any non-empty list, getItemCount
 * reports Integer.MAX_VALUE, and onBindViewHolder folds each adapter position back onto the real
 * list with a modulo. Each bound image passes a tap to the optional OnBannerClickListener,
 * together with the track that image shows.
 */
package app.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MusicTrack;

import com.miredor.alarmclock.R;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> 
{
	private Context context;
	private List<MusicTrack> items;
	private OnBannerClickListener listener;
	
	public BannerAdapter(Context context, List<MusicTrack> fileItems, OnBannerClickListener listener) 
	{
		this.context = context;
		this.items = fileItems;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(@NonNull BannerHolder holder, @SuppressLint("RecyclerView") int position) {
		// The item count is effectively infinite, so wrap the position around the real list
		position = position % items.size();
		// Example: with 3 tracks, position 7 maps to 7 % 3 = 1, so the tracks repeat 0, 1, 2, 0,
		// 1, 2 as the user scrolls.
		final MusicTrack item = items.get(position);
		
		holder.image.setImageResource(item.image);
		
		// The anonymous listener reads the adapter's listener field at tap time, so a listener
		// installed later through setListener also applies to rows already on screen.
		holder.image.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{
					if(listener != null)
					{
						listener.onBannerClick(item);
					}
				}
			});
	}

	@Override
	public int getItemCount() 
	{
		// An empty list reports zero rows, so onBindViewHolder is never called and never computes
		// a modulo by zero.
		if(items.size() == 0)
		{
			return 0;
		}
		
		return Integer.MAX_VALUE;
	}

	@NonNull
	@Override
	public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.music_item_banner, parent, false);

        BannerHolder bannerHolder = new BannerHolder(view);
        return bannerHolder;
	}

	public void setListener(OnBannerClickListener listener)
	{
		this.listener = listener;
	}

	public interface OnBannerClickListener
	{
		public void onBannerClick(MusicTrack item);
	}
	
    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView image;

        BannerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}

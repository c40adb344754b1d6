/*
 * Shows up to five promoted app entries with an icon, a title, a hint badge and a progress view,
 * and starts or stops their downloads on tap. Tapping a row whose progress is hidden calls
 * startDownload, which either installs an APK already on disk or starts DownLoadManagerService if
 * needed and broadcasts a download request. Tapping a row whose progress is visible broadcasts a
 * stop request instead. Outside code reports progress through setDownloadProgress and
 * setStoppedIndex, which store a row index and rebind every row. Pinned items are removed at
 * construction and by removeFinished.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.SortableItem;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import config.AppConfig;
import com.miredor.alarmclock.service.DownLoadManagerService;
import com.miredor.alarmclock.utils.StatusBarUtils;
import com.miredor.alarmclock.view.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null after construction; pinned entries are removed from the passed list object
     * itself, so the caller's list changes too.
     */
    List<SortableItem> items;
    final Context context;
    /**
     * -1 means no row is downloading; otherwise this is the position whose progress view shows
     * progress.
     */
    int downloadingIndex = -1;
    float progress;
    /**
     * -1 means none; a matching position hides its progress even if it is also the downloading
     * row, because this check runs later.
     */
    int stoppedIndex = -1;

    public SpreadAdapter(Context context, List<SortableItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
        Iterator<SortableItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned) iterator.remove();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it to another position
        // while it keeps this row's listener and progress state.
        holder.setIsRecyclable(false);
        final SpreadViewHolder spreadHolder = (SpreadViewHolder) holder;
        holder.itemView.setTag(position);
        SortableItem item = items.get(position);
        if (AppConfig.isImageLoadEnabled()) {
            Glide.with(context).load(item.imgUrl).into(spreadHolder.icon);
        }
        spreadHolder.nameText.setText(item.title);
        if (StatusBarUtils.shouldShowHit(context, item.packageName)) {
            spreadHolder.hitIcon.setVisibility(View.VISIBLE);
        } else spreadHolder.hitIcon.setVisibility(View.GONE);

        // The order of the three checks matters: stoppedIndex overrides downloadingIndex, and a
        // selected item shows its progress view at zero even if the stopped check hid it.
        if (downloadingIndex == position) {
            spreadHolder.progressView.setVisibility(View.VISIBLE);
            spreadHolder.progressView.setProgress(progress);
        } else {
            spreadHolder.progressView.setProgress(0);
            spreadHolder.progressView.setVisibility(View.GONE);
        }
        if (stoppedIndex == position) {
            spreadHolder.progressView.setProgress(0);
            spreadHolder.progressView.setVisibility(View.GONE);
        }
        if (item.selected) {
            spreadHolder.progressView.setVisibility(View.VISIBLE);
            spreadHolder.progressView.setProgress(0);
        }
        // A new listener with fresh counters is attached on every bind, so each
        // notifyDataSetChanged, such as one from a progress update, resets the tap counting.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            boolean flage = false;
            int index = 0;

            @Override
            public synchronized void onClick(View v) {
                // A visible progress view is treated as an active download. After a stop
                // broadcast, the next four taps only raise index from 1 to 4, and the fifth tap
                // after it sends again and resets index to 0.
                if (spreadHolder.progressView.getVisibility() == View.VISIBLE) {
                    // 连续点击时，隔几次才再次发送停止广播
                    if (flage && index <= 3) index++;
                    else {
                        flage = true;
                        index = 0;
                        // The stop broadcast is sent on App.executor and carries the item's apkUrl
                        // and its adapter position.
                        App.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("DouDouDownloadUrl.com.alarmcolock.calculator.remove");
                                intent.putExtra("downloadUrl", items.get(position).apkUrl);
                                intent.putExtra("position", position);
                                context.sendBroadcast(intent);
                            }
                        });
                        Toast.makeText(context, "停止下载", Toast.LENGTH_SHORT).show();
                    }
                    // Every tap on a row with visible progress clears selected, whether or not a
                    // broadcast was sent.
                    items.get(position).selected = false;
                } else {
                    flage = false;
                    index = 0;
                    startDownload(spreadHolder, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.app_spread_item_layout, parent, false);
        view.setTag(viewType);
        return new SpreadViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows; items past index 4 stay in the list but are not shown.
        return items.size() <= 5 ? items.size() : 5;
    }

    final void startDownload(SpreadViewHolder holder, final int position) {
        // A non-empty path means the APK is already on disk, so it is installed instead of
        // downloaded.
        String filePath = DownLoadManagerService.findDownloadedApk(context, items.get(position).apkUrl);
        if (TextUtils.isEmpty(filePath)) {
            holder.progressView.setVisibility(View.VISIBLE);
            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The first download in the process starts the service (as a foreground
                    // service on Android O and later), sleeps 700 ms, then sets
                    // App.downloadServiceStarted so later downloads skip this step.
                    if (!App.downloadServiceStarted) {
                        Intent startIntent = new Intent(context, DownLoadManagerService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(startIntent);
                        } else {
                            context.startService(startIntent);
                        }
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        App.downloadServiceStarted = true;
                    }
                    Intent intent = new Intent("DouDouDownloadUrl.com.miredor.alarmcolck");
                    intent.putExtra("downloadUrl", items.get(position).apkUrl);
                    intent.putExtra("new", "yes");
                    // The start broadcast sends sortOrder under "position", while the stop
                    // broadcast sends the adapter position.
                    intent.putExtra("position", items.get(position).sortOrder);
                    context.sendBroadcast(intent);
                }
            });

            Toast.makeText(context, R.string.add_download, Toast.LENGTH_SHORT).show();
            // Marking the item selected makes the next bind show its progress view at zero until
            // progress arrives.
            items.get(position).selected = true;
            StatService.onEvent(context, items.get(position).title, items.get(position).title);
        } else {
            StatusBarUtils.installApk(context, filePath);
        }
    }

    /**
     * Only one downloading row is tracked: a new index replaces the old one, and every row is
     * rebound.
     */
    public void setDownloadProgress(int downloadingIndex, float progress) {
        this.downloadingIndex = downloadingIndex;
        this.progress = progress;
        notifyDataSetChanged();
    }

    public void setStoppedIndex(int index) {
        this.stoppedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Drops every pinned item with the same filter the constructor uses, then rebinds all rows.
     */
    public void removeFinished() {
        Iterator<SortableItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().pinned) iterator.remove();
        }
        notifyDataSetChanged();
    }

    /**
     * onBindViewHolder replaces this holder's click listener on itemView with its own, and the
     * long-click handler returns false so the event is not consumed.
     */
    public class SpreadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public int index;
        public ImageView icon;        // 应用图标
        public ImageView hitIcon;
        public TextView nameText;        // 应用名称
        public RectProgressView progressView;

        public SpreadViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            icon = view.findViewById(R.id.icon);
            hitIcon = view.findViewById(R.id.hit);
            nameText = view.findViewById(R.id.name);
            progressView = view.findViewById(R.id.progress_view);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}

/*
 * Lists songs in a bottom sheet, either from one collection or from the recent-play records, and
 * reports a tapped song to OnSongSelectedListener. The constructor fixes the list contents.
 * initView, called from onCreate, builds the adapter, the repeat indicator and the recommend
 * toggle, then registers a local broadcast receiver for playback updates. That receiver overwrites
 * playlistId and refreshes the rows whenever App.currentMusic changes song. The dismiss listener
 * unregisters the receiver. Swiping a row to delete works only for the recent list: it persists
 * the shortened list and tells MusicService to drop the song.
 */
package com.miredor.alarmclock.music.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MusicRepository;
import app.model.MusicTrack;
import app.model.SongRecord;
import app.music.HistoryAdapter;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.service.MusicService;

import storage.LocalStorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryPlayDialog extends Dialog implements View.OnClickListener {
    /**
     * This is the same list object the adapter receives, so removals made here show up after
     * notifyDataSetChanged.
     */
    List<SongRecord> songs = new ArrayList<>();
    HistoryAdapter adapter;
    private OnSongSelectedListener listener;
    private Context context;
    LocalStorage settingsHelper;
    ImageView recommendButton;
    boolean recommended = false;
    /**
     * -1 means the recent list. The constructor sets this value, and later each playback broadcast
     * replaces it with the playing list's id.
     */
    long playlistId = -1;
    private final long listPlaylistId;

    public interface OnSongSelectedListener {
        void onSongSelected(int songId, int position);
    }

    public HistoryPlayDialog(@NonNull Context context, @StyleRes int themeResId, long playlistId, OnSongSelectedListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        settingsHelper = new LocalStorage(context);

        songs.clear();
        this.playlistId = playlistId;
        this.listPlaylistId = playlistId;
        List<SongRecord> records = new ArrayList<>();
        // A collection id builds records from its tracks; -1 loads the stored recent records
        // instead.
        if (playlistId != -1) {
            List<MusicTrack> trackList = MusicRepository.getInstance(context).getCollectionTracks(playlistId);
            if (trackList != null) {
                for (int i = 0; i < trackList.size(); i++) {
                    MusicTrack track = trackList.get(i);
                    SongRecord record = new SongRecord();
                    // Taken from the clock per record, so records built within the same
                    // millisecond get equal ids.
                    record.recordId = System.currentTimeMillis();
                    record.recordName = track.musicName;
                    record.songId = track.songId;
                    record.isPlaying = false;
                    records.add(record);
                }
            }
        } else {
            records.addAll(MusicRepository.getInstance(context).getRecentRecords());
        }
        if (records.size() > 0) {
            songs.addAll(records);
        }
    }

    private void initView() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.music_history_play_layout, null);
        this.setContentView(view);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = this.context.getResources().getDisplayMetrics().widthPixels * 1;
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
        }
        setCancelable(true);
        // The repeat icon is shown only when the global repeat mode equals 1.
        if (App.repeatMode == 1) {
            view.findViewById(R.id.repeat_icon).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.repeat_icon).setVisibility(View.GONE);
        }

        recommendButton = view.findViewById(R.id.recommend_bt);
        // The toggle starts from the value persisted in LocalStorage.
        recommended = settingsHelper.isRecommendEnabled();
        if (recommended) {
            recommendButton.setBackgroundResource(R.drawable.alarm_open);
        } else {
            recommendButton.setBackgroundResource(R.drawable.alarm_close);
        }
        recommendButton.setOnClickListener(this);

        // Receives the constructor's playlistId, because the receiver that later changes that
        // field is registered at the end of this method.
        adapter = new HistoryAdapter(context, songs, playlistId, new HistoryAdapter.HistoryItemListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes songs directly, so it must match the adapter's row order.
                SongRecord song = songs.get(position);
                if (listener != null) {
                    listener.onSongSelected(song.songId, position);
                }
                dismiss();
            }

            @Override
            public void onItemDelete(int position) {
                // The list's source is fixed at construction, so playback updates don't change
                // whether deletion works; only the recent list allows it.
                if (listPlaylistId == -1) {
                    int songId = songs.get(position).songId;
                    MusicTrack playingTrack = App.currentMusic;
                    // The song that is playing right now cannot be removed; comparing by songId
                    // also blocks any duplicate record of it.
                    if (playingTrack != null && playingTrack.songId == songId) {
                        Toast.makeText(context, "正在播放无法删除", Toast.LENGTH_LONG).show();
                    } else {
                        songs.remove(position);
                        adapter.notifyDataSetChanged();
                        // The remaining list is saved first, then MusicService receives
                        // ACTION_DELETE_MUSIC with the song id. The application context is used so
                        // the service start does not depend on this dialog.
                        MusicRepository.getInstance(context).saveRecentRecords(songs);
                        Intent intent = new Intent(context, MusicService.class);
                        intent.setAction("ACTION_DELETE_MUSIC");
                        intent.putExtra("delete_song_id", songId);
                        context.getApplicationContext().startService(intent);
                    }
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 当dialog消失时，取消注册
                if (receiverRegistered && playbackReceiver != null) {
                    receiverRegistered = false;
                    LocalBroadcastManager.getInstance(getContext())
                            .unregisterReceiver(playbackReceiver);
                }
            }
        });
        // Registered last so that adapter already exists when the first update arrives.
        registerReceiver();
    }

    boolean receiverRegistered = false;
    boolean playing = false;
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if ("com.miredor.alarmclock.music.PLAYBACK_UPDATE".equals(intent.getAction())) {
                int currentPosition = intent.getIntExtra("current_position", 0);
                int duration = intent.getIntExtra("duration", 0);
                playing = intent.getBooleanExtra("is_playing", false);
                // A missing extra resets playlistId to -1, the value that marks the recent list.
                playlistId = intent.getLongExtra("playlist_id", -1);
                // 更新UI
                updateProgress(currentPosition, duration, playing);
            }
        }
    };

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmclock.music.PLAYBACK_UPDATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(playbackReceiver, filter);
        receiverRegistered = true;
    }

    int currentSongId =-1;
    /**
     * Only a change of song triggers a redraw. While song 7 keeps playing, repeated updates do
     * nothing; a switch to song 9 refreshes once. The position, duration and playing arguments do
     * not affect the result.
     */
    private void updateProgress(int currentPosition, int duration, boolean playing) {
        if (App.currentMusic != null && currentSongId != App.currentMusic.songId) {
            currentSongId = App.currentMusic.songId;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.recommend_bt:
                // The new state is written to LocalStorage before the icon changes, so it persists
                // even if the dialog closes right away.
                recommended = !recommended;
                settingsHelper.setRecommendEnabled(recommended);
                if (recommended) {
                    recommendButton.setBackgroundResource(R.drawable.alarm_open);
                } else {
                    recommendButton.setBackgroundResource(R.drawable.alarm_close);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }
}

/*
 * Shows a grid of mood tracks under a horizontal category strip, and either hands a tapped track
 * back to the caller or plays it through MusicService while a mini player bar tracks the playback.
 * The static App.currentMusic holds the chosen track and is shared with other screens: clicks set
 * it first, then send a start intent to the service. Progress comes back as local PLAYBACK_UPDATE
 * broadcasts, which playbackReceiver turns into isPlaying and a redraw of the bar. onCreate must
 * bind the views before setupMusicList uses them, and the receiver registered there is released in
 * onDestroy.
 */
package com.miredor.alarmclock.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MusicRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.fragments.SleepFragment;
import com.miredor.alarmclock.music.service.MusicService;
import com.miredor.alarmclock.music.view.CircularProgressBar;
import com.miredor.alarmclock.music.view.HistoryPlayDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;

import app.model.MusicTrack;

import app.music.MusicAllAdapter;
import app.music.TitleAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class AllMusicActivity extends AppCompatActivity {

    @BindView(R.id.type_recyclerView)
    RecyclerView typeRecyclerView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.music_play_layout)
    RelativeLayout musicPlayLayout;
    @BindView(R.id.music_icon)
    ImageView musicIcon;
    @BindView(R.id.music_name)
    TextView musicName;
    @BindView(R.id.music_play_icon)
    ImageView musicPlayIcon;
    @BindView(R.id.progress_bar)
    CircularProgressBar progressBar;

    /**
     * Backing list shared with allMusicAdapter by reference, so it is cleared and refilled in
     * place, never replaced, and the adapter is then notified.
     */
    List<MusicTrack> musicList = new ArrayList<>();
    TitleAdapter typeAdapter;
    private MusicAllAdapter allMusicAdapter;
    /**
     * Last play state reported by the service. It starts false, so the play icon sends ACTION_PLAY
     * until a broadcast says playback is running.
     */
    boolean isPlaying = false;
    /**
     * Lets onDestroy unregister only after registration succeeded, and only once.
     */
    boolean receiverRegistered = false;
    /**
     * Set from the "addMusic" extra. When true, a tapped track is returned with setResult instead
     * of being played.
     */
    boolean addMusicMode = false;
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the one action is handled, so other broadcasts reaching this receiver are
            // ignored.
            if ("com.miredor.alarmclock.music.PLAYBACK_UPDATE".equals(intent.getAction())) {
                // Missing extras default to 0 and false, so an empty broadcast resets the bar to
                // zero progress with the play icon showing.
                int currentPosition = intent.getIntExtra("current_position", 0);
                int totalDuration = intent.getIntExtra("duration", 0);
                isPlaying = intent.getBooleanExtra("is_playing", false);
                updatePlaybackProgress(currentPosition, totalDuration, isPlaying);
            }
        }
    };

    /**
     * One handler serves four views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.back_bt, R.id.music_play_layout, R.id.music_play_icon, R.id.music_more_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                // Called right after finish so the custom animation applies to this exit.
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.music_play_layout:
                // Tapping the bar does nothing until a track has been chosen somewhere.
                if (App.currentMusic != null) {
                    openMusicPlayer(App.currentMusic);
                }
                break;

            case R.id.music_more_icon:
                // The dialog is built for SleepFragment.playlistId, and a pick reports both the
                // song id and its position in that list.
                HistoryPlayDialog historyPlayDialog = new HistoryPlayDialog(this, R.style.labelDialog, SleepFragment.playlistId,
                        new HistoryPlayDialog.OnSongSelectedListener() {

                            @Override
                            public void onSongSelected(int songId, int position) {
                                // If the id matches no track, the result is null and the pick is
                                // ignored.
                                MusicTrack song = MusicRepository.findTrackById(songId);
                                if (song != null) {
                                    App.currentMusic = song;
                                    // -1L means no playlist is active. Otherwise the service gets
                                    // the playlist id, the picked index and App.repeatMode instead
                                    // of the single track.
                                    if (SleepFragment.playlistId != -1L) {
                                        // 启动服务播放该歌曲
                                        Intent serviceIntent = new Intent(AllMusicActivity.this, MusicService.class);
                                        serviceIntent.setAction("ACTION_PLAY_PLAYLIST");
                                        serviceIntent.putExtra("playlist_id", SleepFragment.playlistId);
                                        serviceIntent.putExtra("current_index", position);
                                        serviceIntent.putExtra("repeat_mode", App.repeatMode);
                                        serviceIntent.putExtra("isHistoryList", false);
                                        startService(serviceIntent);
                                    } else {
                                        startMusicService("ACTION_PLAY_NEW", App.currentMusic);
                                    }

                                }
                            }
                        });
                historyPlayDialog.show();
                break;

            case R.id.music_play_icon:
                if (App.currentMusic != null) {
                    // The toggle depends on isPlaying, which mirrors the last broadcast. If no
                    // broadcast has arrived yet, this always sends ACTION_PLAY.
                    startMusicService(isPlaying ? "ACTION_PAUSE" : "ACTION_PLAY", App.currentMusic);
                }
                break;
        }
    }

    /**
     * Opens the full player and passes the track under the "musicInfo" key.
     */
    private void openMusicPlayer(MusicTrack track) {
        Intent intent = new Intent(this, MusicPalyActivity.class);
        intent.putExtra("musicInfo", track);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, true);
        setContentView(R.layout.music_all_layout);
        // Must come before setupMusicList, which reads the bound views; called any earlier, those
        // fields would still be null.
        ButterKnife.bind(this);

        // Without the extra, addMusicMode stays false and taps play music.
        if (getIntent().hasExtra("addMusic")) {
            addMusicMode = getIntent().getBooleanExtra("addMusic", false);
        }

        setupMusicList();

        // 注册播放广播接收器
        registerPlaybackReceiver();

    }


    private void setupMusicList() {
        musicList.clear();
        musicList.addAll(MusicRepository.getMoodTracks());

        allMusicAdapter = new MusicAllAdapter(this, musicList, new MusicAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes musicList as it stands at tap time, which reflects whichever
                // category was loaded last.
                MusicTrack selectedMusic = musicList.get(position);

                if (AllMusicActivity.this.addMusicMode) {
                    Intent intent = new Intent();
                    intent.putExtra("musicInfo", selectedMusic);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                } else {
                    // The bar is shown at once, but its icon and name are only refreshed by the
                    // next progress broadcast through updatePlaybackProgress.
                    musicPlayLayout.setVisibility(View.VISIBLE);
                    App.currentMusic = selectedMusic;
                    MusicRepository musicRepository = MusicRepository.getInstance(AllMusicActivity.this);
                    // The recent-play record is written before playback starts.
                    musicRepository.addRecentRecord(selectedMusic); //添加播放记录
                    startMusicService("ACTION_PLAY_NEW", App.currentMusic);

                }

            }
        });
        mRecyclerView.setHasFixedSize(true);
        // Tracks are laid out four to a row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(allMusicAdapter);

        // The tapped title's position is passed straight through as the category index, so tapping
        // the third title loads category 2.
        typeAdapter = new TitleAdapter(this, new TitleAdapter.OnTitleClickListener() {
            @Override
            public void onItemClick(int position) {
                musicList.clear();
                musicList.addAll(MusicRepository.getTracksByCategory(position));
                // The whole content changed, so a full refresh is used rather than item-level
                // notifications.
                allMusicAdapter.notifyDataSetChanged();
            }
        });
        typeRecyclerView.setHasFixedSize(true);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeRecyclerView.setAdapter(typeAdapter);

        // App.currentMusic outlives this activity, so a track chosen earlier restores the bar
        // here. isPlaying is still its initial false at this point, so the play icon shows until
        // the first broadcast.
        if (App.currentMusic != null) {
            musicPlayLayout.setVisibility(View.VISIBLE);
            musicIcon.setBackgroundResource(App.currentMusic.icon);
            musicName.setText(App.currentMusic.musicName);
            if (isPlaying) {
                musicPlayIcon.setBackgroundResource(R.drawable.music_stop_blue_icon);
            } else {
                musicPlayIcon.setBackgroundResource(R.drawable.music_play_blue_icon);
            }

        } else
            musicPlayLayout.setVisibility(View.GONE);
    }

    /**
     * 注册播放广播接收器
     */
    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmclock.music.PLAYBACK_UPDATE");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * 启动音乐服务
     *
     * @param action 服务操作
     */
    private void startMusicServiceAction(String action) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        startService(intent);
    }

    /**
     * Unlike startMusicServiceAction, this variant attaches the track under "musicInfo" so the
     * service knows what to play.
     */
    private void startMusicService(String action, MusicTrack track) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        intent.putExtra("musicInfo", track);
        startService(intent);
    }

    /**
     * 更新播放进度
     *
     * @param currentPosition 当前播放位置
     * @param totalDuration   总时长
     * @param isPlaying       是否正在播放
     */
    private void updatePlaybackProgress(int currentPosition, int totalDuration, boolean isPlaying) {
        // The maximum is set before the position so the new position is measured against the new
        // duration.
        progressBar.setMaxProgress(totalDuration);
        progressBar.setProgress(currentPosition);
        musicPlayIcon.setBackgroundResource(isPlaying ? R.drawable.music_stop_blue_icon : R.drawable.music_play_blue_icon);
        // An icon value of -1 is skipped, and the previous icon and name stay on screen.
        if (App.currentMusic != null && App.currentMusic.icon != -1) {
            musicIcon.setBackgroundResource(App.currentMusic.icon);
            musicName.setText(App.currentMusic.musicName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册广播接收器
        if (receiverRegistered && playbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }
}

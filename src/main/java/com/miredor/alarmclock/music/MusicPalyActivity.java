/*
 * Drives the music player screen: it takes a track and an optional playlist id from its launch
 * intent, shows the track in the bound views, and turns each button press into an Intent action
 * started on MusicService. The service reports back through local PLAYBACK_UPDATE broadcasts,
 * which refresh progress, play state, playlist id and the spinning record. When a broadcast
 * reports no song or a different song, the screen resends its own track. The current track and
 * repeat mode live in the static fields App.currentMusic and App.repeatMode, which this class
 * reads and writes directly and copies into intent extras for the service.
 */
package com.miredor.alarmclock.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.MusicRepository;
import app.media.RecordAnimator;
import app.media.TimeFormat;
import app.model.MusicTrack;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.service.MusicService;
import com.miredor.alarmclock.music.view.HistoryPlayDialog;
import com.miredor.alarmclock.music.view.MenuDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;

public class MusicPalyActivity extends AppCompatActivity {
    @BindView(R.id.music_play_mid_bg)
    ImageView musicPlayRecord;
    @BindView(R.id.music_play_point)
    ImageView musicPlayNeedle;

    @BindView(R.id.play_icon)
    ImageView playIcon;

    @BindView(R.id.music_name)
    TextView musicName;
    @BindView(R.id.music_duration_played)
    TextView musicDurationPlayed;
    @BindView(R.id.music_duration)
    TextView musicDuration;
    @BindView(R.id.play_seek)
    SeekBar playSeek;
    @BindView(R.id.collect_icon)
    ImageView collectIcon;
    @BindView(R.id.repeat_icon)
    ImageView repeatIcon;

    private RecordAnimator recordAnimator;
    /**
     * Last play state reported by PLAYBACK_UPDATE; it decides whether the play button sends
     * ACTION_PLAY or ACTION_PAUSE. It starts false, so a tap before any broadcast asks to play.
     */
    private boolean isPlaying = false;
    /**
     * Guards onDestroy so the receiver is unregistered only after registerPlaybackReceiver has
     * run.
     */
    boolean receiverRegistered = false;
    int currentIndex = 0;

    /**
     * A value of -1 means no playlist: play/pause then carries the track itself, and a song picked
     * from the dialog is played alone. Set from the launch intent and overwritten by every
     * PLAYBACK_UPDATE, falling back to -1 when the broadcast lacks the extra.
     */
    long playlistId = -1;
    /**
     * Replaced in onCreate only when a playlist id is given; an absent isHistoryList extra then
     * yields false.
     */
    boolean isHistoryList = true;

    /**
     * Id of the song whose name and length are on screen; updateProgress compares it with the
     * broadcast song id to know when to redraw the title.
     */
    int currentSongId = 0;

    /**
     * Set by the first PLAYBACK_UPDATE; the delayed fallback below does anything only while this
     * is still false.
     */
    private boolean playbackUpdated = false;
    private Handler handler = new Handler();
    private Runnable delayedPlayRequest = new Runnable() {
        @Override
        public void run() {
            // Both this runnable and the receiver run on the main thread, so either the flag or
            // removeCallbacks stops the fallback once any update has arrived.
            if (!playbackUpdated) {
                // 如果500毫秒内没有收到PLAYBACK_UPDATE广播，主动请求播放
                playCurrentSong();
            }
        }
    };

    /**
     * Redraws everything tied to App.currentMusic: title, total time, seek range, favorite and
     * repeat icons, and a fresh record animator. It returns early when no track is set, which
     * leaves recordAnimator as it was (null on first use). It is called from onCreate and after a
     * song is picked in the history dialog.
     */
    private void refreshSongInfo() {
        if (App.currentMusic == null) return;

        musicName.setText(App.currentMusic.musicName);
        musicDuration.setText(TimeFormat.formatTime(App.currentMusic.duration));
        playSeek.setMax(App.currentMusic.duration);
        // 进度条只显示，不响应触摸
        playSeek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch means the bar moves only through setProgress in
                // updateProgress.
                return true;
            }
        });

        // Favorite state is read from the repository and written into the shared track, because
        // the collect button toggles on that field.
        if (MusicRepository.getInstance(this).isFavorite(App.currentMusic.songId)) {
            App.currentMusic.favorite = 1;
            collectIcon.setBackgroundResource(R.drawable.music_collected_icon); // 已收藏图标
        } else {
            App.currentMusic.favorite = 0;
            collectIcon.setBackgroundResource(R.drawable.music_collect_icon); // 未收藏图标
        }
        // repeatMode 1 shows the single-repeat icon, 2 the random icon, and any other value the
        // default loop icon.
        repeatIcon.setBackgroundResource(App.repeatMode == 1 ? R.drawable.music_single_repeat_icon : App.repeatMode == 2 ? R.drawable.music_random_repeat_icon : R.drawable.music_repeat_icon); // 默认循环/单曲图标
        // The previous animator is stopped before it is replaced, so the old one stops driving the
        // same record and needle views.
        if (recordAnimator != null) {
            recordAnimator.stop();
            recordAnimator = null;
        }
        recordAnimator = new RecordAnimator();
        recordAnimator.attachRecord(musicPlayRecord);
        recordAnimator.attachNeedle(musicPlayNeedle);
    }

    /**
     * The id is recorded before sending, so a later updateProgress with the same id does not
     * redraw the title.
     */
    private void playCurrentSong() {
        if (App.currentMusic != null) {
            currentSongId = App.currentMusic.songId;
            sendPlayAction("ACTION_PLAY_NEW", App.currentMusic);
        }
    }

    /**
     * Both actions go through LocalBroadcastManager, so only broadcasts sent inside this app's
     * process reach the receiver.
     */
    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmclock.music.PLAYBACK_UPDATE");
        filter.addAction("com.miredor.alarmclock.music.SLEEP_TIMER_TICK");
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, filter);
        receiverRegistered = true;
    }


    /**
     * 向服务发送指令
     */
    private void sendServiceAction(String action) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        startService(intent);
    }

    /**
     * Sends the whole track and the current repeat mode with the action, not just the action name.
     */
    private void sendPlayAction(String action, MusicTrack song) {
        Intent intent = new Intent(MusicPalyActivity.this, MusicService.class);
        intent.setAction(action);
        intent.putExtra("musicInfo", song);
        intent.putExtra("repeat_mode", App.repeatMode);
        startService(intent);
    }

    private void sendIntExtraAction(String action, String key, int value) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        intent.putExtra(key, value);
        startService(intent);
    }

    /**
     * Applies one PLAYBACK_UPDATE: elapsed-time text, seek position and range, play/pause icon and
     * record animation. The title and total length come from App.currentMusic, not from the
     * broadcast, and are redrawn only when songId differs from currentSongId. For example, if id 5
     * is shown and the broadcast carries id 7, currentSongId becomes 7 and both texts are
     * rewritten.
     */
    private void updateProgress(int current, int duration, boolean isPlaying, int songId) {
        musicDurationPlayed.setText(TimeFormat.formatTime(current));
        playSeek.setProgress(current);
        playSeek.setMax(duration);
        playIcon.setBackgroundResource(isPlaying ? R.drawable.music_stop_icon : R.drawable.music_play_icon);
        // The isPlaying parameter here comes from the broadcast, and the record animation is
        // started or paused to match it.
        if (isPlaying) {
            recordAnimator.start();
        } else {
            recordAnimator.pause();
        }
        if (currentSongId != songId) {
            currentSongId = songId;
            musicName.setText(App.currentMusic.musicName);
            musicDuration.setText(TimeFormat.formatTime(App.currentMusic.duration));
        }
    }

    @OnClick({R.id.play_icon, R.id.collect_icon, R.id.repeat_icon, R.id.back_bt, R.id.menu_icon, R.id.more_icon, R.id.playing_pre, R.id.playing_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_icon: {
                if (App.currentMusic != null) {
                    // While a playlist is active the service receives only the play or pause
                    // action. Without one, the track and repeat mode are sent with it.
                    if (playlistId != -1) {
                        sendServiceAction(!isPlaying ? "ACTION_PLAY" : "ACTION_PAUSE");
                    } else {
                        sendPlayAction(!isPlaying ? "ACTION_PLAY" : "ACTION_PAUSE", App.currentMusic);
                    }
                }
                break;
            }
            case R.id.collect_icon: {
                // With no track this does nothing. Otherwise it flips the shared favorite flag and
                // the icon at once, then saves through toggleFavorite, passing false when marking
                // and true when unmarking.
                if (App.currentMusic == null) break;
                // 切换收藏状态
                if (App.currentMusic.favorite == 0) {
                    App.currentMusic.favorite = 1;
                    collectIcon.setBackgroundResource(R.drawable.music_collected_icon); // 已收藏图标
                    MusicRepository.getInstance(this)
                            .toggleFavorite(App.currentMusic.songId, false);
                } else {
                    App.currentMusic.favorite = 0;
                    collectIcon.setBackgroundResource(R.drawable.music_collect_icon); // 未收藏图标
                    MusicRepository.getInstance(this)
                            .toggleFavorite(App.currentMusic.songId, true);
                }
                break;
            }
            // The mode cycles 0, 1, 2, then back to 0, and any value other than 0 or 1 resets to
            // 0. The new mode goes to the service right away.
            case R.id.repeat_icon: {
                // 切换循环模式，并同步到服务
                if (App.repeatMode == 0) {
                    App.repeatMode = 1;
                } else if (App.repeatMode == 1) {
                    App.repeatMode = 2;
                } else {
                    App.repeatMode = 0;
                }
                repeatIcon.setBackgroundResource(App.repeatMode == 1 ? R.drawable.music_single_repeat_icon : App.repeatMode == 2 ? R.drawable.music_random_repeat_icon : R.drawable.music_repeat_icon); // 默认循环/单曲图标
                sendIntExtraAction("ACTION_SET_REPEAT_MODE", "repeat_mode", App.repeatMode);
                break;
            }
            case R.id.back_bt: {
                // finish comes first, then overridePendingTransition replaces the default exit
                // animation with the app's own pair.
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.menu_icon: {
                MenuDialog menuDialog = new MenuDialog(this, App.currentMusic, new MenuDialog.SleepTimerListener() {
                    @Override
                    public void onTimeRemaining(long remainingSec) {
                        // A positive count starts the service timer, with the seconds sent as a
                        // long extra; zero or less cancels it.
                        if (remainingSec > 0) {
                            // 发送定时关闭指令给服务，传递剩余秒数
                            Intent intent = new Intent(MusicPalyActivity.this, MusicService.class);
                            intent.setAction("ACTION_START_SLEEP_TIMER");
                            intent.putExtra("seconds", remainingSec); // 传递秒数
                            startService(intent);
                        } else {
                            // 取消定时
                            sendServiceAction("ACTION_CANCEL_SLEEP_TIMER");
                        }
                    }

                    @Override
                    public void onCollectedChanged(boolean isCollected) {
                        // Only the shared flag and the icon change in this callback; no repository
                        // call is made here.
                        if (isCollected) {
                            App.currentMusic.favorite = 1;
                            collectIcon.setBackgroundResource(R.drawable.music_collected_icon);
                        } else {
                            App.currentMusic.favorite = 0;
                            collectIcon.setBackgroundResource(R.drawable.music_collect_icon);
                        }
                    }
                });
                menuDialog.show();
                break;
            }
            case R.id.more_icon: {
                // The dialog receives playlistId, which is -1 when no playlist is active.
                HistoryPlayDialog historyPlayDialog = new HistoryPlayDialog(this, R.style.labelDialog, playlistId, new HistoryPlayDialog.OnSongSelectedListener() {
                    @Override
                    public void onSongSelected(int songId, int index) {
                        // The picked song becomes App.currentMusic and the screen is redrawn
                        // before the service is told. With a playlist, the service restarts the
                        // playlist at the picked index with isHistoryList false; otherwise only
                        // that track is sent as a new play request. An id that finds no track does
                        // nothing.
                        MusicTrack selectedSong = MusicRepository.findTrackById(songId);
                        if (selectedSong != null) {
                            App.currentMusic = selectedSong;
                            refreshSongInfo();
                            if (playlistId != -1) {
                                Intent intent = new Intent(MusicPalyActivity.this, MusicService.class);
                                intent.setAction("ACTION_PLAY_PLAYLIST");
                                intent.putExtra("playlist_id", playlistId);
                                intent.putExtra("current_index", index);
                                intent.putExtra("repeat_mode", App.repeatMode);
                                intent.putExtra("isHistoryList", false);
                                startService(intent);
                            } else {
                                sendPlayAction("ACTION_PLAY_NEW", App.currentMusic);
                            }
                        }
                    }
                });
                historyPlayDialog.show();
                break;
            }
            case R.id.playing_pre: {
                sendServiceAction("ACTION_PREV");
                // Re-reads the favorite state 200 ms after asking for the previous song, using
                // whatever App.currentMusic holds by then, because startService returns before the
                // service has acted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (App.currentMusic != null) {
                            if (MusicRepository.getInstance(MusicPalyActivity.this).isFavorite(App.currentMusic.songId)) {
                                App.currentMusic.favorite = 1;
                                collectIcon.setBackgroundResource(R.drawable.music_collected_icon); // 已收藏图标
                            } else {
                                App.currentMusic.favorite = 0;
                                collectIcon.setBackgroundResource(R.drawable.music_collect_icon); // 未收藏图标
                            }
                        }
                    }
                }, 200);
                break;
            }
            case R.id.playing_next: {
                sendServiceAction("ACTION_NEXT");
                // Same delayed favorite refresh as the previous-song case.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (App.currentMusic != null) {
                            if (MusicRepository.getInstance(MusicPalyActivity.this).isFavorite(App.currentMusic.songId)) {
                                App.currentMusic.favorite = 1;
                                collectIcon.setBackgroundResource(R.drawable.music_collected_icon); // 已收藏图标
                            } else {
                                App.currentMusic.favorite = 0;
                                collectIcon.setBackgroundResource(R.drawable.music_collect_icon); // 未收藏图标
                            }
                        }
                    }
                }, 200);
                break;
            }
        }
    }

    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any update counts as an answer: the flag is set and the pending fallback is removed
            // before the extras are read.
            if ("com.miredor.alarmclock.music.PLAYBACK_UPDATE".equals(action)) {
                playbackUpdated = true;
                handler.removeCallbacks(delayedPlayRequest);
                // 播放进度更新
                int currentPosition = intent.getIntExtra("current_position", 0);
                int duration = intent.getIntExtra("duration", 0);
                isPlaying = intent.getBooleanExtra("is_playing", false);
                int currentId = intent.getIntExtra("song_id", -1);
                // playlistId follows the service. A broadcast without a playlist id sets it back
                // to -1, which changes how play/pause and song picks behave.
                playlistId = intent.getLongExtra("playlist_id", -1);
                currentIndex = intent.getIntExtra("current_index", 0);
                // With no current track there is nothing to show or resend, but the state fields
                // above have already been updated.
                if (App.currentMusic == null) return;
                updateProgress(currentPosition, duration, isPlaying, currentId);
                // A song_id of -1 means the extra was absent. Both that case and a mismatched id
                // make the screen request its own track again.
                if (currentId == -1) {
                    // 重新请求播放
                    // 发送PLAY_NEW指令，确保服务收到歌曲信息
                    sendPlayAction("ACTION_PLAY_NEW", App.currentMusic);
                } else if (currentId != App.currentMusic.songId) {
                    // 服务播放的歌曲与当前歌曲不一致，重新播放当前歌曲
                    sendPlayAction("ACTION_PLAY_NEW", App.currentMusic);
                }
            } else if ("com.miredor.alarmclock.music.SLEEP_TIMER_TICK".equals(action)) {
                // 定时关闭剩余时间更新，暂不处理
            }
        }
    };

    /**
     * Order matters here. Views are bound before refreshSongInfo touches them, and launch extras
     * replace App.currentMusic and playlistId before the first redraw. A playlist id starts the
     * playlist in the service; otherwise an existing track triggers a state request plus a 500 ms
     * fallback. The receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, true);
        setContentView(R.layout.music_play_layout);
        ButterKnife.bind(this);
        // 接收Intent的歌曲信息，初始化UI
        if (getIntent().hasExtra("musicInfo")) {
            // A launch track replaces the shared current track; without one the screen shows
            // whatever App.currentMusic already holds.
            App.currentMusic = getIntent().getParcelableExtra("musicInfo");
        }

        if (getIntent().hasExtra("playlistId")) {
            playlistId = getIntent().getLongExtra("playlistId", -1);
        }

        refreshSongInfo();
        // 如果有播放列表信息，通过服务启动播放列表
        if (playlistId != -1) {
            // start_index defaults to 0 and isHistoryList to false when the extras are absent.
            int startIndex = getIntent().getIntExtra("start_index", 0);
            isHistoryList = getIntent().getBooleanExtra("isHistoryList", false);
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("ACTION_PLAY_PLAYLIST");
            intent.putExtra("playlist_id", playlistId);
            intent.putExtra("current_index", startIndex);
            intent.putExtra("repeat_mode", App.repeatMode);
            intent.putExtra("isHistoryList", isHistoryList);
            startService(intent);
        } else {
            if (App.currentMusic != null) {
                // 主动触发一次状态更新，让服务发送最新的PLAYBACK_UPDATE
                sendServiceAction("ACTION_REQUEST_STATE");
                // 延迟检查是否收到了广播
                handler.postDelayed(delayedPlayRequest, 500);
            }
        }
        registerPlaybackReceiver();
    }

    /**
     * Unregisters the receiver only if it was registered, then releases the animator, which is
     * still null if no track was ever shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播接收器
        if (receiverRegistered && playbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        if (recordAnimator != null) {
            recordAnimator.release();
        }
    }
}

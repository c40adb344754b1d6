/*
 * Runs music playback in a started, unbound service that is driven by intents, whose action names
 * pick a branch in handleIntent. One MediaPlayer at a time plays the track at playlistIndex in
 * playlist. The flags looping, repeatList and shuffle are set together by setRepeatMode or one at
 * a time by intents, and they decide what playNext and playPrevious choose when a track ends,
 * fails or is skipped. State changes are sent out as a local PLAYBACK_UPDATE broadcast and shown
 * in a foreground notification whose buttons send intents back to this service. Audio focus
 * changes, headphone unplugging and an optional sleep timer can pause or stop playback.
 */
package com.miredor.alarmclock.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.media.MusicRepository;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.MusicPalyActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.model.MusicTrack;

public class MusicService extends Service implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {

    // Action 常量
    public static final String PLAY_ACTION = "ACTION_PLAY";
    public static final String PAUSE_ACTION = "ACTION_PAUSE";
    public static final String STOP_ACTION = "ACTION_STOP";
    public static final String PLAY_NEW_ACTION = "ACTION_PLAY_NEW";
    public static final String SEEK_TO_ACTION = "ACTION_SEEK_TO";
    public static final String SET_REPEAT_MODE_ACTION = "ACTION_SET_REPEAT_MODE";
    public static final String START_SLEEP_TIMER_ACTION = "ACTION_START_SLEEP_TIMER";
    public static final String CANCEL_SLEEP_TIMER_ACTION = "ACTION_CANCEL_SLEEP_TIMER";
    public static final String REQUEST_STATE_ACTION = "ACTION_REQUEST_STATE";
    public static final String PLAY_PLAYLIST_ACTION = "ACTION_PLAY_PLAYLIST";
    public static final String NEXT_ACTION = "ACTION_NEXT";
    public static final String PREV_ACTION = "ACTION_PREV";
    public static final String SET_SHUFFLE_ACTION = "ACTION_SET_SHUFFLE";
    public static final String SET_LIST_REPEAT_ACTION = "ACTION_SET_LIST_REPEAT";
    public static final String DELETE_MUSIC_ACTION = "ACTION_DELETE_MUSIC";
    public static final String DELETE_SONG_ID_EXTRA = "delete_song_id";
    // 状态广播 Action 和携带的 Extra Key
    public static final String PLAYBACK_UPDATE_ACTION = "com.miredor.alarmclock.music.PLAYBACK_UPDATE";
    public static final String SLEEP_TIMER_TICK_ACTION = "com.miredor.alarmclock.music.SLEEP_TIMER_TICK";
    public static final String SLEEP_TIMER_FINISH_ACTION = "com.miredor.alarmclock.music.SLEEP_TIMER_FINISH";
    public static final String CURRENT_POSITION_EXTRA = "current_position";
    public static final String DURATION_EXTRA = "duration";
    public static final String IS_PLAYING_EXTRA = "is_playing";
    public static final String TIME_REMAINING_EXTRA = "time_remaining";
    public static final String SEEK_POSITION_EXTRA = "seek_position";
    public static final String REPEAT_MODE_EXTRA = "repeat_mode";
    public static final String SECONDS_EXTRA = "seconds";
    public static final String SONG_ID_EXTRA = "song_id";
    public static final String PLAYLIST_ID_EXTRA = "playlist_id";
    public static final String CURRENT_INDEX_EXTRA = "current_index";
    public static final String PLAYLIST_SIZE_EXTRA = "playlist_size";
    public static final String SHUFFLE_EXTRA = "shuffle";
    public static final String LIST_REPEAT_EXTRA = "list_repeat";
    private static final String TAG = "MusicService";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "music_service_channel";
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private NotificationManager notificationManager;
    private CountDownTimer sleepTimer;
    /**
     * The track actually loaded into the player; it is set only after a successful prepare,
     * whereas playSong sets App.currentMusic before preparing.
     */
    private MusicTrack currentMusic;
    private boolean looping = false; // 单曲循环标志
    private boolean repeatList = false; // 列表循环标志
    private boolean shuffle = false; // 随机播放标志
    private List<MusicTrack> playlist = new ArrayList<>();
    /**
     * Position of the current track in playlist; the songId searches in handleIntent and
     * removeSongFromPlaylist keep it in step with the list.
     */
    private int playlistIndex = 0;
    private long playlistId = -1; // 播放列表ID
    /**
     * The Handler is created while the service is constructed on the main thread, so progress
     * broadcasts run on that thread.
     */
    private Handler handler = new Handler();
    private boolean playing = false;
    private boolean resumeOnFocusGain = false; // 暂时失去焦点前是否在播放
    private int prepareFailures = 0; // 连续准备失败的次数
    private Random random = new Random();
    /**
     * Reposts itself every second only while the player is playing, so a pause or completion ends
     * the loop on its own; the stop paths also remove it to drop a run that is already queued.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                broadcastPlaybackUpdate();
                handler.postDelayed(this, 1000); // 每秒更新一次
            }
        }
    };

    /**
     * Pauses when audio is about to be rerouted to the speaker, for example when headphones are
     * unplugged; resumeOnFocusGain is not set, so playback stays paused afterwards.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pausePlayback();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel has to exist before the first startForeground call on Android 8 and later;
        // the receiver registered next is removed in onDestroy.
        createNotificationChannel();
        registerNoisyReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an action, including the null intent that a restarted sticky service
        // receives, is ignored and the service stays sticky.
        if (intent == null || intent.getAction() == null) return START_STICKY;

        handleIntent(intent);
        return START_STICKY;
    }

    /**
     * Dispatches on the action string; an unknown action matches no case and does nothing.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case PLAY_ACTION:
                MusicTrack musicToPlay = intent.getParcelableExtra("musicInfo");
                // With a track extra, the playlist is loaded if empty and playlistIndex moves to
                // the first entry with the same songId; if no entry matches, the index keeps its
                // old value and the track still plays. Without the extra, a paused player resumes.
                if (musicToPlay != null) {
                    // 在当前播放列表中找到该歌曲的下标
                    ensurePlaylistLoaded();
                    if (playlist != null) {
                        for (int i = 0; i < playlist.size(); i++) {
                            if (playlist.get(i).songId == musicToPlay.songId) {
                                playlistIndex = i;
                                break;
                            }
                        }
                    }
                    playSong(musicToPlay);
                    // Applying the repeat mode after playSong makes sure the player that playSong
                    // just created picks up the looping flag from App.repeatMode.
                    setRepeatMode(App.repeatMode);
                } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // 如果 mediaPlayer 存在但暂停了，则恢复播放
                    startPlayback();
                    setRepeatMode(App.repeatMode);
                }
                break;
            case "ACTION_PLAY_NEW":
                MusicTrack musicToPlay2 = intent.getParcelableExtra("musicInfo");
                if (musicToPlay2 != null) {
                    // Unlike PLAY, this first drops the old list and sets its id to -1, so
                    // ensurePlaylistLoaded then falls back to the recent-tracks list.
                    clearPlaylist();
                    // 重新加载播放列表并找到该歌曲的下标
                    ensurePlaylistLoaded();
                    if (playlist != null) {
                        for (int i = 0; i < playlist.size(); i++) {
                            if (playlist.get(i).songId == musicToPlay2.songId) {
                                playlistIndex = i;
                                break;
                            }
                        }
                    }
                    playSong(musicToPlay2);
                    setRepeatMode(App.repeatMode);
                }
                break;
            case PAUSE_ACTION:
                pausePlayback();
                break;
            case STOP_ACTION:
                stopPlayback();
                break;
            case SEEK_TO_ACTION:
                // The position is in milliseconds, as MediaPlayer.seekTo expects; a missing extra
                // seeks to the start, and seekTo does nothing when there is no player.
                int position = intent.getIntExtra(SEEK_POSITION_EXTRA, 0);
                seekTo(position);
                break;
            case SET_REPEAT_MODE_ACTION:
                int mode = intent.getIntExtra(REPEAT_MODE_EXTRA, 0);
                setRepeatMode(mode);
                break;
            case START_SLEEP_TIMER_ACTION:
                // A missing extra defaults to 30 * 60 = 1800 seconds, which is 30 minutes.
                long seconds = intent.getLongExtra(SECONDS_EXTRA, 30 * 60);
                startSleepTimer(seconds);
                break;
            case CANCEL_SLEEP_TIMER_ACTION:
                cancelSleepTimer();
                break;
            case REQUEST_STATE_ACTION:
                requestState();
                break;
            case PLAY_PLAYLIST_ACTION: // 统一处理播放列表的请求
                boolean isHistory = intent.getBooleanExtra("isHistoryList", false);
                long playListId = intent.getLongExtra(PLAYLIST_ID_EXTRA, -1);
                int index = intent.getIntExtra(CURRENT_INDEX_EXTRA, 0);
                int mode_ = intent.getIntExtra(REPEAT_MODE_EXTRA, 0);
                // The mode is applied before startPlaylist so the first track's player is created
                // with the right looping flag; a missing mode extra means 0, list repeat.
                setRepeatMode(mode_);
                startPlaylist(isHistory, playListId, index);
                break;
            case DELETE_MUSIC_ACTION:
                int songIdToDelete = intent.getIntExtra(DELETE_SONG_ID_EXTRA, -1);
                // -1 marks a missing extra, so the removal is skipped.
                if (songIdToDelete != -1) {
                    removeSongFromPlaylist(songIdToDelete);
                }
                break;
            case NEXT_ACTION:
                playNext();
                break;
            case PREV_ACTION:
                playPrevious();
                break;
            case SET_SHUFFLE_ACTION:
                // Only switching shuffle on changes other state: it loads the playlist and turns
                // off single-track looping. Switching it off leaves looping and repeatList as they
                // were.
                shuffle = intent.getBooleanExtra("shuffle", false);
                if (shuffle) {
                    ensurePlaylistLoaded(); // 随机播放前加载播放列表
                    setLooping(false);
                }
                break;
            case SET_LIST_REPEAT_ACTION:
                // Changes list repeat alone and leaves shuffle and looping unchanged.
                repeatList = intent.getBooleanExtra("list_repeat", false);
                break;
        }
    }

    /**
     * Maps a mode number to the three flags so that only one mode is active: 0 is list repeat, 1
     * is a single-track loop, and any other value is shuffle. For example, mode 2 gives shuffle
     * true, repeatList false and looping false.
     */
    private void setRepeatMode(int mode) {
        if (mode == 0) {
            // 列表循环
            shuffle = false;
            repeatList = true;
            setLooping(false);
        } else if (mode == 1) {
            // 单曲循环
            shuffle = false;
            repeatList = false;
            setLooping(true);
        } else {
            // 随机播放
            shuffle = true;
            repeatList = false;
            setLooping(false);
        }
    }

    private void setLooping(boolean looping) {
        // The field is kept because prepareMediaPlayer copies it into each new player; the current
        // player, if one exists, gets it at once.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    private void requestState() {
        broadcastPlaybackUpdate();
    }

    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
    }

    private void unregisterNoisyReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is swallowed here so onDestroy can call this every time.
            unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Tears everything down and stops the service. The broadcast is sent after the player is
     * released, so listeners get position 0, duration 0, not playing, playlist size 0 and id -1,
     * while the uncleared currentMusic still supplies the last song id.
     */
    private void stopPlayback() {
        clearPlaylist();
        releasePlayer();
        playing = false;
        handler.removeCallbacks(progressRunnable);
        abandonAudioFocus();
        stopForeground(true);
        stopSelf();
        broadcastPlaybackUpdate();
    }

    private void updateNotification() {
        if (notificationManager != null) {
            // Posting under the same NOTIFICATION_ID replaces the existing notification instead of
            // adding another.
            notificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理资源
        unregisterNoisyReceiver();
        // Cancelling the timer keeps its onFinish from calling stopPlayback after the service is
        // destroyed.
        cancelSleepTimer();
        handler.removeCallbacks(progressRunnable);
        releasePlayer();
        abandonAudioFocus();
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // With no binder, the service can be controlled only through started intents, and its
        // state is read through the local broadcasts.
        return null; // 不提供绑定
    }

    // --- 音频焦点管理 ---
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 重新获得焦点，恢复播放
                if (mediaPlayer != null && !mediaPlayer.isPlaying() && resumeOnFocusGain) {
                    startPlayback();
                }
                resumeOnFocusGain = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 永久失去焦点 (如其他播放器开始播放)，停止播放并释放资源
                resumeOnFocusGain = false;
                // A permanent loss stops the whole service, which also clears the playlist.
                stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 暂时失去焦点 (如电话来电)，暂停播放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // The flag is set only if the player was really playing, so a player the user
                    // had already paused is not resumed when focus returns.
                    resumeOnFocusGain = true;
                }
                pausePlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 暂时失去焦点，但可以降低音量，这里直接暂停
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    resumeOnFocusGain = true;
                    pausePlayback();
                }
                break;
        }
    }

    // --- 播放控制逻辑 ---

    private void startPlayback() {
        // Rebuilds the player for currentMusic when none exists; with no current track there is
        // nothing to start.
        if (mediaPlayer == null) {
            if (currentMusic == null) return;
            prepareMediaPlayer(currentMusic);
            if (mediaPlayer == null) return;
        }

        // 如果歌曲停留在末尾，从头开始播放
        if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() - 500) { // 留出500ms的余量
            mediaPlayer.seekTo(0);
        }

        if (!mediaPlayer.isPlaying()) {
            // Focus is requested on every start. If it is refused, the player stays paused and no
            // notification or broadcast is sent.
            int result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, // 流类型
                    AudioManager.AUDIOFOCUS_GAIN); // 获取完全焦点

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mediaPlayer.start();
                playing = true;

                // 启动前台服务，显示通知
                startForeground(NOTIFICATION_ID, buildNotification());

                // Starts the one-second progress loop, which pausePlayback and the stop paths
                // remove.
                handler.post(progressRunnable);
                broadcastPlaybackUpdate();
            }
        }
    }

    private void pausePlayback() {
        // Does nothing when there is no player or it is already paused, so repeated pause intents
        // send no extra broadcasts.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playing = false;
            handler.removeCallbacks(progressRunnable);
            // 暂停时不释放播放器，但停止前台服务
            stopForeground(false);
            // The notification is posted again because playing is now false: its button switches
            // to play and it is no longer ongoing, so it can be swiped away.
            updateNotification();
            broadcastPlaybackUpdate();
        }
    }

    private void playSong(MusicTrack music) {
        // App.currentMusic is set first, even if preparing this track fails later. When the songId
        // matches the loaded track, the existing player is resumed instead of restarted, so its
        // position is kept.
        App.currentMusic = music;
        if (currentMusic != null && currentMusic.songId == music.songId && mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                startPlayback();
            }
            return;
        }

        // 准备并播放新歌曲
        prepareMediaPlayer(music);
        // A failed prepare leaves no player, so startPlayback would rebuild the previous track.
        if (mediaPlayer != null) startPlayback();
    }

    /**
     * Picks the next index. Shuffle chooses a random index different from the current one;
     * otherwise it takes the following index and wraps to 0 only with list repeat. For example, at
     * index 4 of 5 tracks with no repeat, playback ends and the notification shows paused instead
     * of wrapping around.
     */
    private void playNext() {
        int nextIndex = 0;
        if (playlist == null || playlist.size() < 1) return;
        if (shuffle) {
            if (playlist.size() == 1) {
                nextIndex = 0; // 只有一首歌，重置为第一首
            } else {
                // The loop can only end with at least two tracks to choose from, which the size
                // check above ensures.
                do {
                    nextIndex = random.nextInt(playlist.size());
                } while (nextIndex == playlistIndex); // 避免再次播放相同的歌曲
            }
        } else {
            nextIndex = playlistIndex + 1;
            if (nextIndex >= playlist.size()) {
                if (repeatList == true) {
                    nextIndex = 0; // 列表循环
                } else {
                    playing = false;
                    broadcastPlaybackUpdate();
                    handler.removeCallbacks(progressRunnable);
                    stopForeground(false);
                    updateNotification();
                    return; // 不循环且不随机，则停止播放
                }
            }
        }
        playlistIndex = nextIndex;
        playSong(playlist.get(nextIndex));
    }

    private void playPrevious() {
        int prevIndex = 0;
        // With zero or one track, going back does nothing. Otherwise it steps back one index;
        // before index 0 it wraps to the last track with list repeat and stays at 0 without it.
        // For example, index 0 of 4 tracks with repeat goes to index 3.
        if (playlist == null || playlist.size() <= 1) {
            return;
        }
        if (shuffle) {
            prevIndex = playlistIndex -1;
            if (prevIndex < 0) {
                if (repeatList == true) {
                    prevIndex = playlist.size() - 1; // 列表循环
                } else {
                    prevIndex = 0; // 不循环则回到第一首
                }
            }
        } else {
            prevIndex = playlistIndex -1;
            if (prevIndex < 0) {
                if (repeatList == true) {
                    prevIndex = playlist.size() - 1; // 列表循环
                } else {
                    prevIndex = 0; // 不循环则回到第一首
                }
            }
        }
        if (prevIndex >= 0 && prevIndex < playlist.size()) {
            playlistIndex = prevIndex;
            playSong(playlist.get(playlistIndex));
        }
    }

    private void releasePlayer() {
        // After release, mediaPlayer is null, which startPlayback, seekTo and broadcastState treat
        // as no player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces any existing player with a new one that is prepared synchronously for the track.
     * filePath is first looked up as the name of a raw resource in this package; if no such
     * resource exists, the id is 0 and filePath is used directly as a path or URI.
     */
    private void prepareMediaPlayer(MusicTrack music) {
        try {
            // 确保旧的 MediaPlayer 被释放
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // 设置数据源（资源文件或 URI）
            int resourceId = getResources().getIdentifier(music.filePath, "raw", getPackageName());

            if (resourceId != 0) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(resourceId);
                try {
                    mediaPlayer.setDataSource(afd);
                } finally {
                    // Closed in finally so the descriptor is released even when setDataSource
                    // throws.
                    afd.close();
                }
            } else {
                mediaPlayer.setDataSource(music.filePath);
            }

            // prepare blocks the calling thread, here the main thread, until the source is ready.
            mediaPlayer.prepare(); // 同步准备
            mediaPlayer.setLooping(looping); // 设置单曲循环模式

            currentMusic = music;
            // Resetting the counter on success means that only consecutive failures count toward
            // the limit.
            prepareFailures = 0;

        } catch (IOException e) {
            Log.e(TAG, "初始化播放器失败", e);
            // 释放未准备好的播放器
            mediaPlayer.release();
            mediaPlayer = null;
            // On failure, skips to the next song when there is more than one and fewer failures in a
            // row than songs; otherwise stops the service.
            if (playlist != null && playlist.size() > 1 && ++prepareFailures < playlist.size()) {
                playNext();
            } else {
                prepareFailures = 0;
                stopPlayback();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With App.playStopEnabled, the end of a track ends playback the way the sleep timer does:
        // the timer is cancelled, its finish broadcast is sent and the notification shows paused.
        // The service and playlist are kept, though.
        if (App.playStopEnabled) {
            cancelSleepTimer();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SLEEP_TIMER_FINISH_ACTION));
            playing = false;
            broadcastPlaybackUpdate(); // 广播上次位置和最大时长
            handler.removeCallbacks(progressRunnable);
            stopForeground(false);
            updateNotification();
            return;
        }
        if (looping) {
            // 如果设置了 setLooping(true)，这里不需要手动调用 start()
            return;
        }

        // 播放完毕，自动播放下一首或停止
        if (playlist != null && playlist.size() > 1) {
            playNext();
        } else {
            playing = false;
            broadcastPlaybackUpdate(); // 广播上次位置和最大时长
            handler.removeCallbacks(progressRunnable);
            stopForeground(false);
            updateNotification();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "播放错误: what=" + what + ", extra=" + extra);
        // 播放出错，尝试播放下一首或停止服务
        if (playlist != null && playlist.size() > 1) {
            playNext(); // 尝试播放下一首
        } else {
            stopPlayback(); // 停止服务
        }
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called as well.
        return true; // 表示错误已处理
    }

    private void clearPlaylist() {
        // The id is reset to -1, which makes ensurePlaylistLoaded choose the recent-tracks list
        // the next time it loads.
        playlist.clear();
        playlistId = -1;
        playlistIndex = 0;
    }

    private void startPlaylist(boolean isHistory, long collectionId, int index) {
        // Loads recent tracks or a collection, copies the result into a new list, clamps the start
        // index and plays it. An empty or null result leaves the previous playlist and playback as
        // they were. playlistId is stored even for the history list, so it is whatever id came
        // with the intent, -1 by default.
        List<MusicTrack> list;
        if (isHistory) {
            list = MusicRepository.getInstance(getApplicationContext()).getRecentTracks();
        } else {
            list = MusicRepository.getInstance(getApplicationContext()).getCollectionTracks(collectionId);
        }

        if (list == null || list.isEmpty()) {
            Log.e(TAG, "播放列表为空或加载失败");
            return;
        }

        playlist = new ArrayList<>(list); // 替换当前播放列表上下文
        playlistId = collectionId;

        // An index outside the list starts from the top; for example, index 7 in a 5-track list
        // plays index 0.
        if (index < 0 || index >= playlist.size()) {
            index = 0;
        }
        playlistIndex = index;

        playSong(playlist.get(index));
        // Sent after playSong, so the broadcast carries the new index, size and player state.
        broadcastState();
    }
    /**
     * 确保播放列表已加载
     */
    private void ensurePlaylistLoaded() {
        // Reloads only when the list is empty; a stored id picks that collection, and -1 picks the
        // recent tracks.
        if (playlist == null || playlist.size() == 0) {
            if (playlistId != -1) {
                playlist = MusicRepository.getInstance(getApplicationContext()).getCollectionTracks(playlistId);
            } else {
                playlist = MusicRepository.getInstance(getApplicationContext()).getRecentTracks();
            }
        }
    }

    /**
     * Removes the first entry with this id and keeps playlistIndex on the same track, or on a
     * neighbour when the current track is removed. For example, while playing index 3 of 5:
     * removing index 1 moves the index to 2; removing index 3 plays the track that slides into
     * index 3; and if the current track was last at index 4, removing it plays the new last track
     * at index 3.
     */
    private void removeSongFromPlaylist(int songId) {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }

        // 1. 找到待删除的索引
        int indexToRemove = -1;
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).songId == songId) {
                indexToRemove = i;
                break;
            }
        }

        if (indexToRemove == -1) {
            // 歌曲不在播放列表中
            return;
        }

        // 判断是否删除了当前正在播放的歌曲
        final boolean isCurrentSong = (playlistIndex == indexToRemove);

        // 2. 从列表中移除歌曲
        playlist.remove(indexToRemove);

        // 3. 处理播放器状态
        if (playlist.isEmpty()) {
            // 整个播放列表空了，停止播放并清理服务
            stopPlayback();
            return;
        }

        if (isCurrentSong) {
            // 情况A：删除了当前正在播放的歌曲

            // 尝试播放原列表中该位置的下一首歌
            if (indexToRemove < playlist.size()) {
                playlistIndex = indexToRemove;
            } else {
                // 如果删除的是最后一首歌，则播放新的最后一首歌
                playlistIndex = playlist.size() - 1;
            }

            // 播放新的当前歌曲
            playSong(playlist.get(playlistIndex));

        } else {
            // 情况B：删除了不在播放的歌曲

            // 只有当被删除的歌曲位于当前播放歌曲之前时，才需要调整索引
            if (indexToRemove < playlistIndex) {
                playlistIndex--;
            }

            // 播放器继续播放，无需操作
        }

        // 更新通知栏上的歌曲信息（可能包含列表位置信息）
        updateNotification();
        broadcastPlaybackUpdate();

        if (!isCurrentSong) {
            broadcastState();
        }
    }

    // --- 通知栏与前台服务 ---
    private void createNotificationChannel() {
        // Channels exist only on Android 8 and later; on earlier versions CHANNEL_ID is ignored.
        // Low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID,
                    "音乐播放",
                    NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setDescription("音乐播放控制");
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    private String getPlaylistStatusText() {
        // 如果处于播放列表模式 (列表大于1且有当前索引)
        if (playlist != null && playlist.size() > 1 && playlistIndex >= 0) {
            return String.format("列表 %d/%d",
                    playlistIndex + 1,
                    playlist.size());
        }

        // 孤立歌曲或状态未知时
        return playing ? "播放中" : "暂停";
    }

    private Notification buildNotification() {
        // 点击通知栏：启动 MusicPalyActivity
        Intent notificationIntent = new Intent(this, MusicPalyActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Action Intents
        // 播放/暂停
        Intent playPauseIntent = new Intent(this, MusicService.class);
        // The action follows playing at the time the notification is built, so it has to be
        // rebuilt after each state change for the button to send the right command.
        // FLAG_UPDATE_CURRENT updates the existing PendingIntent with that action.
        playPauseIntent.setAction(playing ? PAUSE_ACTION : PLAY_ACTION);
        PendingIntent playPausePending = PendingIntent.getService(this, 1, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 上一首
        Intent prevIntent = new Intent(this, MusicService.class);
        prevIntent.setAction(PREV_ACTION);
        PendingIntent prevPending = PendingIntent.getService(this, 2, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 下一首
        Intent nextIntent = new Intent(this, MusicService.class);
        nextIntent.setAction(NEXT_ACTION);
        PendingIntent nextPending = PendingIntent.getService(this, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 样式
        MediaStyle mediaStyle = new MediaStyle().setShowActionsInCompactView(0, 1, 2);

        // 构建通知
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(currentMusic != null ? currentMusic.musicName : "音乐播放器")
                .setContentText(getPlaylistStatusText())
                .setSmallIcon(R.mipmap.logo) // 设置小图标
                .setContentIntent(pendingIntent) // 点击启动播放界面
                .addAction(R.drawable.music_play_prev, "上一首", prevPending)
                .addAction(playing ? R.drawable.music_stop_notify_icon : R.drawable.music_play_notify_icon, playing ? "暂停" : "播放", playPausePending) // 播放/暂停按钮
                .addAction(R.drawable.music_play_next, "下一首", nextPending)
                .setStyle(mediaStyle)
                .setPriority(NotificationCompat.PRIORITY_LOW) // 优先级：低
                .setOngoing(playing) // 播放中时常驻通知栏
                .build();
    }

    private void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    // --- 定时关闭服务 ---
    public void startSleepTimer(long seconds) {
        // Replaces any running timer. For example, 90 seconds gives millisInFuture 90000 and about
        // ninety tick broadcasts carrying the remaining milliseconds. When it finishes, it stops
        // playback and the service.
        cancelSleepTimer(); // 取消旧的定时器

        long millisInFuture = seconds * 1000L;
        long countDownInterval = 1000L; // 每秒更新一次

        sleepTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 广播剩余时间
                Intent tickIntent = new Intent(SLEEP_TIMER_TICK_ACTION);
                tickIntent.putExtra(TIME_REMAINING_EXTRA, millisUntilFinished);
                LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(tickIntent);
            }

            @Override
            public void onFinish() {
                // 广播完成信息
                LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(new Intent(SLEEP_TIMER_FINISH_ACTION));

                // 停止服务
                stopPlayback();
            }
        };
        sleepTimer.start();
    }

    public void cancelSleepTimer() {
        // Does nothing when no timer is running, so onDestroy and onCompletion can call it in any
        // state.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    // --- 状态广播 ---
    private void broadcastState() {
        // Sends a full snapshot through LocalBroadcastManager, so only receivers in this app's
        // process get it. Without a player, position and duration are 0 and the player is not
        // playing; without a track, the song id is -1. playlist must not be null, because its size
        // is read.
        Intent intent = new Intent(PLAYBACK_UPDATE_ACTION);
        if (mediaPlayer != null) {
            intent.putExtra(CURRENT_POSITION_EXTRA, mediaPlayer.getCurrentPosition());
            intent.putExtra(DURATION_EXTRA, mediaPlayer.getDuration());
            intent.putExtra(IS_PLAYING_EXTRA, mediaPlayer.isPlaying());
        } else {
            intent.putExtra(IS_PLAYING_EXTRA, false);
            intent.putExtra(CURRENT_POSITION_EXTRA, 0);
            intent.putExtra(DURATION_EXTRA, 0);
        }
        if (currentMusic != null) {
            intent.putExtra(SONG_ID_EXTRA, currentMusic.songId);
        } else {
            intent.putExtra(SONG_ID_EXTRA, -1);
        }
        intent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
        intent.putExtra(CURRENT_INDEX_EXTRA, playlistIndex);
        intent.putExtra(PLAYLIST_SIZE_EXTRA, playlist.size());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastPlaybackUpdate() {
        // Both names send the same intent; callers use either one.
        broadcastState();
    }

    // --- 音频焦点管理 ---
    private void abandonAudioFocus() {
        // Gives up the focus requested in startPlayback, so this listener stops receiving focus
        // changes.
        audioManager.abandonAudioFocus(this);
    }
}

/*
 * Builds the music home screen and its mini player bar. onCreateView fills a six-item recommended
 * row, a four-column grid filtered by category tabs, and a banner carousel with dot indicators,
 * then starts a 3-second auto-scroll and registers a local broadcast receiver. initBanner must run
 * before initIndicators because the dots are made from the banner list. Track taps go through
 * playMusic, which stops the service and opens the player screen, while the bar's controls send
 * play, pause or playlist intents to MusicService. Service broadcasts refresh the progress ring
 * and update playing and playlistId, which the bar's buttons read.
 */
package com.miredor.alarmclock.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.media.MusicRepository;
import app.model.MusicTrack;
import app.model.SongRecord;
import app.music.BannerAdapter;
import app.music.MusicAllAdapter;
import app.music.MusicListAdapter;
import app.music.TitleAdapter;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.AllMusicActivity;
import com.miredor.alarmclock.music.JXSYActivity;
import com.miredor.alarmclock.music.MusicPalyActivity;
import com.miredor.alarmclock.music.service.MusicService;
import com.miredor.alarmclock.music.view.CircularProgressBar;
import com.miredor.alarmclock.music.view.HistoryPlayDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐首页
 */
public class SleepFragment extends Fragment {

    @BindView(R.id.music_play_icon)
    ImageView musicPlayIcon;
    @BindView(R.id.music_play_layout)
    RelativeLayout musicPlayLayout;
    @BindView(R.id.progress_bar)
    CircularProgressBar progressBar;
    @BindView(R.id.music_name)
    TextView musicName;
    @BindView(R.id.music_icon)
    ImageView musicIcon;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.selected_recyclerView)
    RecyclerView mSelectedRecyclerView;
    @BindView(R.id.type_recyclerView)
    RecyclerView typeRecyclerView;
    /**
     * Holds the auto-scroll posts; onStop and onDestroy remove them from here.
     */
    private Handler handler = new Handler();
    private ViewPager2 bannerPager;
    private BannerAdapter bannerAdapter;
    private Runnable autoScrollTask;
    List<MusicTrack> banners = new ArrayList<>();
    /**
     * Cleared and refilled in place when a category tab is picked, then its adapter is notified.
     */
    List<MusicTrack> gridList = new ArrayList<>();
    List<MusicTrack> selectedList = new ArrayList<>();
    View rootView;
    /**
     * Set by onStop and read by onStart, so auto-scroll restarts only after a stop.
     */
    boolean stoppedInBackground = false;
    /**
     * Last playing state reported by the service; chooses pause or play when the bar's button is
     * tapped.
     */
    boolean playing = false;
    TitleAdapter typeAdapter;
    MusicAllAdapter gridAdapter;
    MusicListAdapter selectedAdapter;
    /**
     * Lets onDestroyView unregister the receiver only if it was registered.
     */
    boolean receiverRegistered = false;
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to position 0, duration 0, not playing and playlist -1.
            if ("com.miredor.alarmclock.music.PLAYBACK_UPDATE".equals(intent.getAction())) {
                int currentPosition = intent.getIntExtra("current_position", 0);
                int duration = intent.getIntExtra("duration", 0);
                playing = intent.getBooleanExtra("is_playing", false);
                playlistId = intent.getLongExtra("playlist_id", -1);
                // 更新进度条和播放按钮状态
                updateProgress(currentPosition, duration, playing);
            }
        }
    };
    /**
     * Static, so the last reported playlist outlives view and fragment recreation; -1 means no
     * playlist, which the history dialog callback checks.
     */
    public static long playlistId = -1;
    /**
     * 播放音
     */
    private void playMusic(MusicTrack data) {
        // Null tracks are ignored; otherwise the bar is shown, the service is stopped, the track
        // is saved as recent and the player screen opens with it.
        if (data == null) {
            return;
        }
        if (null != musicPlayLayout && musicPlayLayout.getVisibility() == View.GONE) {
            musicPlayLayout.setVisibility(View.VISIBLE);
        }
        sendAction("ACTION_STOP");
        MusicRepository instance = MusicRepository.getInstance(getActivity());
        instance.addRecentRecord(data);
        Intent intent = new Intent(getActivity(), MusicPalyActivity.class);
        intent.putExtra("musicInfo", data);
        startActivity(intent);
    }

    /**
     * 初始化音乐界面数据
     */
    private void initMusicLists() {
        // The recommended row keeps only the first six tracks, so subList needs at least six or it
        // throws; selectedList then refers to that sublist, which the click listener reads at tap
        // time.
        selectedList.clear();
        selectedList.addAll(MusicRepository.getRecommendedTracks());
        selectedList = selectedList.subList(0, 6);
        selectedAdapter = new MusicListAdapter(getContext(), selectedList, true, new MusicListAdapter.OnSongClickListener() {
            @Override
            public void onItemClick(int position) {
                playMusic(selectedList.get(position));
            }
        });
        mSelectedRecyclerView.setHasFixedSize(true);
        LinearLayoutManager selectedManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSelectedRecyclerView.setLayoutManager(selectedManager);
        mSelectedRecyclerView.setAdapter(selectedAdapter);

        // 网格部分
        gridList.clear();
        gridList.addAll(MusicRepository.getMoodTracks());
        gridAdapter = new MusicAllAdapter(getContext(), gridList, new MusicAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playMusic(gridList.get(position));
            }
        });
        // Four columns with vertical scrolling turned off, so the grid lays out all its rows and
        // never scrolls on its own.
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setAdapter(gridAdapter);
        typeAdapter = new TitleAdapter(getContext(), new TitleAdapter.OnTitleClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tab tap replaces the grid contents with at most 16 tracks, four full rows;
                // e.g. a category of 20 keeps its first 16.
                List<MusicTrack> tracksByCategory = MusicRepository.getTracksByCategory(position);
                gridList.clear();
                if (tracksByCategory.size() > 16) {
                    gridList.addAll(tracksByCategory.subList(0, 16));
                } else {
                    gridList.addAll(tracksByCategory);
                }
                gridAdapter.notifyDataSetChanged();
            }
        });
        typeRecyclerView.setHasFixedSize(true);
        LinearLayoutManager types = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        typeRecyclerView.setLayoutManager(types);
        typeRecyclerView.setAdapter(typeAdapter);
        MusicRepository musicRepository = MusicRepository.getInstance(getContext());
        List<SongRecord> recentRecords = musicRepository.getRecentRecords();
        // The newest recent record (index 0) becomes App.currentMusic, so the bar shows the last
        // played track before any broadcast arrives; with no records the existing App.currentMusic
        // is kept.
        if (null != recentRecords && recentRecords.size() > 0) {
            App.currentMusic = MusicRepository.findTrackById(recentRecords.get(0).songId);
        }
        if (null != App.currentMusic) {
            musicPlayLayout.setVisibility(View.VISIBLE);
            musicIcon.setBackgroundResource(App.currentMusic.icon);
            musicName.setText(App.currentMusic.musicName);
            // playing is only true if a broadcast reported it earlier in this fragment's life.
            if (playing) {
                musicPlayIcon.setBackgroundResource(R.drawable.music_stop_blue_icon);
            } else {
                musicPlayIcon.setBackgroundResource(R.drawable.music_play_blue_icon);
            }
        } else {
            musicPlayLayout.setVisibility(View.GONE);
        }
    }


    /*
     * 初始化圆点
     * */
    private void initIndicators() {

        // Adds one dot per banner track, so it must run after initBanner has filled banners.
        LinearLayout indicator = (LinearLayout) rootView.findViewById(R.id.indicator);

        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // 设置圆点大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 8 is not scaled by screen density.
            params.setMargins(8, 0, 8, 0); // 设置间距
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.music_point_normal);

            indicator.addView(dot);
        }

        // 默认选中第一个
        updateIndicator(0);
    }

    /*
     * 初始化Banner数据
     * */
    private void initBanner() {

        banners.clear();
        // banners must be filled before the adapter is built and before the start position
        // banners.size() * 1000 is worked out.
        banners.addAll(MusicRepository.getBannerTracks());
        bannerPager = (ViewPager2) rootView.findViewById(R.id.viewPager2);
        bannerAdapter = new BannerAdapter(getContext(), banners, new BannerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(MusicTrack track) {
                playMusic(track);
            }
        });
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(banners.size() * 1000, false); // 滚动到中间，制造“无限感”

        // 设置每页显示多个
        bannerPager.setClipToPadding(false);
        bannerPager.setClipChildren(false);
        bannerPager.setOffscreenPageLimit(3);

        // 设置右侧padding实现“露出”效果
        int pagerWidth = (int) (getResources().getDisplayMetrics().density * 32); // 微露边距
        bannerPager.setPadding(0, 0, pagerWidth, 0);

        bannerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Maps the large pager position back to a dot index, e.g. with 5 banners position
                // 5003 lights dot 3; this needs a non-empty banner list.
                updateIndicator(position % banners.size());
            }
        });
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmclock.music.PLAYBACK_UPDATE");

        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(playbackReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Both helpers send a command to MusicService through startService and need the fragment
     * attached, since they call getActivity().
     */
    private void sendAction(String action) {
        Intent service = new Intent(getActivity(), MusicService.class);
        service.setAction(action);
        getActivity().startService(service);
    }

    private void sendActionWithMusic(String action, MusicTrack track) {
        Intent service = new Intent(getActivity(), MusicService.class);
        service.setAction(action);
        service.putExtra("musicInfo", track);
        getActivity().startService(service);
    }

    /*
     * 开始自动轮播
     * */
    private void startAutoScroll() {
        // The task moves one page forward and reposts itself every 3000 ms; it is kept in
        // autoScrollTask so onStop can remove it.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                int currentItem = bannerPager.getCurrentItem();
                bannerPager.setCurrentItem(currentItem + 1, true);
                handler.postDelayed(this, 3000);
            }
        };
        handler.postDelayed(autoScrollTask, 3000);
    }

    private void updateIndicator(int selectedIndex) {

        // Looks the indicator row up on each call and lights only the dot at selectedIndex; an
        // index past the last dot leaves every dot grey.
        LinearLayout indicator = (LinearLayout) rootView.findViewById(R.id.indicator);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            if (i == selectedIndex) {
                dot.setBackgroundResource(R.drawable.music_point_select); // 点亮的
            } else {
                dot.setBackgroundResource(R.drawable.music_point_normal); // 默认灰的
            }
        }
    }

    private void updateProgress(int current, int duration, boolean isPlaying) {
        // The maximum is set before the position; the bar's icon and name come from
        // App.currentMusic unless its icon is -1.
        progressBar.setMaxProgress(duration);
        progressBar.setProgress(current);
        musicPlayIcon.setBackgroundResource(isPlaying ? R.drawable.music_stop_blue_icon : R.drawable.music_play_blue_icon);
        if (null != App.currentMusic) {
            if (App.currentMusic.icon != -1) {
                musicIcon.setBackgroundResource(App.currentMusic.icon);
                musicName.setText(App.currentMusic.musicName);
            }
        }
    }

    /**
     * Play and pause act on the current track and the last reported playing state; with no current
     * track both bar actions do nothing.
     */
    @OnClick({R.id.more_text, R.id.all_text, R.id.music_play_icon, R.id.music_play_layout, R.id.music_more_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_text:
                startActivity(new Intent(getActivity(), JXSYActivity.class));
                break;
            case R.id.all_text:
                startActivity(new Intent(getActivity(), AllMusicActivity.class));
                break;
            case R.id.music_play_icon:
                if (null != App.currentMusic) {
                    if (playing) {
                        sendActionWithMusic("ACTION_PAUSE", App.currentMusic);
                    } else {
                        sendActionWithMusic("ACTION_PLAY", App.currentMusic);
                    }
                }
                break;
            case R.id.music_play_layout:
                if (null != App.currentMusic) {
                    Intent intent = new Intent(getActivity(), MusicPalyActivity.class);
                    intent.putExtra("musicInfo", App.currentMusic);
                    startActivity(intent);
                }
                break;
            case R.id.music_more_icon:
                //打开历史播放列表
                new HistoryPlayDialog(getContext(), R.style.labelDialog, playlistId, new HistoryPlayDialog.OnSongSelectedListener() {
                    @Override
                    public void onSongSelected(int songId, int index) {
                        // A picked song becomes the current track; within a known playlist the
                        // service replays the playlist from the chosen index with the app's repeat
                        // mode, otherwise it plays the single track as new.
                        MusicTrack track = MusicRepository.findTrackById(songId);
                        if (track != null) {
                            App.currentMusic = track;
                            if (playlistId != -1) {
                                Intent service = new Intent(getActivity(), MusicService.class);
                                service.setAction("ACTION_PLAY_PLAYLIST");
                                service.putExtra("playlist_id", playlistId);
                                service.putExtra("current_index", index);
                                service.putExtra("repeat_mode", App.repeatMode);
                                service.putExtra("isHistoryList", false);
                                getActivity().startService(service);
                            } else {
                                sendActionWithMusic("ACTION_PLAY_NEW", App.currentMusic);
                            }
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sleep_layout, container, false);
        ButterKnife.bind(this, rootView);
        // initMusicLists uses the bound views, so it must follow ButterKnife.bind.
        initMusicLists();
        initBanner();//初始化Banner数据
        initIndicators();//初始化圆点
        startAutoScroll();//开始自动轮播
        registerReceiver();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view, so broadcasts no longer reach released views, and resets the
        // flag so this runs once.
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending auto-scroll post when the fragment itself is destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts auto-scroll only after a stop and only if onStop cleared the task, so two tasks
        // never post at once.
        if (stoppedInBackground) {
            if (autoScrollTask == null) {
                startAutoScroll();
            }
        }
        stoppedInBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stoppedInBackground = true;
        // Halts the carousel while stopped and clears the task so onStart knows to create a new
        // one.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
    }
}

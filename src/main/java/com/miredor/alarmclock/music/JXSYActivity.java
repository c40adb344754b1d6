/*
 * Shows recommended tracks in a two-column grid. Tapping a track records it as recently played and
 * opens the player screen with it. No service is started here. onCreate fills musicList before
 * setupRecyclerView, so the adapter starts with the loaded tracks.
 */
package com.miredor.alarmclock.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MusicRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;
import com.miredor.alarmclock.view.LabelIcons;

import app.model.MusicTrack;

import app.music.MusicListAdapter;

import java.util.ArrayList;
import java.util.List;

public class JXSYActivity extends AppCompatActivity {


    @BindView(R.id.selected_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter, so it is filled in place rather than replaced.
     */
    List<MusicTrack> musicList = new ArrayList<>();
    private MusicListAdapter adapter;

    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, true);
        setContentView(R.layout.music_jxsy_layout);
        ButterKnife.bind(this);
        loadMusicList();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // Two tracks are laid out per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new LabelIcons(2, 10));

        adapter = new MusicListAdapter(this, musicList, false, new MusicListAdapter.OnSongClickListener() {

            @Override
            public void onItemClick(int position) {
                // The recent-play record is written before the player screen opens. Both calls use
                // the tapped position in musicList.
                MusicRepository musicRepository = MusicRepository.getInstance(JXSYActivity.this);
                musicRepository.addRecentRecord(musicList.get(position));
                Intent intent = new Intent(JXSYActivity.this, MusicPalyActivity.class);
                intent.putExtra("musicInfo", musicList.get(position));
                JXSYActivity.this.startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void loadMusicList() {
        // Clearing first keeps repeated loads from adding duplicate tracks.
        musicList.clear();
        musicList.addAll(MusicRepository.getRecommendedTracks());
    }

    @Override
    public void onBackPressed() {
        // The same exit animation as the back button is applied after the default back handling.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}

/*
 * Lists every saved playlist from MusicRepository's collection map so several can be selected and
 * deleted together. A row tap flips that playlist's selected flag. all_selected_bt sets all rows
 * to one state. del_bt removes the selected rows, then either saves the remaining playlists
 * through saveCollections or, when none are left, writes the stored playlist data through settings
 * instead.
 */
package com.miredor.alarmclock.music;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;

import storage.LocalStorage;

import app.media.MusicRepository;
import app.model.Playlist;
import app.music.PlaylistAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 歌单管理界面
 */
public class PlayListManagerctivity extends AppCompatActivity {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Replaced by a new list when saved playlists exist, so it is filled in setupList before the
     * adapter receives it.
     */
    List<Playlist> playLists = new ArrayList<>();


    private PlaylistAdapter playListAdapter;
    boolean allSelected = false;
    LocalStorage settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(PlayListManagerctivity.this, 0, true);

        setContentView(R.layout.music_playlist_manage_layout);

        ButterKnife.bind(this);

        setupList();

    }


    private void setupList() {
        settings = new LocalStorage(this);
        // The list is rebuilt from the map's values only when the map is non-null and non-empty;
        // otherwise it stays empty and the screen shows no rows.
        playLists.clear();
        Map<Long, Playlist> collMap = MusicRepository.getInstance(this).getCollectionMap();
        if (collMap != null && collMap.size() > 0) {
            playLists = new ArrayList<>(collMap.values());
        }


        playListAdapter = new PlaylistAdapter(this, playLists, true, new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Flips the tapped row only, leaving allSelected as it was.
                playLists.get(pos).selected = !playLists.get(pos).selected;
                playListAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(playListAdapter);
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        super.onBackPressed();
    }

    @OnClick({R.id.back_bt, R.id.all_selected_bt, R.id.del_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt: {
                onBackPressed();
            }
            break;
            case R.id.all_selected_bt: {
                // allSelected tracks only presses of this button, not row taps, so the first press
                // always selects every row even when some rows were already selected.
                allSelected = !allSelected;
                for (int i = 0; i < playLists.size(); i++) {
                    Playlist info = playLists.get(i);
                    if (allSelected) {
                        info.selected = true;
                    } else {
                        info.selected = false;
                    }
                }
                playListAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.del_bt: {
                // Removing through the iterator avoids the ConcurrentModificationException a list
                // remove inside for-each would raise.
                Iterator<Playlist> iterator = playLists.iterator();
                while (iterator.hasNext()) {
                    Playlist info = iterator.next();
                    if (info.selected) {
                        iterator.remove();
                    }
                }

                playListAdapter.notifyDataSetChanged();

                // An empty result goes to settings.setPlaylistData, while any remaining playlists
                // are saved as the new collection.
                if (playLists == null || playLists.size() == 0) {
                    settings.setPlaylistData("");
                } else {

                    /*重新保存*/
                    MusicRepository.getInstance(PlayListManagerctivity.this).saveCollections(playLists);
                }
            }
            break;
        }
    }
}

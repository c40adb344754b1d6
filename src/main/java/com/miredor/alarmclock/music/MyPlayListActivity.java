/*
 * Lists the user's playlists from the repository's collection map, opens a playlist's detail
 * screen on tap, opens the manager screen from the edit text, and creates new playlists through a
 * name dialog. playLists is the list shared with PlaylistAdapter. When the detail or manager
 * screen returns RESULT_OK, it is cleared and refilled from the repository in place. Each change
 * is followed by notifyDataSetChanged and updateEmptyState, which switches between the list and
 * the empty view and sets the card background.
 */
package com.miredor.alarmclock.music;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MusicRepository;
import app.music.PlaylistAdapter;
import app.model.Playlist;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.view.CreatePlaylistDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPlayListActivity extends AppCompatActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.item_layout)
    RelativeLayout itemLayout;
    @BindView(R.id.edit_text)
    TextView editText;

    private PlaylistAdapter playListAdapter;
    /**
     * Becomes the adapter's list in initViews and is only mutated in place after that, so the
     * adapter keeps seeing it.
     */
    List<Playlist> playLists = new ArrayList<>();
    /**
     * Used for both the detail and the manager launches, so an OK result from either triggers the
     * same reload.
     */
    public static final int PLAYLIST_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, Color.TRANSPARENT, true);
        setContentView(R.layout.music_my_playlist_layout);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        Map<?, Playlist> map = MusicRepository.getInstance(this).getCollectionMap();
        // With a null or empty map the initial empty list stays; otherwise the order is the map's
        // iteration order of its values.
        if (map != null && map.size() > 0) {
            playLists = new ArrayList<>(map.values());
        }
        // The adapter is built after playLists may have been replaced, so it holds the final
        // instance.
        playListAdapter = new PlaylistAdapter(this, playLists, false, new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MyPlayListActivity.this, PlayListDetailActivity.class);
                // The whole Playlist object travels as the "playlist" extra; changes made on the
                // detail screen come back only through the reload in onActivityResult.
                intent.putExtra("playlist", playLists.get(position));
                startActivityForResult(intent, PLAYLIST_REQUEST_CODE);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(playListAdapter);

        updateEmptyState();
    }

    public void updateEmptyState() {
        if (playLists == null || playLists.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            // An empty state uses a plain white background and hides the edit text; otherwise the
            // rounded shape is used.
            itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundResource(R.drawable.main_bg_shape_corner);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLAYLIST_REQUEST_CODE && resultCode == RESULT_OK) {
            // Cleared and refilled rather than reassigned, because the adapter keeps this
            // instance.
            playLists.clear();
            Map<?, Playlist> map = MusicRepository.getInstance(this).getCollectionMap();
            if (map != null && map.size() > 0) {
                playLists.addAll(new ArrayList<>(map.values()));
            }
            playListAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @OnClick({R.id.back_bt, R.id.add_bt, R.id.edit_text, R.id.bottom_add_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_add_bt:
            case R.id.add_bt:
                CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(MyPlayListActivity.this, R.style.labelDialog, new CreatePlaylistDialog.OnPlaylistNameListener() {
                    @Override
                    public void onNameEntered(String playlistName) {
                        Playlist playlist = new Playlist();
                        // The id is taken from the current time in milliseconds; the playlist is
                        // shown first and saved to the repository after.
                        playlist.playlistId = System.currentTimeMillis();
                        playlist.playlistName = playlistName;
                        playLists.add(playlist);
                        playListAdapter.notifyDataSetChanged();
                        updateEmptyState();

                        MusicRepository.getInstance(MyPlayListActivity.this).saveCollection(playlist);
                    }
                });
                createPlaylistDialog.show();
                break;
            case R.id.edit_text:
                Intent intent = new Intent(MyPlayListActivity.this, PlayListManagerctivity.class);
                startActivityForResult(intent, PLAYLIST_REQUEST_CODE);
                break;
            case R.id.back_bt:
                // Finishes without setting a result and plays the custom enter and return
                // animations.
                this.finish();
                this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            default:
                break;
        }
    }

}

/*
 * Shows one playlist, received as a serializable "playlist" extra, as a list of tracks that can be
 * played, extended and edited. musicList backs the adapter and is filled from the playlist's song
 * ids. Every change follows the same order: update musicList, notify the adapter, call refreshView
 * to sync the count and the empty state, and save playList.songIds through
 * MusicRepository.saveCollection. The flags editMode, hasMusic, allChecked, anySelected and
 * canDelete decide which buttons respond. onItemSelected, the onClick branches and refreshView
 * keep those flags in step with the rows.
 */
package com.miredor.alarmclock.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ItemTouchCallback;
import app.media.MusicRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.view.EditPlaylistDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;

import storage.LocalStorage;

import app.model.MusicTrack;
import app.model.Playlist;
import app.music.PlaylistDetailAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 歌单详情
 */
public class PlayListDetailActivity extends AppCompatActivity {

    /**
     * Request code for AllMusicActivity; onActivityResult only acts on a result carrying this
     * code.
     */
    public static final int REQUEST_ADD_MUSIC = 100;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.song_num_text)
    TextView songNumText;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    @BindView(R.id.all_play_bt)
    ImageView allPlayBt;
    @BindView(R.id.repeat_icon)
    ImageView repeatIcon;
    @BindView(R.id.edit_bt)
    ImageView editBt;
    @BindView(R.id.cancel_bt)
    TextView cancelBt;

    @BindView(R.id.all_selected_bt)
    TextView allSelectedBt;
    @BindView(R.id.del_bt)
    TextView delBt;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    /**
     * Mutated in place here, always followed by notifyDataSetChanged so the rows match.
     */
    List<MusicTrack> musicList = new ArrayList<>();
    PlaylistDetailAdapter musicAdapter;

    /**
     * Set only by refreshView; the play-all and edit buttons do nothing while it is false.
     */
    boolean hasMusic = false;
    /**
     * While true, row taps are ignored so selecting rows never starts playback.
     */
    boolean editMode = false;
    ItemTouchCallback touchCallback;
    ItemTouchHelper itemTouchHelper;
    /**
     * Enables del_bt; true only while at least one track has selected set.
     */
    boolean canDelete = false;
    boolean allChecked = false;
    boolean anySelected = false;
    /**
     * 1 selects the single-repeat icon, 2 the random icon, and any other value the plain repeat
     * icon.
     */
    int repeatMode = 0;
    Playlist playList;
    LocalStorage settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(PlayListDetailActivity.this, 0, true);
        setContentView(R.layout.music_playlist_detail_layout);
        ButterKnife.bind(this);

        settings = new LocalStorage(this);
        // Null when the extra is missing, in which case initView returns before filling the list
        // or creating the adapter.
        playList = (Playlist) getIntent().getSerializableExtra("playlist");

        initView();
    }

    private void initView() {

        if (playList == null)
            return;

        titleText.setText(playList.playlistName);
        musicList.clear();
        // Clearing first makes the list hold exactly the tracks MusicRepository returns for
        // playList.songIds.
        musicList.addAll(MusicRepository.getTracksByIds(playList.songIds));

        musicAdapter = new PlaylistDetailAdapter(this, musicList, new PlaylistDetailAdapter.PlaylistDetailListener() {
            @Override
            public void onItemClick(int position) {
                // In edit mode a tap is handled by the adapter's selection instead, so playback is
                // skipped.
                if (editMode)
                    return;

                MusicTrack info = musicList.get(position);

                    /*添加到最近播放列表*/
                MusicRepository.getInstance(PlayListDetailActivity.this).addRecentRecord(info);

                /*播放音乐页面*/
                Intent intent = new Intent(PlayListDetailActivity.this, MusicPalyActivity.class);
                // The tapped track is recorded as recent before the player opens with it under the
                // "musicInfo" key.
                intent.putExtra("musicInfo", info);
                startActivity(intent);

            }

            @Override
            public boolean onSaveRequested(boolean p) {
                // Always answers false to the adapter.
                return false;
            }

            @Override
            public void onItemSelected(int pos) {
                // Both flags are recomputed by scanning every row on each toggle; with three rows
                // and two selected, allChecked is false and anySelected true, so the button reads
                // 全选 and delete is enabled.
                allChecked = isAllChecked();
                if (allChecked) {
                    allSelectedBt.setText("取消全选");
                } else {
                    allSelectedBt.setText("全选");
                }

                anySelected = hasCheckedMusic();
                if (anySelected) {
                    canDelete = true;
                    delBt.setBackgroundResource(R.drawable.dialog_ok_shape_corner);
                } else {
                    canDelete = false;
                    delBt.setBackgroundResource(R.drawable.dialog_alpha_ok_shape_corner);
                }
            }

            @Override
            public void onEditClick(int position) {
                // The track is captured now so the delete callback can remove its id from the
                // playlist after the row itself is gone.
                final MusicTrack musicInfo = musicList.get(position);
                new EditPlaylistDialog(PlayListDetailActivity.this, R.style.labelDialog, new EditPlaylistDialog.OnDeleteListener(){

                    @Override
                    public void onDelete() {
                        if (musicList != null){
                            // The size check stops remove from throwing if the list shrank while
                            // the dialog was open.
                            if(musicList.size() > position)
                                musicList.remove(position);
                        }

                        musicAdapter.notifyDataSetChanged();
                        refreshView();

                        if(playList != null){
                            if(playList.songIds != null){
                                // Integer.valueOf selects List.remove(Object), which drops the
                                // matching id; with songIds [7, 3] and songId 3, remove(int) would
                                // try index 3 and throw.
                                playList.songIds.remove(Integer.valueOf(musicInfo.songId));
                                MusicRepository.getInstance(PlayListDetailActivity.this).saveCollection(playList);
                            }
                        }
                    }
                }).show();

            }

        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(musicAdapter);

        // Dragging stays off until edit_bt enables it on the callback.
        touchCallback = new ItemTouchCallback(musicAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Runs before the repeat icon is set so an empty playlist hides the icon first.
        refreshView();
        repeatMode = settings.getRepeatMode();
        repeatIcon.setBackgroundResource(repeatMode == 1 ?  R.drawable.music_single_repeat_icon1 : (repeatMode == 2 ?  R.drawable.music_random_repeat_icon1 : R.drawable.music_repeat_icon2));
    }

    /**
     * Returns true for an empty list, since no row fails the check.
     */
    public boolean isAllChecked() {
        for (MusicTrack info : musicList) {
            if (!info.selected) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean hasCheckedMusic() {
        for (MusicTrack info : musicList) {
            if (info.selected) {
                return true;
            }
        }

        return false;
    }

    /**
     * With three tracks the count reads "3个音频" and the list, repeat icon and active edit and play
     * icons are shown; an empty or null list shows the no-data layout and the inactive icons
     * instead.
     */
    public void refreshView() {
        if (musicList == null || musicList.size() == 0) {
            hasMusic = false;
            songNumText.setText("0个音频");
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            repeatIcon.setVisibility(View.GONE);
            editBt.setBackgroundResource(R.drawable.music_edit_icon);
            allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon);
        } else {
            hasMusic = true;
            songNumText.setText(musicList.size() + "个音频");
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            repeatIcon.setVisibility(View.VISIBLE);
            editBt.setBackgroundResource(R.drawable.music_edit_icon1);
            allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled pick, leaves the playlist unchanged.
        if(requestCode == REQUEST_ADD_MUSIC && resultCode == RESULT_OK){

            if(playList == null || musicAdapter == null)
                return;

            // The picked track arrives as a parcelable extra and is appended to both songIds and
            // musicList, so both keep the same order.
            MusicTrack musicInfo = data.getParcelableExtra("musicInfo");

            playList.songIds.add(musicInfo.songId);
            MusicRepository.getInstance(this).saveCollection(playList);

            musicList.add(musicInfo);
            musicAdapter.notifyDataSetChanged();

            refreshView();

        }
    }

    @Override
    public void onBackPressed() {
        // -1 is RESULT_OK, so the calling screen always receives success when this screen closes.
        setResult(-1);
        super.onBackPressed();
    }

    @OnClick({R.id.all_play_bt, R.id.edit_bt, R.id.cancel_bt, R.id.repeat_icon, R.id.back_bt, R.id.all_selected_bt, R.id.del_bt, R.id.bottom_add_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_add_bt:{

                    /*跳转到所有音乐列表*/
                Intent intent = new Intent(PlayListDetailActivity.this, AllMusicActivity.class);
                // Tells AllMusicActivity it was opened to pick a track, whose result returns
                // through REQUEST_ADD_MUSIC.
                intent.putExtra("addMusic", true);
                startActivityForResult(intent, REQUEST_ADD_MUSIC);
            }break;
            case R.id.back_bt: {
                onBackPressed();
            }
            break;
            case R.id.all_play_bt: {
                if (!hasMusic) return;

                // The current mode is copied into the static App.repeatMode before the player
                // starts.
                App.repeatMode = repeatMode;
                /*跳转到音乐播放页面*/
                Intent intent = new Intent(this, MusicPalyActivity.class);
                // Playback starts at index 0 of this playlist, identified by playlistId and marked
                // as not the history list.
                if(musicList != null && musicList.size() > 0)
                    intent.putExtra("musicInfo", musicList.get(0));
                intent.putExtra("start_index", 0);
                intent.putExtra("playlistId", playList.playlistId);
                intent.putExtra("isHistoryList", false);
                startActivity(intent);
            }
            break;
            // Entering edit mode turns on dragging and the adapter's sort mode and swaps the
            // toolbar for the bottom selection bar.
            case R.id.edit_bt: {
                if (!hasMusic) return;

                if (touchCallback != null)
                    touchCallback.setDragEnabled(true);
                editMode = true;
                musicAdapter.setSortMode(true);

                bottomLayout.setVisibility(View.VISIBLE);
                repeatIcon.setVisibility(View.GONE);
                editBt.setVisibility(View.GONE);
                cancelBt.setVisibility(View.VISIBLE);
                allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon);
            }
            break;
            case R.id.cancel_bt: {
                // Leaving edit mode restores the toolbar according to hasMusic, so an emptied
                // playlist keeps its repeat and edit icons hidden.
                editMode = false;

                if (touchCallback != null)
                    touchCallback.setDragEnabled(false);
                musicAdapter.setSortMode(editMode);

                bottomLayout.setVisibility(View.GONE);
                cancelBt.setVisibility(View.GONE);

                if (hasMusic) {
                    repeatIcon.setVisibility(View.VISIBLE);
                    editBt.setVisibility(View.VISIBLE);
                    allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon1);
                } else {
                    repeatIcon.setVisibility(View.GONE);
                    editBt.setVisibility(View.GONE);
                    allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon);
                }

            }
            break;
            case R.id.repeat_icon: {
                // Toggles between 0 and 2; a stored 1 goes to 0.
                if (repeatMode == 0) {
                    repeatMode = 2;
                } else {
                    repeatMode = 0;
                }
                // The new mode is stored before the icon is redrawn from it.
                settings.setRepeatMode(repeatMode);
                repeatIcon.setBackgroundResource(repeatMode == 1 ?  R.drawable.music_single_repeat_icon1 : (repeatMode == 2 ?  R.drawable.music_random_repeat_icon1 : R.drawable.music_repeat_icon2));
            }
            break;
            case R.id.all_selected_bt: {
                // Flips the last known state, which onItemSelected keeps in step with the rows.
                allChecked = !allChecked;
                for (int i = 0; i < musicList.size(); i++) {
                    if (allChecked) {
                        musicList.get(i).selected = true;
                    } else {
                        musicList.get(i).selected = false;
                    }
                }

                if (allChecked) {
                    allSelectedBt.setText("取消全选");
                } else {
                    allSelectedBt.setText("全选");
                }
                // On an empty list the select-all press sets allChecked true, but hasCheckedMusic
                // stays false, so delete remains disabled.
                anySelected = hasCheckedMusic();
                canDelete = anySelected;
                delBt.setBackgroundResource(canDelete ? R.drawable.dialog_ok_shape_corner : R.drawable.dialog_alpha_ok_shape_corner);
                musicAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.del_bt: {
                // canDelete is set in onItemSelected and by all_selected_bt, so a row must have
                // been checked first.
                if (!canDelete) return;

                // One pass with the iterator removes selected tracks and collects the survivors'
                // ids in musicList order; with ids [4, 8, 9] and 8 selected, the list keeps 4 and
                // 9 and songIds becomes [4, 9]. Removing through the iterator avoids the
                // ConcurrentModificationException a list remove inside for-each would raise.
                List<Integer> songIds = new ArrayList<>();
                Iterator<MusicTrack> it = musicList.iterator();
                while (it.hasNext()) {
                    MusicTrack info = it.next();
                    if (info.selected) {
                        it.remove();
                    }else {
                        songIds.add(info.songId);
                    }
                }

                musicAdapter.notifyDataSetChanged();

                /*保存删除后的歌单*/
                playList.songIds = songIds;
                MusicRepository.getInstance(this).saveCollection(playList);

                // Nothing stays selected after deletion, so the flags and the two buttons return
                // to their unselected state.
                canDelete = false;
                anySelected = false;
                allChecked = false;
                allSelectedBt.setText("全选");
                delBt.setBackgroundResource(R.drawable.dialog_alpha_ok_shape_corner);
                refreshView();
            }
            break;

        }
    }

}

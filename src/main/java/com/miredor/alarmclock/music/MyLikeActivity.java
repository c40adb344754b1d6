/*
 * Shows the favorites collection from MusicRepository as a list and lets the user play one track
 * or all of them, add tracks through AllMusicActivity, and, in an edit mode, select, drag and
 * delete tracks. musicList is the one list shared with PlaylistDetailAdapter. Each add or removal
 * changes it in place and is followed by notifyDataSetChanged and a refresh of the count and
 * empty-state views. The flags editMode, allSelected, anySelected and canDelete are kept in step
 * by the adapter's selection callback and the click handler. pendingSave, set by the adapter,
 * makes onDestroy ask the adapter to persist the order, and the repeat mode is read from
 * LocalStorage at start and written back on each toggle.
 */
package com.miredor.alarmclock.music;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import storage.LocalStorage;
import util.MusicListUtils;

import app.media.ItemTouchCallback;
import app.media.MusicRepository;
import app.music.PlaylistDetailAdapter;
import app.model.MusicTrack;
import app.model.Playlist;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.service.MusicService;
import com.miredor.alarmclock.music.view.EditPlaylistDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyLikeActivity extends AppCompatActivity {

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
     * Loaded in initViews; when the repository returns null, the list starts empty and the title
     * keeps its layout text.
     */
    Playlist playList;

    PlaylistDetailAdapter musicAdapter;
    /**
     * The adapter is handed this same instance, so it is only cleared, appended to or removed
     * from, never reassigned; a new list would leave the adapter showing the old one.
     */
    List<MusicTrack> musicList = new ArrayList<>();
    /**
     * Written by updateEmptyState and the bulk delete; edit mode cannot be entered while it is
     * false.
     */
    boolean hasMusic = false;
    boolean editMode = false;
    /**
     * The delete button returns early while this is false, and the button's background shows which
     * state holds.
     */
    boolean canDelete = false;
    /**
     * Drives the select-all button's label; that button flips it, while selection callbacks
     * recompute it from the tracks.
     */
    boolean allSelected = false;

    boolean anySelected = false;

    /**
     * Set from the adapter's save callback; when it is true at destroy time, the adapter is asked
     * once to persist the current order.
     */
    boolean pendingSave = false;

    LocalStorage playModeStore;
    /**
     * Mirrors the value in playModeStore; 1 and 2 each pick their own icon, and any other value
     * picks music_repeat_icon2.
     */
    int repeatMode = 0;

    ItemTouchCallback touchCallback;
    ItemTouchHelper itemTouchHelper;
    /**
     * onActivityResult treats only this code together with RESULT_OK as a track returned from
     * AllMusicActivity.
     */
    public static final int ADD_MUSIC_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, Color.TRANSPARENT, true);
        setContentView(R.layout.music_my_like_layout);
        ButterKnife.bind(this);

        // The store must exist before initViews, which reads the saved repeat mode from it.
        playModeStore = new LocalStorage(this);

        initViews();
    }

    private void initViews() {
        playList = MusicRepository.getInstance(this).getFavoriteCollection();
        if(playList != null) {
            musicList.clear();
            // Tracks are looked up by the playlist's song ids and prepared by MusicListUtils
            // before the adapter is created, so the first bind sees the prepared data.
            musicList.addAll(MusicRepository.getTracksByIds(playList.songIds));
            MusicListUtils.prepareTracks(this, musicList);
            titleText.setText(playList.playlistName);
        }

        musicAdapter = new PlaylistDetailAdapter(this, musicList, new PlaylistDetailAdapter.PlaylistDetailListener() {
            @Override
            public void onItemClick(int position) {
                // In edit mode, taps only affect selection inside the adapter, so no playback
                // starts.
                if(editMode){
                    return;
                }
                MusicTrack musicTrack = musicList.get(position);
                // The track is recorded as recent before the player opens, and it reaches the
                // player through the "musicInfo" extra.
                MusicRepository.getInstance(MyLikeActivity.this).addRecentRecord(musicTrack);
                Intent intent = new Intent(MyLikeActivity.this, MusicPalyActivity.class);
                intent.putExtra("musicInfo", musicTrack);
                startActivity(intent);
            }

            @Override
            public void onItemSelected(int count) {
                // Both flags are recomputed from every track's selected field rather than from
                // count, so they stay correct after select-all or removals.
                allSelected = isAllSelected();
                if (allSelected) {
                    allSelectedBt.setText("取消全选");
                } else {
                    allSelectedBt.setText("全选");
                }

                anySelected = isAnySelected();
                if(anySelected){
                    canDelete = true;
                    delBt.setBackgroundResource(R.drawable.dialog_ok_shape_corner);
                }else{
                    canDelete = false;
                    delBt.setBackgroundResource(R.drawable.dialog_alpha_ok_shape_corner);
                }
            }

            @Override
            public boolean onSaveRequested(boolean requested) {
                // Only records whether the adapter wants its order saved; the return value is
                // always false.
                pendingSave = requested;
                return false;
            }

            @Override
            public void onEditClick(int position) {
                // Position and track are captured now, but the delete callback runs later and
                // rechecks the size before removing, so a list that has shrunk does not throw.
                MusicTrack musicTrack = musicList.get(position);
                EditPlaylistDialog editPlaylist = new EditPlaylistDialog(MyLikeActivity.this, R.style.labelDialog, new EditPlaylistDialog.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        if(musicList != null && musicList.size() > position) {
                            musicList.remove(position);
                        }
                        musicAdapter.notifyDataSetChanged();
                        updateEmptyState();

                        // The repository is updated after the list and views, with the same true
                        // flag the bulk delete passes for each removed track.
                        MusicRepository.getInstance(MyLikeActivity.this).toggleFavorite(musicTrack.songId, true);
                    }
                });
                editPlaylist.show();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(musicAdapter);

        // The callback wraps the same adapter, so drags reorder the adapter's data; edit mode
        // turns dragging on and cancel, or emptying the list by delete, turns it off.
        touchCallback = new ItemTouchCallback(musicAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Header views are set once after loading; with no tracks, the list and the repeat icon
        // are hidden and the edit and play icons use their inactive drawables.
        updateEmptyState();

        // Example: a stored 2 shows music_random_repeat_icon1, a stored 0 shows
        // music_repeat_icon2.
        repeatMode = playModeStore.getRepeatMode();
        repeatIcon.setBackgroundResource(repeatMode == 1 ?
                R.drawable.music_single_repeat_icon1 :
                (repeatMode == 2 ? R.drawable.music_random_repeat_icon1 : R.drawable.music_repeat_icon2));
    }

    /**
     * Builds an explicit intent for MusicService that carries the action and one int extra under
     * the caller's key, and delivers it with startService.
     */
    private void sendServiceCommand(final String action, final String extra, final int position) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        intent.putExtra(extra, position);
        startService(intent);
    }

    /**
     * Stops at the first unselected track; an empty list yields true.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;
        for(MusicTrack musicTrack : musicList){
            if(!musicTrack.selected){
                isAllSelected = false;
                break;
            }
        }

        return isAllSelected;
    }

    /**
     * Stops at the first selected track; an empty list yields false.
     */
    public boolean isAnySelected() {
        boolean isAnySelected = false;
        for(MusicTrack musicTrack : musicList){
            if(musicTrack.selected){
                isAnySelected = true;
                break;
            }
        }

        return isAnySelected;
    }

    /**
     * Derives hasMusic and the header from the list size; for example, 3 tracks give the count
     * text "3个音频", a visible list and repeat icon, and the active edit and play drawables.
     */
    public void updateEmptyState() {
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
        // The returned track is appended at the end and passed to toggleFavorite with false, the
        // flag used only on this add path.
        if (requestCode == ADD_MUSIC_REQUEST_CODE && resultCode == RESULT_OK) {
            if(musicList != null && musicAdapter != null){
                MusicTrack musicTrack = data.getParcelableExtra("musicInfo");
                musicList.add(musicTrack);
                MusicRepository.getInstance(MyLikeActivity.this).toggleFavorite(musicTrack.songId, false);
                musicAdapter.notifyDataSetChanged();
                updateEmptyState();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller so it can reload; the header back button also goes
        // through here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @OnClick({R.id.back_bt, R.id.all_play_bt, R.id.repeat_icon, R.id.edit_bt,
            R.id.cancel_bt, R.id.all_selected_bt, R.id.del_bt, R.id.bottom_add_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_play_bt:
                if (musicList != null && musicList.size() > 0) {
                    // The repeat mode is copied into App.repeatMode before the player starts,
                    // beginning with the first track at index 0.
                    App.repeatMode = repeatMode;
                    MusicTrack musicTrack = musicList.get(0);
                    Intent intent = new Intent(MyLikeActivity.this, MusicPalyActivity.class);
                    intent.putExtra("musicInfo", musicTrack);
                    intent.putExtra("playlistId", 100L);
                    intent.putExtra("start_index", 0);
                    intent.putExtra("isHistoryList", false);
                    MyLikeActivity.this.startActivity(intent);
                }
                break;
            case R.id.bottom_add_bt:
                // Opens AllMusicActivity in adding mode; the chosen track comes back through
                // onActivityResult.
                Intent intent = new Intent(MyLikeActivity.this, AllMusicActivity.class);
                intent.putExtra("addMusic", true);
                startActivityForResult(intent, ADD_MUSIC_REQUEST_CODE);
                break;

            case R.id.repeat_icon:
                // Clicks switch between 0 and 2; a stored 1 goes to 0.
                if (repeatMode == 0) {
                    repeatMode = 2;
                } else {
                    repeatMode = 0;
                }

                // The value is persisted first and the icon redrawn after; since clicks only
                // produce 0 or 2, the single-repeat icon can appear only for a stored 1 at
                // startup.
                playModeStore.setRepeatMode(repeatMode);
                repeatIcon.setBackgroundResource(repeatMode == 1 ?
                        R.drawable.music_single_repeat_icon1 :
                        (repeatMode == 2 ? R.drawable.music_random_repeat_icon1 : R.drawable.music_repeat_icon2));
                break;
            case R.id.edit_bt:
                if (!hasMusic) {
                    return;
                }
                // Enables drag reordering and the adapter's sort mode, then swaps the repeat and
                // edit icons for the cancel text and the bottom bar.
                if (touchCallback != null) {
                    touchCallback.setDragEnabled(true);
                }
                editMode = true;
                musicAdapter.setSortMode(editMode);

                bottomLayout.setVisibility(View.VISIBLE);
                repeatIcon.setVisibility(View.GONE);
                editBt.setVisibility(View.GONE);
                cancelBt.setVisibility(View.VISIBLE);

                allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon);

                break;
            case R.id.cancel_bt:
                // Leaves edit mode without clearing any track's selected flag; the play-all icon
                // goes back to active only when tracks remain.
                editMode = false;
                if (touchCallback != null) {
                    touchCallback.setDragEnabled(false);
                }
                musicAdapter.setSortMode(editMode);
                bottomLayout.setVisibility(View.GONE);
                repeatIcon.setVisibility(View.VISIBLE);
                editBt.setVisibility(View.VISIBLE);
                cancelBt.setVisibility(View.GONE);
                if (hasMusic) {
                    allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon1);
                } else {
                    allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon);
                }

                break;
            case R.id.all_selected_bt:
                // Flips the flag and writes it to every track; for example, 4 tracks with 1
                // selected and the flag false end with all 4 selected and the delete button
                // enabled.
                allSelected = !allSelected;
                if (allSelected) {
                    allSelectedBt.setText("取消全选");
                } else {
                    allSelectedBt.setText("全选");
                }

                for(int i = 0 ; i < musicList.size() ; i++){
                    if(allSelected){
                        musicList.get(i).selected = true;
                    }else{
                        musicList.get(i).selected = false;
                    }
                }

                // Recomputed rather than copied from allSelected, so on an empty list the delete
                // button stays disabled even though the flag is true.
                anySelected = isAnySelected();
                canDelete = anySelected;
                delBt.setBackgroundResource(canDelete ? R.drawable.dialog_ok_shape_corner
                        : R.drawable.dialog_alpha_ok_shape_corner);

                musicAdapter.notifyDataSetChanged();
                break;
            case R.id.del_bt:
                if (!canDelete) {
                    return;
                }

                // Removal goes through the iterator so that deleting while looping does not throw
                // ConcurrentModificationException; each selected track is passed to toggleFavorite
                // with true before it is removed.
                Iterator<MusicTrack> iterator = musicList.iterator();
                while (iterator.hasNext()) {
                    MusicTrack musicTrack = iterator.next();
                    if (musicTrack.selected) {
                        MusicRepository.getInstance(MyLikeActivity.this).toggleFavorite(musicTrack.songId, true);
                        iterator.remove();
                    }
                }
                // When the list is now empty, this does the same as updateEmptyState and also
                // leaves edit mode. Otherwise only the count changes.
                if (musicList == null || musicList.size() == 0) {
                    hasMusic = false;
                    editMode = false;
                    songNumText.setText("0个音频");
                    noDataLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    repeatIcon.setVisibility(View.GONE);
                    editBt.setBackgroundResource(R.drawable.music_edit_icon);
                    allPlayBt.setBackgroundResource(R.drawable.music_all_play_icon);
                    bottomLayout.setVisibility(View.GONE);
                    cancelBt.setVisibility(View.GONE);
                    editBt.setVisibility(View.VISIBLE);
                    if (touchCallback != null) {
                        touchCallback.setDragEnabled(false);
                    }
                    musicAdapter.setSortMode(editMode);
                } else {
                    songNumText.setText(musicList.size() + "个音频");
                }

                // One adapter refresh after the header update covers both branches.
                musicAdapter.notifyDataSetChanged();
                break;
            case R.id.back_bt:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order is saved at most once, after super.onDestroy, and only when the adapter asked
        // for it.
        if (pendingSave && musicAdapter != null) {
            pendingSave = false;
            musicAdapter.saveOrder();
        }
    }
}

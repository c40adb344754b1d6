/*
 * Shows a bottom sheet of the user's collections and adds the given songId to the one tapped, then
 * saves it through MusicRepository. The list is read from the repository in initView, called from
 * onCreate. The create button opens CreatePlaylistDialog, whose callback appends and saves a new
 * empty playlist in this list. The OnPlaylistNameListener passed to the constructor is stored, but
 * no code in this class calls it.
 */
package com.miredor.alarmclock.music.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MusicRepository;
import app.model.Playlist;
import app.music.PlaylistAdapter;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinPlaylistDialog extends Dialog implements View.OnClickListener {
    private OnPlaylistNameListener listener;
    /**
     * Starts empty so the adapter gets a list even when no collections exist. The adapter and the
     * create callback both share this reference.
     */
    List<Playlist> playlists = new ArrayList<>();
    private android.content.Context context;
    int songId = -1;
    private RecyclerView recyclerView;
    PlaylistAdapter adapter;

    public interface OnPlaylistNameListener {
        void onNameEntered(String nickName);
    }

    public JoinPlaylistDialog(@NonNull Context context, @StyleRes int themeResId, int songId, OnPlaylistNameListener listener) {
        super(context, themeResId);
        this.context = context;
        this.songId = songId;
        this.listener = listener;
    }

    private void initView() {

        View dialog_view = LayoutInflater.from(this.context).inflate(
                R.layout.music_join_playlist_dialog, null);
        this.setContentView(dialog_view);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = this.context.getResources().getDisplayMetrics().widthPixels * 1;
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
        }
        setCancelable(true);

        dialog_view.findViewById(R.id.create_playlist).setOnClickListener(this);

        // A non-empty map replaces the initial empty list. That happens before the adapter is
        // built, so the adapter holds the final reference.
        Map<Long, Playlist> playlistMap = MusicRepository.getInstance(context).getCollectionMap();
        if (playlistMap != null && playlistMap.size() > 0) {
            playlists = new ArrayList<>(playlistMap.values());
        }

        adapter = new PlaylistAdapter(context, playlists, false, new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(int position) {
                // -1 means there is no song to add. The dialog then stays open after the failure
                // toast.
                if (songId != -1) {
                    Playlist playlist = playlists.get(position);
                    List<Integer> songIds = playlist.songIds;
                    boolean has = false;
                    if (songIds != null) {
                        if (songIds.size() > 0) {
                            for (int i = 0; i < songIds.size(); i++) {
                                // The Integer is unboxed before the comparison, so the ids are
                                // compared by value, not by object identity.
                                if (songIds.get(i)==songId) {
                                    Toast.makeText(context, "播单已存在该歌曲", Toast.LENGTH_LONG).show();
                                    has = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A new id is appended and the whole playlist saved. Either way the dialog
                    // closes, so a duplicate is reported but never added twice.
                    if (!has) {
                        playlist.songIds.add(songId);
                        MusicRepository.getInstance(context).saveCollection(playlist);
                        Toast.makeText(context, "加入到"+playlist.playlistName,Toast.LENGTH_LONG).show();
                    }
                    dismiss();
                } else {
                    Toast.makeText(context, "加入失败",Toast.LENGTH_LONG).show();
                }
            }
        });

        recyclerView = dialog_view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.create_playlist:
                // The new collection's id comes from System.currentTimeMillis(). It is appended to
                // the shared list and redrawn before it is saved, so it appears at once without
                // reopening this dialog.
                CreatePlaylistDialog dialog = new CreatePlaylistDialog(context, R.style.labelDialog, new CreatePlaylistDialog.OnPlaylistNameListener() {
                    @Override
                    public void onNameEntered(String nickName) {
                        Playlist playlist1 = new Playlist();
                        playlist1.playlistId = System.currentTimeMillis();
                        playlist1.playlistName = nickName;
                        playlists.add(playlist1);
                        adapter.notifyDataSetChanged();
                        MusicRepository.getInstance(context).saveCollection(playlist1);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }

}

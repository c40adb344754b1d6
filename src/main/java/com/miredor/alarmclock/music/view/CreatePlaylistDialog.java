/*
 * Shows a bottom-anchored, full-width dialog for naming a new playlist and hands the accepted name
 * to an OnPlaylistNameListener. Text edits flow through the TextWatcher callbacks. onTextChanged
 * trims the field itself to 12 characters, and afterTextChanged caches the capped name, sets
 * nameValid and restyles the buttons. onClick then reads that cached state. OK is ignored while
 * the name is empty, and a name that exactly matches an existing collection name is refused with a
 * toast. initView runs from onCreate and must finish before any callback, because the callbacks
 * use the views it finds.
 */
package com.miredor.alarmclock.music.view;

import storage.LocalStorage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.media.MusicRepository;
import app.model.Playlist;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;

import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreatePlaylistDialog extends Dialog implements View.OnClickListener, TextWatcher {
    /**
     * True only while the capped name is non-empty by StringUtils.isEmpty. It is the only gate on
     * the OK button.
     */
    boolean nameValid = false;
    /**
     * Holds at most 12 characters. It is null until the first afterTextChanged call, which
     * initView triggers on purpose.
     */
    private String playlistName;
    private TextView cancelButton;
    private TextView okButton;
    private OnPlaylistNameListener listener;
    /**
     * Taken once in initView. It stays null when the repository has no collections.
     */
    List<Playlist> playlists;
    private android.content.Context context;
    private EditText labelEdit;
    LocalStorage helper;

    public interface OnPlaylistNameListener {

        void onNameEntered(String nickName);
    }

    public CreatePlaylistDialog(@NonNull android.content.Context context, @StyleRes int themeResId, OnPlaylistNameListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;

        helper = new LocalStorage(context);
    }

    private void initView() {

        // Read once, so playlists created elsewhere while this dialog is open are not seen by the
        // duplicate check.
        Map<Long, Playlist> playlistMap = MusicRepository.getInstance(context).getCollectionMap();
        if (playlistMap != null && playlistMap.size() > 0) {
            playlists = new ArrayList<>(playlistMap.values());
        }
        View dialog_view = LayoutInflater.from(this.context).inflate(
                R.layout.music_creat_playlist_dialog, null);
        this.setContentView(dialog_view);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // A factor of 1 gives the full display width; together with bottom gravity this makes
            // the dialog a bottom sheet.
            wl.width = this.context.getResources().getDisplayMetrics().widthPixels * 1;
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
        }
        setCancelable(true);

        cancelButton = dialog_view.findViewById(R.id.cancel_bt);
        okButton = dialog_view.findViewById(R.id.ok_bt);
        labelEdit = dialog_view.findViewById(R.id.label_edit);
        // The watcher is attached before setText so that setText runs afterTextChanged and turns
        // playlistName from null into a string before its length is read. cancelButton and
        // okButton are looked up first because that callback restyles them.
        labelEdit.addTextChangedListener(this);
        labelEdit.setText(playlistName);
        labelEdit.setSelection(playlistName.length());

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dialog_view.findViewById(R.id.del_bt).setOnClickListener(this);

        //弹出键盘+
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Posted 200 ms later on the creating thread, so the keyboard is requested after
                // show() has returned.
                StatusBarUtils.showKeyboard(context, labelEdit);
            }

        }, 200);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pasting 15 characters leaves playlistName as the first 12, even before onTextChanged
        // rewrites the field.
        if (s.length() > 12) {
            playlistName = s.toString().substring(0, 12);
        } else {
            playlistName = s.toString();
        }
        if (StringUtils.isEmpty(playlistName)) {
            nameValid = false;
        } else {
            nameValid = true;
        }
        if (nameValid) {
            cancelButton.setTextColor(context.getResources()
                    .getColor(R.color.dialog_cancle_color));
            okButton.setBackgroundResource(R.drawable.dialog_ok_shape_corner);
        } else {
            cancelButton.setTextColor(context.getResources()
                    .getColor(R.color.dialog_uncancle_color));
            okButton.setBackgroundResource(R.drawable.dialog_unok_shape_corner);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancel_bt:
                dismiss();
                break;
            case R.id.ok_bt:
                if (!nameValid) {
                    break;
                }
                // The match is exact and case-sensitive through String.equals, so "Rock" is
                // refused when "Rock" exists, but "rock" is accepted.
                if (playlists != null && playlists.size() > 0) {
                    boolean has = false;
                    for (int i = 0;i<playlists.size();i++) {
                        if (playlists.get(i).playlistName.equals(playlistName)) {
                            has = true;
                            break;
                        }
                    }
                    if (has) {
                        Toast.makeText(context, "名称已存在", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                // The listener must be non-null. Only this path and cancel close the dialog; a
                // refused name keeps it open.
                listener.onNameEntered(playlistName);
                dismiss();
                break;
            case R.id.del_bt:
                // Clearing the field runs afterTextChanged, which sets nameValid to false and dims
                // both buttons.
                labelEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Setting the trimmed text re-enters this callback with 12 characters, so the recursion
        // stops after one level. The cursor is moved to the end because setText resets it.
        if (s.length() > 12) {
            labelEdit.setText(s.toString().substring(0, 12));
            labelEdit.setSelection(labelEdit.length());
            Toast.makeText(context, "输入字数已达上限", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
}

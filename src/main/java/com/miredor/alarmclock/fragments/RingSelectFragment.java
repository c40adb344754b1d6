/*
 * Shows a pick list of alarm rings, built by recursively scanning ringDir for files and sorting
 * them by name. Two fixed entries sit on top: "dudu", which previews the system default alarm
 * ringtone, and "静音", which plays nothing. Tapping a row stores its name and path in
 * RingtoneStore, previews it and sends a broadcast. selectedIndex marks the row whose name equals
 * the stored ring name, and refreshSelection re-reads it. The single MediaPlayer is replaced by
 * each preview, stopped when the fragment stops being visible to the user, and released in
 * onDestroy.
 */
package com.miredor.alarmclock.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.calendar.AlarmUpdater;

import com.miredor.alarmclock.R;

import prefs.RingtoneStore;

import util.ProgressTask;
import util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RingSelectFragment extends Fragment {

    View rootView;

    private ListView listView;
    private MediaPlayer mediaPlayer;

    private List<RingItem> ringList = new ArrayList<RingItem>();

    private RingtoneStore settings;
    /**
     * Root directory of the recursive scan started by loadRings.
     */
    private String ringDir = "/system/media/audio";

    /**
     * Comma-terminated list of base names already added by scanDirectory, e.g. "Beep,Chime,". A
     * later file with one of these names is skipped, so the first file found with a name wins.
     */
    String addedNames = "";

    private RingAdapter adapter;

    //选中项
    private int selectedIndex;

    private void initList() {
        loadRings();
        adapter = new RingAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ringList directly because the adapter shows ringList in
                // order. Index 0 is "dudu" and index 1 is the entry that plays nothing.
                selectedIndex = position;
                String path = ringList.get(selectedIndex).path;
                String name = ringList.get(selectedIndex).name;
                settings.setRingName(name);
                settings.setRingPath(path);
                playPreview(path);
                adapter.notifyDataSetChanged();

                // Announces the changed ring setting to any receiver registered for this action.
                getContext().sendBroadcast(new Intent("com.miredor.alarmcolck.system.ring.setting"));
            }

        });
    }

    private void loadRings() {
        if (ringList == null) {
            ringList = new ArrayList<RingSelectFragment.RingItem>();
        }
        ringList.clear();
        // The cleared list is replaced by a fresh one from the scan. The adapter reads the field
        // on every call, so it sees only the new result.
        ringList = scanDirectory(ringDir);
        if (ringList != null && ringList.size() > 1) {
            Collections.sort(ringList, new Comparator<RingItem>() {

                @Override
                public int compare(RingItem lhs, RingItem rhs) {
                    // The comparison ignores case, so "alarm" sorts before "Beep".
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            });
        }
        // The fixed entries are inserted after sorting so they stay at positions 0 and 1. Each
        // name doubles as its path, which lets playPreview recognise them.
        String name = "dudu";
        RingItem item = new RingItem();
        item.name = name;
        item.path = name;
        ringList.add(0, item);

        name = "静音";
        item = new RingItem();
        item.name = name;
        item.path = name;
        ringList.add(1, item);

        settings = new RingtoneStore(getContext());
        String setting = settings.getRingName();
        // A stored name "默认铃声" maps to row 0, otherwise no row is marked. The loop below then
        // looks for an exact name match, which overrides either choice.
        if (!StringUtils.isEmpty(setting) && setting.equals("默认铃声")) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        for (int i = 0, l = ringList.size(); i < l; i++) {
            if (setting.equals(ringList.get(i).name)) {
                selectedIndex = i;
                break;
            }
        }
    }

    private List<RingItem> scanDirectory(String path) {
        List<RingItem> ringList = new ArrayList<RingItem>();
        // The test is a substring match on the whole path. Any directory or file path containing
        // "camera" or "ui" yields an empty list and is not descended into.
        if (path.indexOf("camera") >= 0 || path.indexOf("ui") >= 0) {
            return ringList;
        }
        try {
            File f = new File(path);
            File[] files = f.listFiles();
            List<RingItem> list;
            // Any exception, including listFiles returning null for an unreadable directory, is
            // swallowed below, and the items collected so far are returned.
            for (File file : files) {
                if (file.isDirectory()) {
                    list = scanDirectory(file.getAbsolutePath());
                    if (list != null && list.size() > 0) {
                        ringList.addAll(list);
                    }
                } else if (file.isFile()) {
                    RingItem item = new RingItem();
                    // Only the last extension is stripped, and only when the dot is not the first
                    // character: "a.b.ogg" becomes "a.b", while ".hidden" stays whole.
                    if (file.getName().lastIndexOf(".") > 0) {
                        item.name = file.getName().substring(0, file.getName().lastIndexOf("."));
                    } else {
                        item.name = file.getName();
                    }
                    item.path = file.getAbsolutePath();
                    // Both sides are wrapped in commas so only whole names match. With addedNames
                    // "MyAlarm," the check compares ",MyAlarm," against ",Alarm," and finds no
                    // duplicate.
                    if (!StringUtils.isEmpty(addedNames) && ("," + addedNames).contains("," + item.name + ",")) {
                        continue;
                    }
                    addedNames += item.name + ",";
                    ringList.add(item);
                }
            }
        } catch (Exception ex) {
        }
        return ringList;
    }

    private List<RingItem> queryMediaStore() {
        List<RingItem> ringList = new ArrayList<RingItem>();
        // 获取本地音乐存储的cursor对象
        Cursor cursor = getContext().getContentResolver().query(
                // 获得存储url
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "title", "_data"}, null, null, "title");
        if (cursor != null) {
            RingItem ringItem = null;
            int name = cursor.getColumnIndex("title");
            int path = cursor.getColumnIndex("_data");
            while (cursor.moveToNext()) {
                if (ringItem == null || StringUtils.isEmpty(ringItem.name) || StringUtils.isEmpty(ringItem.path)
                        || !(StringUtils.isEmpty(cursor.getString(name)) || ringItem.name.equals(cursor.getString(name)))
                        || !(StringUtils.isEmpty(cursor.getString(path)) || ringItem.path.equals(cursor.getString(path)))) {
                    ringItem = new RingItem();
                    ringItem.name = cursor.getString(name);
                    ringItem.path = cursor.getString(path);
                    this.ringList.add(ringItem);
                }
            }
            // 关闭cursor
            cursor.close();
        }
        return ringList;
    }

    private void playPreview(String path) {
        // The previous player is stopped and released first, so at most one preview plays at a
        // time. The no-sound entry then returns below and leaves no player at all.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!StringUtils.isEmpty(path) && path.equals("静音")) {
            return;
        }
        mediaPlayer = new MediaPlayer();

        try {
            // "dudu" resolves to the system default alarm ringtone URI rather than to a file path.
            if (path.equals("dudu")) {
                //use original ring
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                mediaPlayer.setDataSource(getActivity() /*当前Activity对象*/, ringtoneUri);
            } else
                mediaPlayer.setDataSource(path);
            // The preview plays on the music stream, so its loudness follows the media volume.
            // prepare blocks until the source is ready.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            // On failure the error is only printed, and the player stays in the field until the
            // next preview or onDestroy releases it.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops. The player stays in the field for playPreview or onDestroy to release, unless
     * stopping fails, in which case it is released and cleared here.
     */
    private void stopPreview() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                try {
                    mediaPlayer.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its list are built once per fragment instance. A cached view is first taken
        // off its old parent because a view can be attached to only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.setup_alarm_rings_view, container, false);
        initList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /*******************************************************************
     * 后台更新提醒
     *******************************************************************
     */
    class ReminderUpdateTask extends ProgressTask<Void, Void, Void> {

        /**
         * Sets the message resource that ProgressTask shows while the task runs.
         */
        public ReminderUpdateTask(Context context) {
            super(context);

            setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The alarm update runs in doInBackground, and onPostExecute adds nothing beyond the
            // superclass.
            AlarmUpdater mgr = new AlarmUpdater();
            mgr.updateAlarms(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager calls this when the page is swiped away, so leaving the page stops the preview.
        if (!isVisibleToUser) {
            stopPreview();
        }
    }

    /**
     * 刷新选择状态
     */
    public void refreshSelection(Context context) {
        // The context is used only when the store has not yet been created by loadRings. The
        // selection logic is the same as in loadRings.
        if (settings == null)
            settings = new RingtoneStore(context);
        String setting = settings.getRingName();
        if (!StringUtils.isEmpty(setting) && setting.equals("默认铃声")) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }
        // While the list is still empty, only selectedIndex is updated and no redraw is requested.
        if (ringList != null && ringList.size() > 0) {
            for (int i = 0, l = ringList.size(); i < l; i++) {
                if (setting.equals(ringList.get(i).name)) {
                    selectedIndex = i;
                    break;
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * For the fixed entries, name and path hold the same marker string.
     */
    public static class RingItem {
        public String name = "";
        public String path = "";
    }

    /******************************************************************
     * 铃声列表适配器
     *****************************************************************
     */
    class RingAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public RingAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ringList.size();
        }

        @Override
        public Object getItem(int position) {
            return ringList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, since items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ring_list_item_text, null);
                holder.title = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setBackgroundResource(R.drawable.music_icon);

            // Row 0 shows the localized default-ring label instead of its stored name "dudu".
            if (position == 0) {
                holder.title.setText(getString(R.string.alarm_default_ring));
            } else
                holder.title.setText(ringList.get(position).name);
            // Only the selected row shows the icon, and with selectedIndex -1 no row does.
            // INVISIBLE keeps the icon's space, so titles keep the same position in every row.
            if (position == selectedIndex)
                holder.icon.setVisibility(View.VISIBLE);
            else
                holder.icon.setVisibility(View.INVISIBLE);
            return convertView;
        }

    }

    class ViewHolder {
        TextView title;
        ImageView icon;
    }

}

/*
 * Lists audio files from the media store as ringtone choices and plays the one the user taps.
 * onCreateView reads the storage permission and calls initList. initList loads the items, sorts
 * them by title ignoring case, marks the saved ring and wires up the list. A tap saves the item's
 * title and path to RingtoneStore, plays it through a single shared MediaPlayer, redraws the marks
 * and broadcasts a ring-setting action. ringItems and selectedIndex are shared by the loading code
 * and RingAdapter, so the adapter must be notified after either one changes.
 */
package com.miredor.alarmclock.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miredor.alarmclock.R;

import prefs.RingtoneStore;

import app.calendar.AlarmUpdater;

import util.ProgressTask;
import util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RingSettingFragment extends Fragment {
    /**
     * Backs the adapter directly; loading clears and refills this same list instead of replacing
     * it.
     */
    private List<RingItem> ringItems = new ArrayList<RingItem>();
    private RingtoneStore ringSettings;
    private MediaPlayer mediaPlayer;
    /**
     * Position of the saved ring in ringItems, or -1 when no title matches, in which case no row
     * shows the mark.
     */
    private int selectedIndex;
    private RingAdapter adapter;
    private String ringDirectory = "/system/media/audio";
    String scannedNames = "";
    private ListView listView;
    /**
     * Result of the storage permission check. The initial 0 equals
     * PackageManager.PERMISSION_GRANTED, so below API 23, where no check runs, loading goes ahead.
     */
    int permissionState = 0;
    View rootView;

    private void initList() {
        loadRings();
        adapter = new RingAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Title and path are saved before playback, so the choice persists even if playing
                // fails.
                selectedIndex = position;
                String ringPath = ringItems.get(selectedIndex).path;
                String title = ringItems.get(selectedIndex).title;
                ringSettings.setRingName(title);
                ringSettings.setRingPath(ringPath);
                playRing(ringPath);
                adapter.notifyDataSetChanged();
                // Announces the new ring with a broadcast on this action string.
                getContext().sendBroadcast(new Intent("com.miredor.alarmcolck.local.ring.setting"));
            }
        });
    }

    private void loadRings() {
        if (ringItems == null) {
            ringItems = new ArrayList<RingItem>();
        }
        // Without permission the list is left as it is (empty on first load) and selectedIndex
        // keeps its value.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ringItems.clear();
        // Clearing must come before queryRings, which appends to ringItems as it reads rows.
        ringItems.addAll(queryRings());
        Collections.sort(ringItems, new Comparator<RingItem>() {
            @Override
            public int compare(RingItem lhs, RingItem rhs) {
                return lhs.title.compareToIgnoreCase(rhs.title);
            }
        });
        // The saved ring is matched by exact, case-sensitive title, and the first match wins; a
        // saved name of Alarm matches only a row titled exactly Alarm.
        ringSettings = new RingtoneStore(getContext());
        String currentRing = ringSettings.getRingName();
        int c = ringItems.size();
        selectedIndex = -1;
        for (int i = 0; i < c; i++) {
            if (currentRing.equals(ringItems.get(i).title)) {
                selectedIndex = i;
                break;
            }
        }


    }

    private List<RingItem> scanDirectory(String rootPath) {

        List<RingItem> itemList = new ArrayList<RingItem>();
        if (rootPath.indexOf("camera") >= 0 || rootPath.indexOf("ui") >= 0)  //去掉一些没用的音频
            return itemList;
        File dic = new File(rootPath);
        File[] netFiles = dic.listFiles();
        for (int i = 0, c = netFiles.length; i < c; i++) {
            if (netFiles[i].isDirectory()) {
                itemList.addAll(scanDirectory(netFiles[i].getAbsolutePath()));
            } else if (netFiles[i].isFile()) {
                RingItem item = new RingItem();
                if (netFiles[i].getName().lastIndexOf(".") > 0) {
                    item.title = netFiles[i].getName().substring(0,
                            netFiles[i].getName().lastIndexOf("."));
                } else {
                    item.title = netFiles[i].getName();
                }
                item.path = netFiles[i].getAbsolutePath();
                if (!StringUtils.isEmpty(scannedNames)
                        && scannedNames.contains(item.title + ",")) {
                    continue;
                }
                scannedNames += (item.title + ",");
                itemList.add(item);
            }
        }
        return itemList;
    }

    // Adds the matching audio files to ringItems directly; the returned list stays empty.
    private List<RingItem> queryRings() {
        List<RingItem> itemList = new ArrayList<RingItem>();
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE
        };
        // Only audio/mpeg rows are requested, ordered by title, so repeats of one title arrive
        // next to each other for the check below.
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                "mime_type=?", new String[]{"audio/mpeg"},
                MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            RingItem prevItem = null;
            while (cursor.moveToNext()) {
                // A row is skipped as a repeat when the last kept item has a title and a path and
                // the row's title and path are each empty or equal to them. Only kept items become
                // prevItem, so a skipped row never becomes the comparison base.
                if (prevItem != null && !StringUtils.isEmpty(prevItem.title)
                        && !StringUtils.isEmpty(prevItem.path)
                        && (StringUtils.isEmpty(cursor.getString(titleIndex)) || prevItem.title.equals(cursor
                        .getString(titleIndex)))
                        && (StringUtils.isEmpty(cursor.getString(dataIndex))
                        || prevItem.path.equals(cursor.getString(dataIndex)))) {
                    continue;
                }
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Files of 300 KiB (307200 bytes) or less are dropped; for example a 250 KiB clip
                // is skipped and a 400 KiB song is kept.
                if (size <= 300 * 1024) {
                    continue;
                }
                RingItem item = new RingItem();
                item.title = cursor.getString(titleIndex);
                item.path = cursor.getString(dataIndex);
                ringItems.add(item);
                prevItem = item;
            }
            cursor.close();
        }
        return itemList;
    }

    private void playRing(String uri) {
        // Stops and releases any earlier player first, so only one preview plays and its resources
        // are freed before the new one is made.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // An empty path plays the default notification sound instead.
            if (uri.equals("")) {
                mediaPlayer.setDataSource(RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION).toString());
            } else {
                mediaPlayer.setDataSource(uri);
            }

            // Playback goes to the music stream. prepare blocks until the file is ready, so this
            // runs synchronously on the UI thread that handled the tap.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRing() {
        // The player is released and cleared only when stop throws IllegalStateException. After a
        // normal stop it is kept until the next playRing or onDestroy releases it.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException iLlegalState) {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept rootView is returned as is, so the permission check and list building run once
        // per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();   //removeView 这行是防止ViewPager销毁fragment再加载时 已经有parent 了
            if (parent != null) {                          //所以 先移除 如果不移除 则 抛出  java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first 这个异常
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(
                R.layout.setup_alarm_rings_view, container, false);
        if (Build.VERSION.SDK_INT >= 23) {
            permissionState = ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.READ_EXTERNAL_STORAGE");
        }

        initList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player here, since stopRing may have left one stopped but unreleased.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    class RingViewHolder {
        TextView title;
        ImageView icon;
    }

    public void reload() {
        // Sets the permission state to granted, reloads the items, and redraws the list if the
        // adapter already exists.
        permissionState = 0;
        loadRings();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {

        super.setUserVisibleHint(visible);
        // Leaving the page stops any ring preview.
        if (visible == false) {
            stopRing();
        }
    }

    class RingAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public RingAdapter(Context context) {

            this.context = context;

            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {

            return ringItems.size();

        }

        @Override
        public Object getItem(int position) {

            return ringItems.get(position);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder kept in the view tag. Icon visibility is set on
            // every bind because a recycled row keeps the state of its previous position.
            RingViewHolder holder = null;
            if (convertView == null) {
                holder = new RingViewHolder();
                convertView = inflater.inflate(R.layout.ring_list_item_text,
                        null);
                holder.title = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {

                holder = (RingViewHolder) convertView.getTag();

            }
            holder.icon.setBackgroundResource(R.drawable.music_icon);
            holder.title.setText(ringItems.get(position).title);
            if (position == selectedIndex) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }

            return convertView;

        }

        @Override
        public long getItemId(int position) {

            return position;

        }
    }

    /**
     * Shows R.string.updating_reminder while AlarmUpdater.updateAlarms runs in doInBackground.
     */
    class UpdateReminderTask extends
            ProgressTask<Void, Void, Void> {

        public UpdateReminderTask(Context activity) {
            super(activity);
            setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... params) {

            AlarmUpdater updater = new AlarmUpdater();
            updater.updateAlarms(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    class RingItem {
        /**
         * Empty defaults mean an item that was never assigned gives empty strings, not null, to
         * title matching and to playRing's empty-path check.
         */
        public String title = "";
        public String path = "";
    }

    /**
     * Re-reads the saved ring name with the given context and reselects it in the current list
     * without reloading, then redraws. If the name is absent, selectedIndex becomes -1 and no row
     * is marked.
     */
    public void refreshSelection(Context context) {
        ringSettings = new RingtoneStore(context);
        String currentRing = ringSettings.getRingName();
        int c = ringItems.size();
        selectedIndex = -1;
        for (int i = 0; i < c; i++) {
            if (currentRing.equals(ringItems.get(i).title)) {
                selectedIndex = i;
                break;
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}

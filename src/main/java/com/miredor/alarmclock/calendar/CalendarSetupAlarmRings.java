/*
 * Lets the user pick the alarm ring from sound files found under the system audio folder, plus a
 * blank first entry that stands for the system default alarm sound. The list is scanned once when
 * the screen is built and sorted by name, and the stored ring name decides which row is marked.
 * Tapping a row saves its name and path to RingtoneStore at once and plays it through the single
 * MediaPlayer. That player is reset on pause and released on destroy.
 */
package com.miredor.alarmclock.calendar;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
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

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;

import app.calendar.AlarmUpdater;

import prefs.RingtoneStore;

import util.ProgressTask;
import util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarSetupAlarmRings extends AppCompatActivity{
    /**
     * 铃声
     */
    private MediaPlayer mediaPlayer;
    /**
     * 铃声list获取选中position
     */
    private List<RingItem> ringList;
    private RingAdapter adapter;
    /**
     * Index into ringList of the marked row; 0 means the default entry.
     */
    private int selectedIndex;
    private RingtoneStore settings;
    /**
     * A comma-terminated list of names already added. Because it is a field, it is shared across
     * the whole recursive scan, so a name seen in any folder is added only once.
     */
    String addedNames = "";

    /**
     * 调用listview显示
     */
    private ListView listView;

    /**
     * Root folder of the recursive scan.
     */
    private String ringDir = "/system/media/audio";


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    settings = new RingtoneStore(this);
    initView();
}

    /**
     * 导入显示铃声列表
     */
    private void initView() {
        setContentView(R.layout.setup_alarm_rings_view);
        StatusBarUtils.setStatusBar(this,getResources().getColor(R.color.main_color),false);

        //加载声音
        loadRingsAndSelect();
        //list加载内容
        adapter = new RingAdapter(this);
        // The adapter reads ringList and selectedIndex, so loadRingsAndSelect above must run
        // first.
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
//点击一行的处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is saved immediately, with no confirm step. notifyDataSetChanged
                // redraws the rows so the mark moves to the tapped one.
                selectedIndex = position;
                String path = ringList.get(selectedIndex).path;
                String name = ringList.get(selectedIndex).name;
                settings.setRingName(name);
                settings.setRingPath(path);
                playPreview(path);
                adapter.notifyDataSetChanged();
            }

        });
    }
    /**
     * 加载以获取选中的铃声信息
     */

    private void loadRingsAndSelect() {

        RingtoneStore settings=new RingtoneStore(this);
        ringList = scanRingFiles(ringDir);
        // Sorting happens before the default entry is inserted, so that entry stays at index 0.
        Collections.sort(ringList, new Comparator<RingItem>() {
            @Override
            public int compare(RingItem lhs, RingItem rhs) {
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });

        // The default entry has an empty name and path. playPreview treats the empty path as the
        // system default alarm, and the adapter labels row 0 from a string resource.
        RingItem defaultRing = new RingItem();
        defaultRing.name = "";
        defaultRing.path = "";
        ringList.add(0, defaultRing);

        String selectedRingName = settings.getRingName();
        selectedIndex = 0;
        // Picks the first row whose name equals the stored ring name, else row 0, and an empty
        // stored name matches the default entry. For example, names ["", "Alarm", "Beep"] with
        // stored name "Beep" give index 2.
        for (int index = 0, len = ringList.size(); index < len; index++) {
            if (selectedRingName.equals(ringList.get(index).name)) {
                selectedIndex = index;
                break;
            }
        }
        // Created here so the player exists before any tap, pause or destroy uses it.
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 扫描目录以获取声音文件
     */
    private List<RingItem> scanRingFiles(String dirPath) {
        List<RingItem> ringList = new ArrayList<RingItem>();
        if (dirPath.indexOf("camera") < 0 && dirPath.indexOf("ui") < 0) {
            File[] ringFiles = new File(dirPath).listFiles();
            if (ringFiles == null) {
                return ringList;
            }

            for (int i = 0, count = ringFiles.length; i < count; i++) {
                if (ringFiles[i].isDirectory()) {
                    ringList.addAll(scanRingFiles(ringFiles[i].getAbsolutePath()));
                } else if (ringFiles[i].isFile()) {
                    RingItem item = new RingItem();
                    // The name drops the text after the last dot only when that dot is not the
                    // first character: "Alarm.ogg" gives "Alarm", while ".hidden" stays whole.
                    if (ringFiles[i].getName().lastIndexOf(".") > 0) {
                        item.name = ringFiles[i].getName().substring(0, ringFiles[i].getName().lastIndexOf("."));
                    } else {
                        item.name = ringFiles[i].getName();
                    }
                    item.path = ringFiles[i].getAbsolutePath();
                    // A duplicate name is found by searching for "," + name + "," in "," +
                    // addedNames. With addedNames "Alarm,Beep,", a second "Beep" matches ",Beep,"
                    // and is dropped, while "Bee" does not match.
                    if (!StringUtils.isEmpty(addedNames) && ("," + addedNames).contains("," + item.name + ",")) {
                        continue;
                    } else {
                        addedNames += item.name + ",";
                    }
                    ringList.add(item);
                }
            }
        }
        return ringList;
    }

    private List<RingItem> queryMediaRings() {
        ArrayList<RingItem> listItems = new ArrayList<RingItem>();

        Cursor cur = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA },
                null, null, MediaStore.Audio.Media.TITLE);

        if (cur != null) {
            int nameCol = cur
                    .getColumnIndex(MediaStore.Audio.Media.TITLE);
            int pathCol = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
            RingItem lastItem = null;
            while (cur.moveToNext()) {
                if (lastItem != null
                        && !StringUtils.isEmpty(lastItem.name)
                        && !StringUtils.isEmpty(lastItem.path)
                        && (StringUtils.isEmpty(cur.getString(nameCol)) || lastItem.name
                        .equals(cur.getString(nameCol)))
                        && (StringUtils.isEmpty(cur.getString(pathCol)) || lastItem.path
                        .equals(cur.getString(pathCol)))) {
                    continue;
                }
                lastItem = new RingItem();
                lastItem.name = cur.getString(nameCol);
                lastItem.path = cur.getString(pathCol);
                ringList.add(lastItem);
            }
            cur.close();

        }

        return listItems;
    }

    /**
     * reset returns the player to the idle state, so a new source can be set even while an earlier
     * preview is still playing. An empty path plays the system default alarm URI. The stream type
     * is set before prepare so the preview uses alarm volume, and prepare blocks until the sound
     * is ready. Any failure is only logged, and nothing plays.
     */
    private void playPreview(String ring) {
        mediaPlayer.reset();
        try {
            if (ring.equals("")) {
                mediaPlayer.setDataSource(CalendarSetupAlarmRings.this, RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM));
            } else {
                mediaPlayer.setDataSource(ring);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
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

//音频适配器
    class RingAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context context;

        public RingAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = null;
            ViewHolder holder = null;
            // Rows are recycled through the ViewHolder kept in the view's tag. Every call sets the
            // text and icon visibility again, so a reused row does not keep an old mark.
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.ring_list_item_text, null);
                holder.titleView = (TextView) rowView.findViewById(R.id.text);
                holder.iconView = (ImageView) rowView.findViewById(R.id.icon);

                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }

            holder.iconView.setBackgroundResource(R.drawable.music_icon);
            // Row 0 shows the localized default label instead of its empty name.
            if (position == 0) {
                holder.titleView
                        .setText(getString(R.string.alarm_default_ring));
            } else {
                holder.titleView.setText(ringList.get(position).name);
            }
            if (position == selectedIndex) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }

            return rowView;
        }
    }

    class ViewHolder {
        TextView titleView;

        ImageView iconView;
    }

    class RingItem {
        public String name = "";

        public String path = "";
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    class UpdateRemindersTask extends ProgressTask<Void, Void, Void> {

        public UpdateRemindersTask(Context context) {
            super(context);
            setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... params) {
            AlarmUpdater updater = new AlarmUpdater();
            updater.updateAlarms(CalendarSetupAlarmRings.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CalendarSetupAlarmRings.this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground; the player stays usable for
        // later taps.
        mediaPlayer.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; the player is not used after this point.
        mediaPlayer.release();
        super.onDestroy();
    }

}

/*
 * Shows the stored alarms in a RecyclerView with a countdown to the next ring, and keeps storage,
 * list and header in step. onCreateView binds the views, initViews registers AlarmReceiver, and
 * initRecyclerView loads the alarms through AlarmStorage, builds the AlarmAdapter and schedules a
 * persisted job. Later changes arrive as adapter callbacks (toggle, delete, item click, tick), as
 * an activity result, as a broadcast or through reloadAlarms. Each path refills the same alarmList
 * object in place and ends with updateNextTimeText. The list may hold title rows, marked by a
 * non-empty titleType, between alarm rows.
 */
package com.miredor.alarmclock.fragments;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.CreatAlarmActivity;
import com.miredor.alarmclock.EditAlarmActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.service.JobScheduleService;
import com.miredor.alarmclock.utils.AlarmStorage;
import com.miredor.alarmclock.utils.TimeDifferenceUtils;

import adapter.AlarmAdapter;
import app.alarm.AlarmScheduler;
import prefs.ClickStat;
import prefs.ClockNotifier;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockFragment extends Fragment implements View.OnClickListener, AlarmAdapter.AlarmActionListener {
    View rootView;
    private RecyclerView recyclerView;
    private AlarmAdapter adapter;
    /**
     * Handed to the adapter in initRecyclerView. Every refresh clears and refills this same object
     * instead of assigning a new list, then notifies the adapter. Rows with a non-empty titleType
     * are group headers, not alarms.
     */
    private List<AlarmMessage> alarmList = new ArrayList<>();
    /** 是否编辑状态 */
    boolean editMode = false;
    /**
     * Used for both the create and the edit screen. onActivityResult reloads the list only for
     * this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE = 134;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;
    @BindView(R.id.next_time_text)
    TextView nextTimeText;
    @BindView(R.id.next_time_desc_text)
    TextView nextTimeDescText;
    @BindView(R.id.edit_bt)
    TextView editBt;
    @BindView(R.id.add_clock_icon)
    ImageView addClockIcon;
    @BindView(R.id.add_icon)
    ImageView addIcon;
    ClickStat ringer;
    ClockNotifier notifier;
    /** 广播接收者 */
    private AlarmReceiver alarmReceiver;
    /** 广播是否注册 */
    boolean receiverRegistered = false;
    private JobScheduler jobScheduler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alarm_clock, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        initRecyclerView();
        return rootView;
    }

    /**
     * 初始化相关控件和实例
     */
    private void initViews(){
        ringer = new ClickStat(getContext());
        notifier = new ClockNotifier(getContext());
        recyclerView = rootView.findViewById(R.id.alarm_recycler_view);
        // editMode lives on the fragment instance, so if the view is recreated while it is still
        // true, the button is restored to its edit-mode style.
        if (editMode) {
            editBt.setText("\u5b8c\u6210");
            editBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            editBt.setTextColor(getContext().getResources().getColor(R.color.white));
            editBt.setBackgroundResource(R.drawable.bt_main_shape_corner);
        } else {
            editBt.setText("\u7f16\u8f91");
            editBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            editBt.setTextColor(getContext().getResources().getColor(R.color.text_color));
            editBt.setBackground(null);
        }
        //注册广播
        alarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BroadcastAction");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        getActivity().registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        // Refilled in place so the field stays the one list that the adapter and every later
        // refresh share.
        alarmList.clear();
        alarmList.addAll(AlarmStorage.loadAlarms(getContext(), true));
        // An empty list shows the no-data layout and hides the edit button, since there is nothing
        // to edit.
        if (alarmList != null && alarmList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            editBt.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            editBt.setVisibility(View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlarmAdapter(getContext(),alarmList,this);
        recyclerView.setAdapter(adapter);
        // The countdown is computed by AlarmScheduler, not from this list, so it can run once the
        // job is scheduled.
        scheduleJob();
        updateNextTimeText();
    }

    /**
     * Handles the in-app broadcast. It re-reads the stored JSON array and clears notRingFlag on
     * the entry whose id matches the extra, and may rewrite that entry's date and time. It writes
     * the array back to both stores and rebuilds the fragment's grouped list from the parsed
     * entries.
     */
    class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id extra reads as 0, which matches only an entry stored with id 0.
            long id = intent.getLongExtra("id", 0);
            String repetition = "";
            if (intent.hasExtra("repetition")) {
                repetition = intent.getStringExtra("repetition");
            }
            List<AlarmMessage> alarmList = new ArrayList<>();
            // ProviderPrefs is read first, and this private preferences file only when that value
            // is empty. After the loop, both are written with the same array so they stay equal.
            SharedPreferences sharedPreferences = AlarmClockFragment.this.getContext().getSharedPreferences(
                    "DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
            String alarmArray = null;
            // ProviderPrefs is given a context here before its getString and putString calls.
            ProviderPrefs.init(context);
            alarmArray = ProviderPrefs.getString("clock_alarms", null);
            if (StringUtils.isEmpty(alarmArray)) {
                alarmArray = sharedPreferences.getString("dou_dou_alarm", null);
            }
            // When neither store has data, the local list stays empty and the fragment's list is
            // not rebuilt below.
            if (!StringUtils.isEmpty(alarmArray)) {
                JSONArray alarmArr = null;
                try {
                    alarmArr = new JSONArray(alarmArray);
                    // Each entry is patched, put back at the same index, then turned into an
                    // AlarmMessage for the rebuilt list.
                    for (int i = 0; i < alarmArr.length(); i++) {
                        JSONObject alarmJson = alarmArr.getJSONObject(i);
                        long alarmId = alarmJson.getLong("id");
                        // Only the matching entry has its notRingFlag cleared. All other entries
                        // keep theirs.
                        if (alarmId == id) {
                            alarmJson.put("notRingFlag", false);
                            alarmArr.put(i, alarmJson);
                        }
                        // Only repetition "7", "8" or "9" takes a date and time from the extras,
                        // and missing extras read as 0. The entry is rewritten only when its
                        // id equals the broadcast id and the comparison below finds a
                        // difference.
                        if (!StringUtils.isEmpty(repetition)
                                && (repetition.equals("7")
                                || repetition.equals("8")
                                || repetition.equals("9"))
                        ) {
                            int year = intent.getIntExtra("year", 0);
                            int month = intent.getIntExtra("month", 0);
                            int day = intent.getIntExtra("day", 0);
                            int hour = intent.getIntExtra("hour", 0);
                            int minute = intent.getIntExtra("minute", 0);
                            int second = intent.getIntExtra("second", 0);
                            if ((alarmJson.getInt("year") != year ||
                                    alarmJson.getInt("month") != month ||
                                    alarmJson.getInt("day") != day ||
                                    alarmJson.getInt("hour") != hour ||
                                    alarmJson.getInt("minute") != minute ||
                                    alarmJson.getInt("second") != second) && alarmJson.getLong("id") == id) {
                                alarmJson.put("year", year);
                                alarmJson.put("month", month);
                                alarmJson.put("day", day);
                                alarmJson.put("hour", hour);
                                alarmJson.put("minute", minute);
                                alarmJson.put("second", second);
                                alarmArr.put(i, alarmJson);
                            }
                        }
                        // Keys read with getLong, getInt, getString or getBoolean are required. A
                        // missing one throws JSONException, which ends the loop and skips both
                        // writes below. The shown list is then left as it was.
                        AlarmMessage alarmMessage = new AlarmMessage();
                        alarmMessage.id = alarmJson.getLong("id");
                        alarmMessage.year = alarmJson.getInt("year");
                        alarmMessage.month = alarmJson.getInt("month");
                        alarmMessage.day = alarmJson.getInt("day");
                        alarmMessage.hour = alarmJson.getInt("hour");
                        alarmMessage.minute = alarmJson.getInt("minute");
                        alarmMessage.second = alarmJson.getInt("second");
                        alarmMessage.label = alarmJson.optString("label");
                        alarmMessage.repetition = alarmJson.optString("repetition");
                        alarmMessage.bellPath = alarmJson.getString("bellPath");
                        alarmMessage.shake = alarmJson.getBoolean("shake");
                        alarmMessage.remind = alarmJson.getInt("remind");
                        alarmMessage.open = alarmJson.getBoolean("open");
                        alarmMessage.alarmBell = alarmJson.optString("alarmBell");
                        alarmMessage.position = alarmJson.getInt("position");
                        // Entries stored without this key are read as non-work clocks.
                        if (alarmJson.has("workClock")) {
                            alarmMessage.workClock = alarmJson.getBoolean("workClock");
                        } else {
                            alarmMessage.workClock = false;
                        }
                        alarmMessage.notRingFlag = alarmJson.getBoolean("notRingFlag");
                        alarmMessage.futureTimeInterval = alarmJson.getLong("futureTimeInterval");
                        if (alarmJson.has("startTime")) {
                            alarmMessage.startTime = alarmJson.getLong("startTime");
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            // The stored month is 1-based and Calendar's is 0-based, so month 3
                            // becomes Calendar.MARCH (2). The milliseconds of "now" are cleared.
                            calendar.set(alarmMessage.year, alarmMessage.month - 1, alarmMessage.day, alarmMessage.hour, alarmMessage.minute, alarmMessage.second);
                            calendar.set(Calendar.MILLISECOND, 0);
                            alarmMessage.startTime = calendar.getTimeInMillis();
                        }
                        // Without the flag, a positive futureTimeInterval marks an interval clock.
                        // For example, 600000 gives true and 0 gives false.
                        if (alarmJson.has("intervalClock")) {
                            alarmMessage.intervalClock = alarmJson.getBoolean("intervalClock");
                        } else {
                            //数据兼容
                            if (alarmMessage.futureTimeInterval > 0) {
                                alarmMessage.intervalClock = true;
                            } else {
                                alarmMessage.intervalClock = false;
                            }
                        }
                        // Each of these optional fields is copied only when present, otherwise the
                        // AlarmMessage keeps its default value.
                        if (alarmJson.has("uuid")) {
                            alarmMessage.uuid = alarmJson.getString("uuid");
                        }
                        if (alarmJson.has("devID")) {
                            alarmMessage.devID = alarmJson.getLong("devID");
                        }
                        if (alarmJson.has("creatTime")) {
                            alarmMessage.creatTime = alarmJson.getLong("creatTime");
                        }
                        if (alarmJson.has("syncState")) {
                            alarmMessage.syncState = alarmJson.getString("syncState");
                        }
                        if (alarmJson.has("updateSkipTime")) {
                            alarmMessage.updateSkipTime = alarmJson.getLong("updateSkipTime");
                        }
                        alarmList.add(alarmMessage);
                    }
                    // Reached only when every entry parsed. Both stores get the same serialized
                    // array, and apply() writes the preferences file asynchronously.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("dou_dou_alarm", alarmArr.toString());
                    editor.apply();
                    ProviderPrefs.putString("clock_alarms", alarmArr.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing the local list makes the regrouping below a no-op, while the
                    // adapter notification and countdown still run.
                    alarmList.clear();
                }
            }


            //处理获取到的闹钟数据
            List<AlarmMessage> normalList = new ArrayList<>();
            List<AlarmMessage> intervalList = new ArrayList<>();
            if (alarmList.size() > 0) {
                for (int i = 0; i < alarmList.size(); i++) {
                    AlarmMessage message = alarmList.get(i);
                    // Reset so every parsed entry counts as an alarm row and not as a header.
                    message.titleType = "";
                    if (message.intervalClock) {
                        intervalList.add(message);
                    } else {
                        normalList.add(message);
                    }
                }
                // The fragment's list, not the local one that shadows its name, is rebuilt as a
                // title row plus normal alarms, then a title row plus interval alarms. A group
                // with no alarms gets no title. For example, 2 normal alarms and 1 interval alarm
                // give 5 rows.
                AlarmClockFragment.this.alarmList.clear();
                if (normalList.size() > 0) {
                    AlarmMessage title = new AlarmMessage();
                    title.titleType = "\u666e\u901a\u95f9\u949f";
                    AlarmClockFragment.this.alarmList.add(title);
                    AlarmClockFragment.this.alarmList.addAll(normalList);
                }
                if (intervalList.size() > 0) {
                    AlarmMessage title = new AlarmMessage();
                    title.titleType = "\u95f4\u9694\u95f9\u949f";
                    AlarmClockFragment.this.alarmList.add(title);
                    AlarmClockFragment.this.alarmList.addAll(intervalList);

                }
            }
            // Runs even when nothing was parsed, so every broadcast at least refreshes the adapter
            // and the countdown.
            AlarmClockFragment.this.adapter.notifyDataSetChanged();
            AlarmClockFragment.this.updateNextTimeText();
        }
    }

    /**
     * The flag check means repeated calls unregister at most once. A null context leaves the flag
     * set and the receiver registered.
     */
    public void unregisterAlarmReceiver(final Context context) {
        if (this.alarmReceiver != null && context != null) {
            if (this.receiverRegistered) {
                this.receiverRegistered = false;
                context.unregisterReceiver(this.alarmReceiver);
            }
        }
    }

    /**
     * 删除闹钟
     *
     * @param message 点击的数据
     */
    private void deleteAlarm(AlarmMessage message) {
        // The message was already removed from alarmList by onDeleteClick, so the save below
        // stores the list without it.
        message.syncState = "d";
        AlarmStorage.updateAlarmState(getContext(), message.id, false);

        // Rechecked after the removal, so deleting the last alarm shows the no-data layout.
        if (alarmList != null && alarmList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            editBt.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            editBt.setVisibility(View.GONE);
        }

        AlarmStorage.saveAlarms(getContext(), this.alarmList);
        updateNextTimeText();
    }

    /**
     * 闹钟状态改变
     * @param alarmMessage 闹钟数据
     */
    @Override
    public void onAlarmChanged(AlarmMessage alarmMessage) {
        alarmMessage.syncState = "u";
        // The save schedules the next ring again. updateAlarmState runs only for closed alarms,
        // and after the save.
        AlarmStorage.saveAlarms(getContext(), this.alarmList);
        if (!alarmMessage.open) {
            AlarmStorage.updateAlarmState(getContext(), alarmMessage.id, true);
        }
        this.updateNextTimeText();
    }

    @Override
    public void onDeleteClick(int pos, AlarmMessage alarmMessage) {
        if (alarmMessage != null) {
            // pos must be the index of alarmMessage in alarmList, because the row is removed by
            // index before anything else is checked.
            alarmList.remove(pos);
            //检查各分组中是否还有闹钟，没有则移除分组标题
            boolean hasCommonAlarm = false;
            boolean hasIntervalAlarm = false;
            // Counts the remaining alarm rows of each group and skips title rows, which carry a
            // non-empty titleType.
            for (int i = 0; i < this.alarmList.size(); i++) {
                AlarmMessage item = this.alarmList.get(i);
                if (StringUtils.isEmpty(item.titleType)) {
                    if (item.intervalClock) {
                        hasIntervalAlarm = true;
                    } else {
                        hasCommonAlarm = true;
                    }
                  }
            }
            // Title rows are removed only for a group left without alarms, using the iterator so
            // removal is allowed while walking. For example, deleting the only interval alarm
            // leaves hasIntervalAlarm false and drops that group's title row.
            if (!hasCommonAlarm || !hasIntervalAlarm){
                Iterator<AlarmMessage> iterator = alarmList.iterator();
                while (iterator.hasNext()) {
                    AlarmMessage message = iterator.next();
                    String title = message.titleType;
                    if (StringUtils.isEmpty(title)) {
                        continue;
                    }
                    if (title.equals("\u666e\u901a\u95f9\u949f")) {
                      if (!hasCommonAlarm){
                          iterator.remove();
                      }
                    } else if (title.equals("\u95f4\u9694\u95f9\u949f")) {
                       if (!hasIntervalAlarm){
                           iterator.remove();
                       }
                    }
                }
            }
            // With no rows left, edit mode is switched off and the button is reset to its normal
            // style and hidden.
            if (alarmList == null || alarmList.size() == 0) {
                editMode = false;
                adapter.setEditMode(editMode);
                editBt.setText("\u7f16\u8f91");
                editBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                editBt.setTextColor(getContext().getResources().getColor(R.color.text_color));
                editBt.setBackground(null);
                editBt.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Storage and the countdown are updated only after the list and adapter have changed.
            deleteAlarm(alarmMessage);
        }
    }

    @Override
    public void onTimeTick() {
        // An adapter callback. Each tick recomputes the countdown from AlarmScheduler without
        // touching the list.
        this.updateNextTimeText();
    }

    @Override
    public void onItemClick(AlarmMessage alarmMessage) {
        Intent intent = new Intent(getActivity(), EditAlarmActivity.class);
        Bundle bundle = new Bundle();
        // The clicked message goes to the edit screen as a Parcelable under the key alarmMessage.
        // Its result is expected back with REQUEST_CODE.
        bundle.putParcelable("alarmMessage", alarmMessage);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result leaves the list as it is. On success, the list
        // is reloaded from storage as in initRecyclerView, but the adapter is kept.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            alarmList.clear();
            alarmList.addAll(AlarmStorage.loadAlarms(getContext(), true));
            if (alarmList != null && alarmList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                editBt.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                editBt.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            updateNextTimeText();
        }
    }

    @OnClick({R.id.add_clock_icon, R.id.edit_bt, R.id.add_icon})
    @Override
    public void onClick(View view) {
        // Both add icons open the creation screen. The edit button flips editMode, restyles
        // itself, then passes the new mode to the adapter and redraws it.
        switch (view.getId()) {
            case R.id.add_clock_icon:
            case R.id.add_icon:
                Intent intent = new Intent(getActivity(), CreatAlarmActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.edit_bt:
                editMode = !editMode;
                if (editMode) {
                    editBt.setText("\u5b8c\u6210");
                    editBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    editBt.setTextColor(getContext().getResources().getColor(R.color.white));
                    editBt.setBackgroundResource(R.drawable.bt_main_shape_corner);
                } else {
                    editBt.setText("\u7f16\u8f91");
                    editBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    editBt.setTextColor(getContext().getResources().getColor(R.color.text_color));
                    editBt.setBackground(null);
                }
                adapter.setEditMode(editMode);
                adapter.notifyDataSetChanged();
                updateNextTimeText();
                break;
        }
    }
    /**
     * The job id 1993 is fixed, so each call replaces any earlier job with that id instead of
     * adding another. Scheduling errors are printed and otherwise ignored.
     */
    private void scheduleJob() {
        if (Build.VERSION.SDK_INT >= 21 && getContext() != null) {
            jobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(1993, new ComponentName(getContext().getPackageName(), JobScheduleService.class.getName()));
            builder.setPeriodic(1000);
            /*
             * 设置为true:即使用户重启了设备，也会保持调用
             * 此方法需要RECEIVE_BOOT_COMPLETED权限
             */
            builder.setPersisted(true);
            try {
                jobScheduler.schedule(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds the countdown from the gap between now and the next alarm. Days, hours and minutes
     * are appended only when positive, each followed by its fixed suffix string. For example, 1
     * day, 0 hours and 5 minutes gives the days part and the minutes part with no hours part.
     * Seconds are never shown on their own.
     */
    private void updateNextTimeText() {
        nextTimeDescText.setText("\u540e\u54cd\u8d77");
        long nextTime = AlarmScheduler.getNextAlarmTime(getContext());
          // A next time of 0 or less, or one already past, shows the fixed zero text instead.
          if (nextTime > 0 && nextTime > System.currentTimeMillis()) {
            TimeDifferenceUtils.Duration duration =TimeDifferenceUtils.breakDown(nextTime, System.currentTimeMillis());
            long days = duration.getDays();
            long hours = duration.getHours();
            long minutes = duration.getMinutes();
            long seconds = duration.getSeconds();
            String timeText = "";
            if (days>0){
                timeText = days+"\u5929";
            }
            if (hours>0){
                timeText = timeText+hours+"\u5c0f\u65f6";
            }
            if (minutes>0){
                timeText = timeText+minutes+"\u5206\u949f";
            }
            // Only a gap under one minute reaches this branch. For example, 40 seconds shows "1"
            // with the minute suffix and switches to the second description string, while 2
            // minutes 30 seconds shows just the minutes.
            if (days==0&&hours==0&&minutes==0&&seconds>0){
                nextTimeDescText.setText("\u5185\u54cd\u8d77");
                timeText = "1\u5206\u949f";
            }
            nextTimeText.setText(timeText);
        } else {
            nextTimeText.setText("0\u5c0f\u65f60\u5206\u949f");
        }
    }
    @Override
    public void onDestroyView() {
        this.unregisterAlarmReceiver(getContext());
        super.onDestroyView();
        if (adapter != null) {
            adapter.stopRefreshing();
        }
    }
    /**
     * Reloads from the given context like onActivityResult does, and copes with a missing adapter.
     * onCreateView must have run already, since noDataLayout and editBt are used directly.
     */
    public void reloadAlarms(final Context context) {
        // 直接刷新
        if (this.alarmList != null) {
            this.alarmList.clear();
            this.alarmList.addAll(AlarmStorage.loadAlarms(context, true));
        }
        if (this.alarmList != null && this.alarmList.size() > 0) {
            this.noDataLayout.setVisibility(View.GONE);
            this.editBt.setVisibility(View.VISIBLE);
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.editBt.setVisibility(View.GONE);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.updateNextTimeText();
    }

}

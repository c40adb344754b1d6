/*
 * Shows a scrollable list of schedules grouped by day, optionally mixed with birthday and memorial
 * days, loaded in 90-day pages around today. The first load runs a LoadTask for the page that
 * starts at today's midnight. Pulling the top or bottom edge calls onRefresh, which extends the
 * range backward or forward through getRangeSchedules and buildBirthdayDays, then merges the page
 * into day groups with mergeItems. A broadcast receiver requeries the whole loaded range when data
 * changes and keeps the scroll date. The cursors, range bounds, birthdayPages and the schedules
 * and birthdays lists are shared state that these paths update, and the loading flag is checked
 * before most loads start.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.AllEdit;
import com.miredor.alarmclock.calendar.birthday.activity.EditBirthdayActivity;
import com.miredor.alarmclock.calendar.birthday.activity.EditMemorialActivity;
import com.miredor.alarmclock.calendar.view.swipe2refresh.RefreshDirection;
import com.miredor.alarmclock.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.miredor.alarmclock.utils.StatusBarUtils;

import app.alarm.data.AlarmStore;
import app.alarm.data.ScheduleRepository;
import settings.AlarmSettings;
import prefs.ClickStat;
import model.Schedule;
import com.miredor.alarmclock.calendar.item.BirthdayItem;
import com.miredor.alarmclock.calendar.item.ItemFactory;
import com.miredor.alarmclock.calendar.item.ScheduleItem;
import util.DateUtils;
import util.ProgressTask;
import items.MissedAlarmItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Activity that is also the refresh listener of its SwipeRefreshLayout, so pulls in both
 * directions arrive in onRefresh.
 */
public class ScheduleList extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private TextView titleText;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView todayButton;
    private TextView addButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;
    /**
     * The same manager that initViews sets on the list, kept to find the first visible row and to
     * scroll by position.
     */
    LinearLayoutManager layoutManager;

    /**
     * now, today and both cursors start at today's midnight. backCursor is the first instant of
     * the earliest loaded day and forwardCursor is the midnight after the latest one, so each new
     * page starts exactly where the last one ended.
     */
    private
    Calendar now,backCursor,forwardCursor,today;
    /**
     * True from a LoadTask's onPreExecute until its onPostExecute. onRefresh, reloadData and
     * initData read it before starting work.
     */
    private boolean loading=false;
    /**
     * Day groups shown by the adapter. The list is handed to the adapter in initViews, changed in
     * place, and followed by notifyDataSetChanged.
     */
    private List<MissedAlarmItem> items=new ArrayList<>();
    /**
     * Days in each page. Example: the first page from today's midnight covers day 0 to day 89 and
     * ends one millisecond before forwardCursor.
     */
    private final static int PAGE_DAYS=90;

    private ScheduleRepository scheduleDao;
    AlarmSettings settings;
    /**
     * Schedules and birthday day groups accumulated across pages. reloadSchedules rebuilds both
     * for rangeStart to rangeEnd.
     */
    List<Schedule> schedules = new ArrayList<>();
    ArrayList<MissedAlarmItem> birthdays = new ArrayList<MissedAlarmItem>();

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    ScheduleReceiver changeReceiver = new ScheduleReceiver();
    String allLabel = "全部";

    /**
     * Instant where the birthday scan of the newest page starts. For a forward page it is
     * forwardCursor before it advances; for a backward page it is the last millisecond before the
     * old backCursor.
     */
    Calendar loadStart = Calendar.getInstance();
    /**
     * Earliest and latest instants loaded so far. rangeStart begins at today's midnight, and
     * rangeEnd is set by the first forward page.
     */
    Calendar rangeStart = Calendar.getInstance();
    Calendar rangeEnd = Calendar.getInstance();

    /**
     * Number of 90-day birthday pages scanned, so that a rebuild can walk the same total span from
     * rangeStart.
     */
    int birthdayPages = 0;
    /**
     * Set by the receiver so that the next finished load scrolls back to scrollCalendar, the date
     * of the row that was at the top.
     */
    boolean pendingScroll = false;
    Calendar scrollCalendar = Calendar.getInstance();

    /**
     * Whether birthday and memorial days are mixed in. It is set from the launching intent, then
     * from the settings on each broadcast.
     */
    boolean hasBirthdays = false;
    /**
     * Reads the birthday extra before initViews, because the title depends on it. initData runs
     * last because the first LoadTask needs the views for its loading indicator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 更新状态栏
        StatusBarUtils.setStatusBar(this, 0,
                new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.schedule_list);
        settings = new AlarmSettings(this);

        //根据输入条件来查询事件,生日,和纪念日
        if(getIntent()!=null){
            // Only the presence of the extra counts, not its value.
            if(getIntent().hasExtra("birthdayList")){
                hasBirthdays = true;
            }
        }

        settings.setFlag(true);
        initViews();
        initData();
    }
    /**
     * Undoes the registration made in initData.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(changeReceiver);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        titleLayout.setVisibility(View.VISIBLE);
        super.onResume();
    }
    /**
     * 添加日程,日程信息有变化时会发送广播
     *
     */
    class ScheduleReceiver extends BroadcastReceiver{

        /**
         * On a change broadcast, rereads the birthday mode, records the top row's date, and
         * reloads. The false flag makes the loader requery the range instead of reusing the held
         * lists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            settings = new AlarmSettings(ScheduleList.this);
            hasBirthdays = settings.isEnabled();
            pendingScroll = true;
            // Posted to the list, so it reads the item at the findFirstVisibleItemPosition() position on the UI thread.
            updateScrollDate();

            // 再次查询数据
            reloadData(false);
        }

    }
    /**
     * 初始化数据
     */
    private void initData(){
        // Listens for both the schedule and the birthday update action. Because the receiver is
        // registered as not exported, only broadcasts from within the app reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miredor.alarmcolck.action.schedule.update");
        intentFilter.addAction("com.miredor.alarmcolck.action.birthday.update");
        registerReceiver(changeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        // Midnight today seeds every cursor. Clones keep the cursors independent, since
        // Calendar.add changes an instance in place.
        now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        backCursor = (Calendar) now.clone();
        forwardCursor = (Calendar) now.clone();
        today = (Calendar) now.clone();
        rangeStart = (Calendar) now.clone();

        scheduleDao = new ScheduleRepository(this);
        // The first load has showLoading true, so it shows the spinner and runs reloadPage(true)
        // for the page starting today.
        if(!loading) {
            new LoadTask(ScheduleList.this, true).start(false);
        }
    }

    /**
     * Binds the views and their listeners. It runs before initData, so the adapter and
     * layoutManager exist when the first load finishes.
     */
    private void initViews(){
        titleLayout = findViewById(R.id.title);
        titleText = findViewById(R.id.title_text_button);
        if (hasBirthdays){
            titleText.setText("全部列表");
        }else {
            titleText.setText(R.string.schedule_list);
        }

        backButton = findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.out_anim,
                        R.anim.enter_anim);
            }

        });

        // Hidden until updateTodayButton finds that today's group is loaded but is not the top
        // row.
        todayButton = findViewById(R.id.back_today);
        todayButton.setVisibility(View.GONE);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToToday();
            }

        });
        addButton = findViewById(R.id.add_schedule);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new entry opens AllEdit with the current time as the start, passing along the
                // birthday mode flag.
                Intent intent = new Intent(ScheduleList.this,
                        AllEdit.class);
                intent.putExtra("startTime",Calendar.getInstance().getTimeInMillis());
                intent.putExtra("hasBirthList", hasBirthdays);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim,
                        R.anim.enter_anim);
            }

        });

        refreshLayout = findViewById(R.id.refresher);
        // Both edges can be pulled; onRefresh receives the direction and loads the previous or
        // next page.
        refreshLayout.setDirection(RefreshDirection.BOTH);
        refreshLayout.setColorSchemeColors(Color.parseColor("#2dd8aa"), Color.parseColor("#2dd8aa"));
        refreshLayout.setOnRefreshListener(this);

        adapter = new ScheduleAdapter(this,items);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Every scroll re-checks whether the back-to-today button should show.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTodayButton();
            }
        });
        // ScheduleItem rows open the schedule, and BirthdayItem rows open the memorial or birthday
        // editor by id. Null rows and rows of other types do nothing.
        adapter.setItemClickListener(new ScheduleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object object = adapter.getItem(position);
                if(object!=null){
                    if(object instanceof ScheduleItem){
                        openSchedule((ScheduleItem)object);
                        StatService.onEvent(ScheduleList.this, "日程列表点击日程", "日程列表点击日程");
                    }else if(object instanceof BirthdayItem){
                        BirthdayItem birthdayItem = (BirthdayItem) object;
                        Intent intent;
                        if(birthdayItem.isMemorial()){
                            StatService.onEvent(ScheduleList.this, "日程列表点击纪念日", "日程列表点击纪念日");
                            intent = new Intent(ScheduleList.this, EditMemorialActivity.class);
                            intent.putExtra("isFromBirthdayList", true);
                        }else{
                            StatService.onEvent(ScheduleList.this, "日程列表点击生日", "日程列表点击生日");
                            intent = new Intent(ScheduleList.this, EditBirthdayActivity.class);
                            intent.putExtra("isFromBirthdayList", true);
                        }
                        intent.putExtra("id", birthdayItem.getId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // The cast holds because a LinearLayoutManager was set on the list above.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }


    /**
     * Loads the next page (isNext) or the previous one and appends its schedules and birthday days
     * to the accumulated lists. It returns only the new page merged into day groups, so the caller
     * can append or prepend it.
     */
    private List<MissedAlarmItem> loadPage(boolean isNext){
        List<Schedule> result = getRangeSchedules(isNext);
        schedules.addAll(result);
        List<MissedAlarmItem> birthday = null;
        if(hasBirthdays){
            birthday = buildBirthdayDays(isNext, true);
            birthdays.addAll(birthday);
        }
        // Outside birthday mode an empty list is merged in place of birthday days.
        if(birthday == null){
            birthday = new ArrayList<>();
        }
        return mergeItems(allLabel, result,birthday);
    }

    /**
     * Used by the first load. It replaces the schedules with the new page, adds its birthday days,
     * and merges all accumulated lists rather than only the page.
     */
    private List<MissedAlarmItem> reloadPage(boolean isNext){
        List<Schedule> result = getRangeSchedules(isNext);
        schedules.clear();
        schedules.addAll(result);
        if(hasBirthdays){
            List<MissedAlarmItem> birthday = buildBirthdayDays(isNext, true);
            birthdays.addAll(birthday);
        }
        return mergeItems(allLabel, schedules,birthdays);
    }

    /**
     * Places the row that findPositionForDate returns for the date at the top of the list.
     */
    private void scrollToDate(Calendar calendar){
        int position = adapter.findPositionForDate(calendar);
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void openSchedule(ScheduleItem item) {
        // An id of -1 opens nothing.
        if (item.getId() == -1) return;
        ScheduleNavigator.openScheduleByIdOrName(this, item.getId(),
                item.getTitle(), item.getStartTime(), item.getEndTime());
    }

    /**
     * The flag becomes the LoadTask's fromCache value: true merges the lists already held, and
     * false requeries the whole range first. showLoading is false here, so there is no spinner and
     * no page query.
     */
    private void startLoader(boolean load){
        this.findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
        new LoadTask(ScheduleList.this, false).start(load);
    }

    /**
     * Groups the schedules by day with DayGrouper, then folds each birthday day into the schedule
     * group for the same day, appending its entries after the schedules, or keeps it as its own
     * group. Example: schedules on day 3 and birthdays on days 3 and 5 give two groups, day 3
     * holding both kinds and day 5 holding only birthdays.
     */
    private List<MissedAlarmItem> mergeItems(String label,
                                             List<Schedule> schedules,
                                             List<MissedAlarmItem> birthday){
        // Copies the list so DayGrouper gets its own list rather than the caller's accumulated
        // one.
        List<Schedule> scheduleList = new ArrayList<>();
        scheduleList.addAll(schedules);
        List<MissedAlarmItem> result = DayGrouper.group(this, scheduleList);
        List<MissedAlarmItem> items = new ArrayList<>();
        if(birthday!=null){
            for(int i=0;i<birthday.size();i++){
                MissedAlarmItem item = birthday.get(i);
                boolean add = true;
                for(MissedAlarmItem alarmItem:result){
                    // Linear search; the first schedule group on the same day receives the
                    // entries.
                    if(DateUtils.isSameDay(item.date,alarmItem.date)){
                        alarmItem.entries.addAll(item.entries);
                        add = false;
                        break;
                    }
                }
                if(add){
                    items.add(item);
                }
            }
        }
        if(result!=null&&result.size()>0){
            items.addAll(result);
        }

        // Sorts ascending by group date; null groups compare as equal.
        Collections.sort(items, new Comparator<MissedAlarmItem>() {
            @Override
            public int compare(MissedAlarmItem o1, MissedAlarmItem o2) {
                if(o1!=null && o2!=null && o1.date.getTimeInMillis()>o2.date.getTimeInMillis()) {
                    return 1;
                }else if(o1!=null && o2!=null && o1.date.getTimeInMillis()<o2.date.getTimeInMillis()){
                    return -1;
                }
                return 0;
            }
        });

        // Outside birthday mode the schedule groups are returned in DayGrouper's order, and the
        // sorted list is not used.
        if(hasBirthdays){
            return items;
        }

        return result;
    }

    /**
     * Moves one cursor by a page and returns that page's schedules. Example: with forwardCursor at
     * day 0, the query runs from day 0 00:00 to day 89 23:59:59.999 and leaves forwardCursor at
     * day 90. With backCursor at day 0, it runs from day -90 00:00 to day -1 23:59:59.999.
     */
    private List<Schedule> getRangeSchedules(boolean isNext){
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        List<Schedule> result;
        if(isNext){
            loadStart = (Calendar) forwardCursor.clone();
            startCalendar = (Calendar) forwardCursor.clone();
            forwardCursor.add(Calendar.DATE, PAGE_DAYS);
            endCalendar = (Calendar) forwardCursor.clone();
            // Subtracting one millisecond makes the end inclusive without overlapping the next
            // page's first instant.
            endCalendar.add(Calendar.MILLISECOND, -1);
            rangeEnd = (Calendar) endCalendar.clone();
        }else{
            endCalendar = (Calendar)backCursor.clone();
            endCalendar.add(Calendar.MILLISECOND, -1);
            // loadStart is the last millisecond of the day before the old backCursor, so the
            // backward birthday scan starts on that day and walks down.
            loadStart = (Calendar) endCalendar.clone();
            backCursor.add(Calendar.DATE, -PAGE_DAYS);
            startCalendar = (Calendar) backCursor.clone();
            rangeStart = (Calendar) backCursor.clone();
        }
        result = querySchedules(startCalendar,endCalendar);
        return result;
    }

    /**
     * Walks day by day and keeps only the days where ItemFactory returns entries. With has true it
     * scans one page from loadStart in the page's direction and counts the page. With has false it
     * rescans every counted page forward from rangeStart. Example: after one forward and one
     * backward page, birthdayPages is 2, so a rebuild scans 180 days.
     */
    private List<MissedAlarmItem> buildBirthdayDays(boolean isNext, boolean has){
        ArrayList<MissedAlarmItem> items = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        int days = 0;
        if (has){
            days = PAGE_DAYS;
            birthdayPages++;
            start = (Calendar)loadStart.clone();
        } else {
            days = PAGE_DAYS * birthdayPages;
            start = (Calendar)rangeStart.clone();
        }
        int i = 0;
        while(i<days){
            MissedAlarmItem item = new MissedAlarmItem();
            item.date = Calendar.getInstance();
            // Each group's date keeps the time of day of the scan start, such as 23:59:59.999 on
            // backward pages. mergeItems matches groups by day only.
            item.date.setTimeInMillis(start.getTimeInMillis());
            item.entries = ItemFactory.getItemsOnDate(this, item.date);
            if(item.entries.size()>0){
                items.add(item);
            }
            i++;
            if(isNext){
                start.add(Calendar.DATE,1);
            }else{
                start.add(Calendar.DATE,-1);
            }

        }
        return items;
    }

    /**
     * Fetches the events for the period, marks those that run past midnight, sorts them by end
     * date, and drops overridden ones through AlarmStore.
     */
    private List<Schedule> querySchedules(Calendar startCalendar, Calendar endCalendar){
        List<Schedule> result = new ArrayList<Schedule>();
        result = scheduleDao.getEventsInPeriod(startCalendar.getTime(), endCalendar.getTime());

        for(Schedule schedule : result) {
            Date start = schedule.getStartTime();
            // The duration is in seconds and is scaled to milliseconds. Example: a start at 22:00
            // with a duration of 7200 ends at 00:00 the next day.
            Date end = new Date(start.getTime() + 1000L * schedule.getDuration());
            // Entries of zero length, entries that end on their start day, and entries whose end
            // date falls on the start day are left unchanged.
            if (schedule.getDuration() == 0
                    || (DateUtils.isSameDay(start, end))
                    || (DateUtils.isSameDay(start, schedule.getEndDate()))){
                continue;
            }

            // If the computed end falls on the end date's day, the end date is cut to that day's
            // midnight; otherwise the entry is flagged as spanning days. In the example above, an
            // end date on the next day becomes that day's 00:00.
            if(DateUtils.isSameDay(end, schedule.getEndDate())){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(schedule.getEndDate());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                schedule.setEndDate(calendar.getTime());
            }else{
                schedule.setSpansDays(true);
            }
        }

        // Ascending by end date, before the overridden entries are filtered out.
        Collections.sort(result, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule s1, Schedule s2) {
                if(s1.getEndDate().getTime() > s2.getEndDate().getTime()){
                    return 1;
                }else if (s1.getEndDate().getTime() < s2.getEndDate().getTime()){
                    return -1;
                }
                return 0;
            }
        });

        result = AlarmStore.filterOverridden(
                ScheduleList.this, result);
        return result;
    }

    /**
     * Runs on the UI thread. A pull while a LoadTask is running only stops the spinner. TOP loads
     * the previous page and prepends it; BOTTOM loads the next page and appends it. Afterward the
     * empty view and the today button are updated.
     */
    @Override
    public void onRefresh(final RefreshDirection direction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loading){
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);
                List<MissedAlarmItem> result;
                if(direction == RefreshDirection.TOP) {
                    result = loadPage(false);
                    if(result!=null&&result.size()>0){
                        items.addAll(0, result);
                    }
                } else {//BOTTOM
                    result = loadPage(true);
                    if(result!=null&&result.size()>0){
                        items.addAll(result);
                    }
                }

                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                if(adapter.getItemCount()==0){
                    findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
                }

                // Scrolls so the join between the old and new rows stays in view. For TOP the
                // second-to-last new group goes to the top, or the only one if just one came; for
                // example, 5 new groups scroll to index 3. For BOTTOM the first new group goes to
                // the top.
                if(result!=null&&result.size()>0){
                    MissedAlarmItem alarmItem = null;
                    int pos = result.size()==1?1:2;
                    if(direction == RefreshDirection.TOP) {
                        alarmItem = result.get(result.size()-pos);
                    }else{
                        alarmItem = result.get(0);
                    }
                    if(alarmItem!=null){
                        scrollToDate(alarmItem.date);
                    }
                }

                updateTodayButton();
            }
        });
    }

    /**
     * Jumps to today's group if it is loaded. A negative position leaves the list and the button
     * as they are. The analytics event is sent either way.
     */
    public void backToToday(){
        int pos = adapter.findPositionForDate(today);
        if(pos>=0){
            layoutManager.scrollToPositionWithOffset(pos, 0);
            todayButton.setVisibility(View.GONE);
        }
        StatService.onEvent(ScheduleList.this, "日程列表回今天", "日程列表回今天");
    }

    /**
     * 更新滚动时的日期内容
     */
    public void updateScrollDate(){
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // scrollCalendar keeps its old value when the position is out of range or the row
                // is of another type, and a null row cancels the pending scroll. A ScheduleItem
                // gives its end time and a BirthdayItem gives its timestamp.
                int position = layoutManager.findFirstVisibleItemPosition();
                if(position >= 0 && adapter != null &&
                        adapter.getItemCount()>position){
                    Object object = adapter.getItem(position);
                    if(object==null){
                        pendingScroll = false;
                        return;
                    }
                    if(object instanceof ScheduleItem){
                        ScheduleItem scheduleItem = (ScheduleItem) object;
                        scrollCalendar.setTimeInMillis(scheduleItem.getEndTime());
                    }else if(object instanceof BirthdayItem){
                        BirthdayItem birthdayItem = (BirthdayItem) object;
                        scrollCalendar.setTimeInMillis(birthdayItem.getTimeMillis());
                    }
                }
            }
        });
    }
    /**
     * Posted as a new message on the calling thread's looper rather than run inline. It hides the
     * button when no group is today; otherwise it shows the button only when the group under the
     * first visible row is not today.
     */
    public void updateTodayButton() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean has = false;
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (DateUtils.isSameDay(items.get(i).date,today)) {
                            has = true;
                            break;
                        }
                    }
                }
                if(!has){
                    todayButton.setVisibility(View.GONE);
                }else{
                    // A negative position from findFirstVisibleItemPosition() is treated as the top row.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    if(position<0){
                        position = 0;
                    }
                    MissedAlarmItem result=null;
                    // Map the first visible adapter position to its day group (one header row plus its entries)
                    for(int i=0;i<items.size();i++){
                        MissedAlarmItem alarmItem = items.get(i);
                        result = alarmItem;
                        if(position == 0){
                            break;
                        }
                        position--;
                        // Example: with groups of 2 and 3 entries and first visible row 4, rows 0
                        // to 2 are the first header and its entries and row 3 is the second
                        // header, so the loop stops on the second group. A row past the end leaves
                        // the last group selected.
                        if(position<alarmItem.entries.size()){
                            break;
                        }
                        position = position - alarmItem.entries.size();
                    }
                    if(result!=null){
                        if(DateUtils.isSameDay(result.date,today)){
                            todayButton.setVisibility(View.GONE);
                        }else{
                            todayButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requeries the schedules for the whole loaded span and, in birthday mode, rebuilds the
     * birthday days for every counted page. LoadTask calls it when it is not reusing the held
     * lists.
     */
    public void reloadSchedules(){
        schedules.clear();
        List<Schedule> result = querySchedules(rangeStart,rangeEnd);
        schedules.addAll(result);

        if(hasBirthdays){
            birthdays.clear();
            List<MissedAlarmItem> items = buildBirthdayDays(true, false);
            birthdays.addAll(items);
        }
    }

    /**
     * Created along with the activity on the main thread, so its messages run there. Message 100
     * carries the deferred isSwitch flag from reloadData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100) {
                Bundle data = msg.getData();
                boolean isSwitch = data.getBoolean("isSwitch");
                startLoader(isSwitch);
            }
        }
    };
    /**
     * Starts a load at once when none is running. Otherwise a helper thread waits 200 ms and sends
     * the request to handler, which then starts the loader.
     */
    public void reloadData(final boolean isSwitch){
        if(!loading) {
            startLoader(isSwitch);
        }else{
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg= new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSwitch",isSwitch);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Background load. With showLoading true, used only by initData, it shows the spinner and
     * loads the first forward page through reloadPage. Otherwise it merges the held lists,
     * requerying them first unless fromCache is set. onPostExecute replaces items and applies any
     * pending scroll.
     */
    class LoadTask extends ProgressTask<Object, Void, List<MissedAlarmItem>> {
        boolean showLoading;
        boolean fromCache = false;
        RelativeLayout loadingLayout;
        ImageView loadingIcon;
        public LoadTask(Context context, boolean showLoading) {
            super(context);
            this.setDialogEnabled(false);
            this.showLoading = showLoading;
            if(showLoading) {
                // The loading views are looked up only in this mode, and onPostExecute touches
                // them only when showLoading is set.
                loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
                loadingIcon = findViewById(R.id.loading_icon);

                loadingLayout.setVisibility(View.VISIBLE);
                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.weather_rotate_anim);
                loadingIcon.startAnimation(rotate);
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }
        @Override
        protected List<MissedAlarmItem> doInBackground(Object... args) {
            // Both callers pass a boolean to start, which is read here as args[0].
            fromCache = (boolean) args[0];
            List<MissedAlarmItem> result = new ArrayList<>();
            if(showLoading) {
                result = reloadPage(true);
            }else{
                if(!fromCache) {
                    reloadSchedules();
                }
                result =  mergeItems(allLabel, schedules,birthdays);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<MissedAlarmItem> result) {
            super.onPostExecute(result);
            if(showLoading) {
                loadingLayout.setVisibility(View.GONE);
                if(loadingIcon.getAnimation() != null) {
                    loadingIcon.setAnimation(null);
                }
            }
            // Cleared and refilled in place, since the adapter was built with this list.
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();

            // loading is cleared before the pending scroll, and pendingScroll is reset whether or
            // not a scroll happened.
            loading = false;
            if(pendingScroll){
                scrollToDate(scrollCalendar);
            }
            pendingScroll = false;
            if(adapter.getItemCount()==0){
                findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
            }
            updateTodayButton();
        }
    }
}

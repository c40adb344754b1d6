/*
 * Shows either the birthday list or the memorial list, chosen by the "isBirthday" intent extra,
 * and keeps it current. LoadBirthdaysTask runs loadBirthdays in the background to rebuild allItems
 * from BirthdayDao records of one category, with days-left counts and the sort order saved in the
 * "birthday" preferences. It then copies allItems into shownItems on the UI thread for
 * BirthdayListAdapter to render. Edit, create and delete screens are started with request code 0,
 * and onActivityResult reloads after any result that is not a cancel. A receiver registered in
 * onCreate and released in onDestroy reloads on time, date and timezone changes, at midnight and
 * on the app's update broadcast, while the menu dialog and the menu-item methods share one
 * callback.
 */
package com.miredor.alarmclock.calendar.birthday.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;

import util.DateUtils;
import util.PinyinUtils;
import util.ProgressTask;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import birthday.data.BirthdayAgeCalculator;
import birthday.data.BirthdayDao;
import birthday.dialog.BirthdayMenuDialog;
import birthday.model.Birthday;
import birthday.text.BirthdayTextUtils;
import birthday.text.EllipsisUtils;
import birthday.text.MemorialTextUtils;
import birthday.text.ZodiacUtils;

import app.alarm.LunarCalendar;

import lunar.LunarConverter;

import prefs.ClickStat;

public class BirthdayActivity extends AppCompatActivity {

    private BirthdayListAdapter adapter;
    private ListView listView;

    /**
     * One receiver instance lives as long as the activity, so the object registered in onCreate is
     * the same one unregistered in onDestroy.
     */
    private BirthdayUpdateReceiver updateReceiver = new BirthdayUpdateReceiver();
    class BirthdayUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The app's own update broadcast reloads without a progress message, because
            // showLoading is cleared before the task constructor reads it.
            if( intent.getAction().equals("com.miredor.alarmcolck.action.birthday.update")) {
                showLoading = false;
                new LoadBirthdaysTask(ctx).execute();
            } else if( intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                Calendar calendar = Calendar.getInstance();
                // ACTION_TIME_TICK arrives once a minute, and only the 00:00 tick triggers a
                // reload so the daysLeft counts, which depend on today's date, are recomputed;
                // showLoading keeps whatever value it already had.
                if( calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 ) { // 到零点重新载入一次列表
                    new LoadBirthdaysTask(ctx).execute();
                }
            } else {
                // 其他情况也要更新一次
                // 如修改系统时间引起的 ACTION_TIME_CHANGED
                showLoading = false;
                // With the filter built in onCreate, this branch covers ACTION_TIME_CHANGED,
                // ACTION_TIMEZONE_CHANGED and ACTION_DATE_CHANGED, each of which can shift the day
                // used for the counts.
                new LoadBirthdaysTask(ctx).execute();
            }
        }
    }

    /**
     * The preferences file and key are read by loadBirthdays and updateSortMenu and written by the
     * two sort callbacks; the stored value is SORT_BY_DAYS or SORT_BY_NAME, and a missing value
     * means SORT_BY_DAYS.
     */
    public static final String PREFS_NAME = "birthday";
    public static final String KEY_SORT_WAY = "sortWay";

    public static final int SORT_BY_DAYS = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int ACTION_SORT_BY_DATE = 0;
    public static final int ACTION_SORT_BY_NAME = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_CREATE = 3;

    /**
     * shownItems is what the adapter reads and is changed only in onPostExecute on the UI thread,
     * while allItems is rebuilt in the background and copied over when loading finishes.
     */
    private List<BirthdayItem> shownItems = new ArrayList<BirthdayItem>();
    private List<BirthdayItem> allItems = new ArrayList<>();

    private BirthdayDao dataManager;
    private RelativeLayout noBirthLayout;
    private TextView createButton;
    /**
     * Read only by the LoadBirthdaysTask constructor, so it must be set before a task is created
     * to decide whether a loading message is shown.
     */
    boolean showLoading = true;

    //活得哪个界面是否是生日界面
    boolean isBirthdayList = true;
    /**
     * Key under which a rating preference is stored elsewhere; the list code does not read it.
     */
    public static final String PREF_RATE = "rate" ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every screen this activity starts for a result uses request code 0, so a saved edit, a
        // new entry or a deletion all lead to one silent reload; a cancelled screen leaves the
        // list as it is.
        if (requestCode == 0 && resultCode != RESULT_CANCELED) {
            showLoading = false;
            new LoadBirthdaysTask(BirthdayActivity.this).execute();
        }
    }

    View.OnClickListener createClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();


            // The birthday list opens EditBirthdayActivity and the memorial list opens
            // EditMemorialActivity, each given the current time as "startTime" and no "id", which
            // is what distinguishes creating from editing.
            if(isBirthdayList){
                intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            }else {
                intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            }


            intent.putExtra("isFromBirthdayList", true);

            startActivityForResult(intent, 0);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition goes through the adapter's getItem, so the row's BirthdayItem
            // comes from shownItems and its id is the database id, not the list position that
            // getItemId returns.
            BirthdayItem birthdayItem = (BirthdayItem)parent.getItemAtPosition(position);

            Intent intent = new Intent();
            if(isBirthdayList){
                intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
            }else {
                intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
            }

            intent.putExtra("id", birthdayItem.id);
            intent.putExtra("isFromBirthdayList", true);

            startActivityForResult(intent, 0);
        }
    };

    /**
     * Background loader shared by every reload path; the Integer parameters and result are unused,
     * and doInBackground returns null.
     */
    class LoadBirthdaysTask extends ProgressTask<Integer, Integer, Integer> {

        public LoadBirthdaysTask(Context context) {
            super(context);

            // When showLoading is false no message is set, which is how silent reloads after edits
            // and broadcasts are kept quiet.
            if (showLoading)
                setMessage(R.string.birthday_loading);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            loadBirthdays();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            // Copying here rather than in loadBirthdays keeps the adapter's list unchanged while
            // the background thread works, and notifyDataSetChanged follows at once so the
            // ListView never sees a count that differs from its data.
            shownItems.clear();
            shownItems.addAll(allItems);
            adapter.notifyDataSetChanged();

            // The empty-state layout replaces the list whenever the current category has no
            // entries, and it is hidden again as soon as one exists.
            if (shownItems.size() == 0) {
                noBirthLayout.setVisibility(View.VISIBLE);
            } else {
                noBirthLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the task's background thread; it clears and refills allItems from every stored
     * record, keeping only those of the current category, and sorts them before onPostExecute
     * copies them.
     */
    private void loadBirthdays() {
        allItems.clear();

        Calendar now = Calendar.getInstance();

        List<Birthday> birthdays = dataManager.getAll();
        for (Birthday birthday : birthdays) {

            if(isBirthdayList ){
                // Birthday list entries are records with category 0 and a day above 0; records
                // with day 0 or below are left out of both lists.
                if( birthday.getDay() > 0 && birthday.getCategory()==0){
                    BirthdayItem birthdayItem = new BirthdayItem();
                    birthdayItem.id = birthday.getId();

                    birthdayItem.name = birthday.getName();
                    // The pinyin form of the name is the key for name sorting, so names sort by
                    // their romanised spelling rather than by raw characters.
                    birthdayItem.sortKey = PinyinUtils.toPinyin(birthday.getName());

                    birthdayItem.type = birthday.getType();

                    // A calendar type of "L", in either case, marks the date as lunar, and that
                    // flag decides how the adapter formats and converts the date.
                    birthdayItem.isLunar = birthday.getCalendarType().equalsIgnoreCase("L");

                    birthdayItem.year = birthday.getYear();
                    birthdayItem.month = birthday.getMonth();
                    birthdayItem.day = birthday.getDay();



                    // The value from BirthdayTextUtils.getAge is stored on the item, but the
                    // adapter does not read it when building a row.
                    birthdayItem.age = BirthdayTextUtils.getAge(birthday);

                    BirthdayAgeCalculator ageCal = new BirthdayAgeCalculator(this,
                            now, birthday);
                    // Every record is measured against the same "now" taken before the loop, so
                    // all daysLeft values in one load refer to the same moment.
                    birthdayItem.daysLeft = ageCal.calculate();
                    allItems.add(birthdayItem);
                }
            }else {
                // Memorial entries are records with category 1; apart from the category the item
                // is built exactly like a birthday item.
                if( birthday.getDay() > 0 && birthday.getCategory()==1){
                    BirthdayItem birthdayItem = new BirthdayItem();
                    birthdayItem.id = birthday.getId();

                    birthdayItem.name = birthday.getName();
                    birthdayItem.sortKey = PinyinUtils.toPinyin(birthday.getName());

                    birthdayItem.type = birthday.getType();

                    birthdayItem.isLunar = birthday.getCalendarType().equalsIgnoreCase("L");

                    birthdayItem.year = birthday.getYear();
                    birthdayItem.month = birthday.getMonth();
                    birthdayItem.day = birthday.getDay();



                    birthdayItem.age = BirthdayTextUtils.getAge(birthday);

                    BirthdayAgeCalculator ageCal = new BirthdayAgeCalculator(this,
                            now, birthday);
                    birthdayItem.daysLeft = ageCal.calculate();
                    allItems.add(birthdayItem);
                }
            }


        }

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        // The sort choice is read on each load, so a change written by a sort callback takes
        // effect on the reload that follows it.
        int sortWay = prefs.getInt(KEY_SORT_WAY, SORT_BY_DAYS);

        // Only the birthday list honours the saved sort choice; the memorial list is always
        // ordered by days left.
        if(isBirthdayList){
            if (sortWay == SORT_BY_DAYS) {
                Collections.sort(allItems, sortByDaysComparator);
            } else if (sortWay == SORT_BY_NAME) {
                Collections.sort(allItems, sortByNameComparator);
            }
        }else {
            Collections.sort(allItems, sortByDaysComparator);
        }


    }

    Comparator<BirthdayItem> sortByDaysComparator = new Comparator<BirthdayItem>() {
        public int compare(BirthdayItem object1, BirthdayItem object2) {
            // Orders by ascending daysLeft, so for example items with 3, 0 and 10 days left come
            // out as 0, 3, 10; equal counts return 0 and Collections.sort keeps their loaded
            // order.
            if (object1.daysLeft == object2.daysLeft)
                return 0;

            return object1.daysLeft > object2.daysLeft ? 1 : -1;
        }
    };

    Comparator<BirthdayItem> sortByNameComparator = new Comparator<BirthdayItem>() {
        public int compare(BirthdayItem object1, BirthdayItem object2) {
            // String.compareTo on the pinyin keys gives a character-by-character, case-sensitive
            // order.
            return object1.sortKey.compareTo(object2.sortKey);
        }
    };

    OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is told which list is shown, so it can offer the options that fit
            // birthdays or memorials.
            BirthdayMenuDialog dialog = new BirthdayMenuDialog(BirthdayActivity.this, v,isBirthdayList);
            dialog.setCallback(menuCallback);
            dialog.show();
        }
    };

    OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            // The transition is set right after finish so the closing animation uses the app's out
            // and enter animations.
            overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
        }
    };

    BirthdayMenuDialog.Callback menuCallback = new BirthdayMenuDialog.Callback() {
        @Override
        public void onSortByName(BirthdayMenuDialog dialog) {
            Context context = BirthdayActivity.this;
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    PREFS_NAME, 0).edit();
            editor.putInt(KEY_SORT_WAY, SORT_BY_NAME);
            // commit writes synchronously, so the new value is already stored when the reload
            // started on the next line reads it in loadBirthdays.
            editor.commit();
            new LoadBirthdaysTask(BirthdayActivity.this).execute();
        }

        @Override
        public void onImport() {
             // Import starts ImportTypeActivity as a plain activity and finishes this one, so no
             // result comes back here and the list is rebuilt only when it is opened again.
             Intent toImport = new Intent();
             toImport.setClass(BirthdayActivity.this,ImportTypeActivity.class);
            BirthdayActivity.this.startActivity(toImport);
            BirthdayActivity.this.finish();
            overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);

        }

        @Override
        public void onSortByDate(BirthdayMenuDialog dialog) {
            Context context = BirthdayActivity.this;
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    PREFS_NAME, 0).edit();
            editor.putInt(KEY_SORT_WAY, SORT_BY_DAYS);
            editor.commit();
            new LoadBirthdaysTask(BirthdayActivity.this).execute();
        }

        @Override
        public void onDelete() {
            Intent toDelete = new Intent();
            toDelete.setClass(BirthdayActivity.this,DeleteBirthdayActivity.class);
            // The delete screen receives the current list type and is started with request code 0,
            // so a completed deletion triggers the reload in onActivityResult.
            toDelete.putExtra("isBirthdayList",isBirthdayList);
            startActivityForResult(toDelete, 0);
            BirthdayActivity.this.overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
        }

        @Override
        public void onCreate() {
                Intent intent = new Intent();

                if(isBirthdayList){
                    intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
                    intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
                }else {
                    intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
                    intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
                }


                intent.putExtra("isFromBirthdayList", true);

                // Same launch as the create button and the empty-state layout, with the app's
                // transition added.
                BirthdayActivity.this.startActivityForResult(intent, 0);
            BirthdayActivity.this.overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);

        }

        // Cancelling the dialog needs no action, so this callback is empty.
        @Override
        public void onCancel() {

        }
    };


    /**
     * Marks the active sort option with the check icon, using submenu index 3 for sort by days and
     * index 4 for sort by name; on the memorial list the icons are left untouched.
     */
    public void updateSortMenu(MenuItem item) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        int menuItemId = prefs.getInt(KEY_SORT_WAY, SORT_BY_DAYS);

        if(isBirthdayList) {
            if (menuItemId == SORT_BY_DAYS) {
                item.getSubMenu().getItem(4).setIcon(null);
                item.getSubMenu().getItem(3).setIcon(R.drawable.birthday_menu_dialog_sort_checked);
            } else {
                item.getSubMenu().getItem(3).setIcon(null);
                item.getSubMenu().getItem(4).setIcon(R.drawable.birthday_menu_dialog_sort_checked);
            }
        }
    }


    //菜单处理
    public void onCreateItem(MenuItem item) {
        // These public menu-item methods forward to menuCallback, so a menu item and the matching
        // dialog option behave the same.
        menuCallback.onCreate();
    }

    public void onDeleteItem(MenuItem item) {
        menuCallback.onDelete();
    }
    public void onImportItem(MenuItem item) {
        menuCallback.onImport();
    }
    public void onSortByNameItem(MenuItem item) {
        // The sort callbacks never use their dialog argument, so null is passed when they are
        // called from a menu item.
        menuCallback.onSortByName(null);
    }

    public void onSortByDateItem(MenuItem item) {
        menuCallback.onSortByDate(null);
    }




    /**生成listadapter*/
    private class BirthdayListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * One Calendar shared by every row: getView sets it to each row's date and the memorial
         * day count then reads it in the same call.
         */
        Calendar calendar ;
        public BirthdayListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            calendar = Calendar.getInstance();
        }

        @Override
        public BirthdayItem getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the record id; the item click listener reads the id from
            // the item itself.
            return position;
        }

        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag, so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.birthday_list_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.alarmIcon = (ImageView) convertView.findViewById(R.id.alarm);
                viewHolder.birthView = (TextView) convertView
                        .findViewById(R.id.birth);
                viewHolder.otherView = (TextView) convertView.findViewById(R.id.other);
                viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
                viewHolder.leftDaysView = (TextView)convertView.findViewById(R.id.left_days);
                viewHolder.ageTextView = (TextView)convertView.findViewById(R.id.age_text);
                viewHolder.dayAfterView = (TextView)convertView.findViewById(R.id.day_after);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BirthdayItem item = getItem(position);
            // The name is trimmed and then shortened by EllipsisUtils with a limit of 10 so long
            // names fit the row.
            viewHolder.nameView.setText(EllipsisUtils.ellipsize(item.name.trim(), 10));

            String dayText = null;

            if (item.isLunar) {
                String chineseDate = "";
                int year = item.year;
                if (year > 0) {
                // item.month is zero-based, so it is passed as month + 1, and the returned month
                // is turned back to zero-based by subtracting 1; index 0 is the year and index 2
                // the day.
                int[] chineseCal = LunarConverter.convert(year, item.month + 1, item.day);

                    year = chineseCal[0];
                    int month = chineseCal[1] - 1;
                    int day = chineseCal[2];
                    // Passing !item.isLunar formats the converted date as the opposite calendar
                    // type from the stored one, and it becomes the bracketed second date.
                    chineseDate = BirthdayTextUtils.formatDate(context,
                            year, month, day, !item.isLunar);

                    // remove the year part
                    int index = chineseDate.indexOf(context.getResources().getString(R.string.nian));
                    // Everything up to and including the year marker from R.string.nian is
                    // dropped, leaving only month and day; if the marker is missing the whole text
                    // is kept.
                    if (index > -1)
                        chineseDate = chineseDate.substring(index+1, chineseDate.length()) ;

                    // For lunar entries the shared calendar gets the converted date, and the
                    // memorial day count below measures from that date.
                    calendar.set(year, month, day);

                }

                // The main text is the stored date in its own calendar type, followed by the
                // converted month and day in brackets when that text is not empty.
                dayText = BirthdayTextUtils.formatDate(context, item.year, item.month,
                        item.day, item.isLunar);

                if (chineseDate != null && !chineseDate.equals("")) {
                    dayText += "(" + chineseDate + ")";
                }
            } else {
                String chineseDate = "";
                if (item.year > 0) {
                    Calendar cal = Calendar.getInstance();
                    // The solar date is fixed at 09:00:00.000 before LunarCalendar converts it, so
                    // the result depends only on the date.
                    cal.set(item.year, item.month, item.day, 9, 0, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    LunarCalendar lc = new LunarCalendar(cal);
                    // The year is read through the static LunarCalendar.getLunarYear(), while
                    // month and day come from the lc instance.
                    int year = LunarCalendar.getLunarYear();
                    int month = lc.getLunarMonth();
                    int day = lc.getLunarDay();
                    chineseDate = BirthdayTextUtils.formatDate(context,
                            year, month, day, !item.isLunar);

                    // remove the year part
                    int index = chineseDate.indexOf(context.getResources().getString(R.string.nian));
                    if (index > -1)
                        chineseDate = chineseDate.substring(index+1, chineseDate.length()) ;

                    // Solar entries put their stored date into the shared calendar, which the
                    // memorial count then reads.
                    calendar.set(item.year,item.month,item.day);
                }

                dayText = BirthdayTextUtils.formatDate(context, item.year, item.month,
                        item.day, item.isLunar);

                if (chineseDate != null && !chineseDate.equals("")) {
                    dayText += "(" + chineseDate + ")";
                }
            }

            viewHolder.birthView.setText(dayText);
            String text = "";
            if(isBirthdayList) {
                String constellationText = "";

                String zodiacText = "";
                if (item.isLunar) {
                    int year = item.year;
                    if (year > 0) {
                        int[] chineseCal = LunarConverter.convert(year, item.month + 1, item.day);
                        year = chineseCal[0];
                        int month = chineseCal[1] - 1;
                        int day = chineseCal[2];

                        // Lunar entries take the constellation and zodiac from the converted date;
                        // without a year nothing is converted and both texts stay empty.
                        int constellationResId = ZodiacUtils.getConstellationResId(month + 1, day);
                        constellationText = context.getString(constellationResId);

                        int zodiacResId = ZodiacUtils.getZodiacResId(context, year, month + 1, day);
                        zodiacText = context.getString(zodiacResId);
                    }
                } else {

                    if (item.year > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(item.year, item.month, item.day, 9, 0, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        // Solar entries with a year get both texts from the stored date, with the
                        // month shifted to one-based as ZodiacUtils expects.
                        int constellationResId = ZodiacUtils.getConstellationResId(item.month + 1, item.day);
                        constellationText = context.getString(constellationResId);

                        int zodiacResId = ZodiacUtils.getZodiacResId(context, item.year, item.month + 1, item.day);
                        zodiacText = context.getString(zodiacResId);
                    } else {
                        // Without a year only the constellation can be found, since it needs just
                        // the month and day.
                        int constellationResId = ZodiacUtils.getConstellationResId(item.month + 1, item.day);
                        constellationText = context.getString(constellationResId);

                    }
                }

                // The line joins the texts as zodiac, a comma, then constellation, and the comma
                // appears only when both are present.
                if(zodiacText != null && !zodiacText.equals("")) {
                    text += zodiacText;
                }

                if(constellationText != null && !constellationText.equals("")) {
                    if( text != null && !text.equals(""))
                        text += ",";
                    text += constellationText;
                }
                viewHolder.otherView.setText(text);
            }else {
                // For memorials this row shows the days counted from the stored date, read from
                // calendar, up to now. A count of 0 shows the anniversary-day text. When the year
                // is unknown no count is shown.
                if (item.year > 0) {
                // DateUtils.daysBetween measures from the date last put into the shared calendar
                // for this row to now; rows without a year never reach it.
                int birDay = DateUtils.daysBetween(calendar,Calendar.getInstance());
                if(birDay ==0) {
            text += "纪念日当天";
                } else{
            text += "已经有"+birDay+"天";
                }
                }
                viewHolder.otherView.setText(text);
            }


            // other view works as the accumulated days when it is not birthday tab

            if (item.daysLeft == 0) {
                // Labels by days left: 0 is today, 1 tomorrow, 2 the day after tomorrow, and any
                // other count is the number plus the birthday_days_after text, so 5 becomes "5"
                // followed by that text.
                dayText = context.getString(R.string.birthday_today);
            } else if (item.daysLeft == 1) {
                dayText = context.getString(R.string.birthday_tomorrow);
            } else if (item.daysLeft == 2) {
                dayText = context.getString(R.string.birthday_the_day_after_tomorrow);
            } else {
                dayText = item.daysLeft + context.getString(R.string.birthday_days_after);
            }

            // 如果天数为 0 或 1 的话进行标红处理
            if (item.daysLeft < 2)
                viewHolder.leftDaysView.setTextColor(getResources().getColor(
                        R.color.main_color));
            else
                viewHolder.leftDaysView.setTextColor(getResources().getColor(
                        R.color.main_text_color));

            // Both branches ask BirthdayTextUtils for the same status code and text, whatever
            // daysLeft is.
            if(isBirthdayList){
                String statusText = "";
                if (item.daysLeft == 0) {
                int statusCode = BirthdayTextUtils.getStatusCode(context, item.year, item.month,
                        item.day, item.isLunar);
                 statusText = BirthdayTextUtils.getStatusText(context, statusCode);
                } else {
                int offsetCode = BirthdayTextUtils.getStatusCode(context, item.year, item.month,
                        item.day, item.isLunar);
                 statusText = BirthdayTextUtils.getStatusText(context, offsetCode);
                }

                // Status texts other than "生日" or "出生", including an empty one, are shown in the
                // age view; when the day label carries the R.string.day_after text it is removed
                // from the count and shown in the separate day-after view.
                if (StringUtils.isEmpty(statusText) || !(statusText.equals("生日") || statusText.equals("出生"))) {

                    viewHolder.ageTextView.setVisibility(View.VISIBLE);
                    viewHolder.ageTextView.setText(statusText);
                    if(dayText.contains(context.getResources().getString(R.string.day_after))){
                        viewHolder.dayAfterView.setVisibility(View.VISIBLE);
                        viewHolder.leftDaysView.setText(dayText.replace( context.getResources().getString(R.string.day_after), ""));
                    }else {
                        viewHolder.dayAfterView.setVisibility(View.GONE);
                        viewHolder.leftDaysView.setText(dayText);
                    }

                } else {

                    // For a "生日" or "出生" status, a label with the day_after text shows the count,
                    // the day-after view and the birthday_text label.
                    if( dayText.contains(context.getResources().getString(R.string.day_after))){
                        viewHolder.leftDaysView.setText(dayText.replace(context.getResources().getString(R.string.day_after), ""));
                        viewHolder.dayAfterView.setVisibility(View.VISIBLE);
                        viewHolder.ageTextView.setVisibility(View.VISIBLE);
                        viewHolder.ageTextView.setText(context.getResources().getString(R.string.birthday_text));

                    }else{
                        // A today, tomorrow or day-after-tomorrow label has no day_after text, so
                        // it is shown with the status text appended and both side views are
                        // hidden.
                        viewHolder.leftDaysView.setText( dayText + statusText);
                        viewHolder.ageTextView.setVisibility(View.GONE);
                        viewHolder.dayAfterView.setVisibility(View.GONE);
                    }
                }
            }else{
                String statusText = "";

                // Memorials take their status from MemorialTextUtils, and both branches make the
                // same call.
                if (item.daysLeft == 0) {

                    int statusCode = MemorialTextUtils.getStatusCode(context, item.year, item.month,
                            item.day, item.isLunar);
                    statusText = MemorialTextUtils.getStatusText(context, statusCode);

                } else {

                    int offsetCode = MemorialTextUtils.getStatusCode(context, item.year, item.month,
                            item.day, item.isLunar);
                    statusText = MemorialTextUtils.getStatusText(context, offsetCode);
                }

                // A "纪念日" status keeps the whole label in the count view, shows memorial_text
                // beside it and hides the day-after view.
                if (!StringUtils.isEmpty(statusText) && statusText.equals("纪念日")) {

                        viewHolder.leftDaysView.setText( dayText );
                        viewHolder.ageTextView.setVisibility(View.VISIBLE);
                        viewHolder.ageTextView.setText(context.getResources().getString(R.string.memorial_text));
                        viewHolder.dayAfterView.setVisibility(View.GONE);

                } else {

                    // Any other memorial status, empty included, is shown in the age view, with
                    // the same day_after split used by the birthday list.
                    viewHolder.ageTextView.setVisibility(View.VISIBLE);
                    viewHolder.ageTextView.setText(statusText);
                    if(dayText.contains(context.getResources().getString(R.string.day_after))){
                        viewHolder.dayAfterView.setVisibility(View.VISIBLE);
                        viewHolder.leftDaysView.setText(dayText.replace( context.getResources().getString(R.string.day_after), ""));
                    }else {
                        viewHolder.dayAfterView.setVisibility(View.GONE);
                        viewHolder.leftDaysView.setText(dayText);
                    }
                }
            }

            return convertView;
        }
        /**
         * Cached child views of one row layout; alarmIcon and rightLayout are looked up but not
         * changed by getView.
         */
        class ViewHolder{
            TextView nameView;
            ImageView alarmIcon;
            TextView birthView;
            TextView otherView;
            LinearLayout rightLayout;
            TextView leftDaysView;
            TextView ageTextView;
            TextView dayAfterView;
        }

    }

    /**
     * Display data built by loadBirthdays for one record, read by the adapter and the comparators.
     */
    private class BirthdayItem {
        /**
         * Database id of the record, passed as the "id" extra when a row is opened for editing.
         */
        long id;
        String name;
        String sortKey;
        int type;
        boolean isLunar;
        int year;
        /**
         * Zero-based month, which is why conversion and zodiac calls add 1 to it.
         */
        int month;
        int day;
        /**
         * Days until the next occurrence, as computed by BirthdayAgeCalculator; it drives the
         * sort, the row label and the red colour used for 0 and 1.
         */
        int daysLeft;
        boolean age;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme name from ClickStat picks the status bar style, with "light" passed as true
        // and any other value as false.
        String themeName = new ClickStat(BirthdayActivity.this).getThemeMode();
        StatusBarUtils.setStatusBar(BirthdayActivity.this,0,themeName.equals("light")?true:false);
        setContentView(R.layout.birthday_main);

        // The DAO is obtained before the first LoadBirthdaysTask, which reads it in the
        // background.
        dataManager = BirthdayDao.getInstance(this);

        //接受是从生日还是纪念日传来的
        isBirthdayList = getIntent().getBooleanExtra("isBirthday",true);

        // The title bar's right button opens the menu dialog, and the right image beside it is
        // hidden below.
        Button menuBtn = (Button)findViewById(R.id.right_button);
        menuBtn.setBackgroundResource(R.drawable.brith_menu);
        menuBtn.setOnClickListener(menuClickListener);



        ImageView back = (ImageView) findViewById(R.id.left_button);
        back.setOnClickListener(backClickListener);


        TextView title = (TextView)findViewById(R.id.title_text);
        if(isBirthdayList)
            title.setText(R.string.birthday_list);
        else
            title.setText(R.string.memorial_list);

        ImageView ri = (ImageView)findViewById(R.id.right_img);
        ri.setVisibility(View.GONE);


        listView = (ListView)findViewById(R.id.list);
        adapter = new BirthdayListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        createButton = (TextView) findViewById(R.id.create_birthday);
        createButton.setOnClickListener(createClickListener);

        ImageView noDataIcon = (ImageView)findViewById(R.id.no_data_icon);
        TextView noDataText = (TextView)findViewById(R.id.no_text);
        // The empty-state text and icon are chosen once here, since isBirthdayList does not change
        // after onCreate.
        if(isBirthdayList){
            noDataText.setText("暂无添加生日");
            noDataIcon.setBackgroundResource(R.drawable.no_birth_icon);
        }else{
            noDataText.setText("暂无添加纪念日");
            noDataIcon.setBackgroundResource(R.drawable.memor_list_no_data_icon);
        }

        noBirthLayout = (RelativeLayout)findViewById(R.id.no_birth_layout);
        // Hidden until the first load finishes, so the empty-state layout does not flash before
        // any data is known.
        noBirthLayout.setVisibility(View.GONE);
        noBirthLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                if(isBirthdayList){
                    intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
                    intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
                }else {
                    intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
                    intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
                }


                intent.putExtra("isFromBirthdayList", true);

                startActivityForResult(intent, 0);
            }
        });
        // The first load shows the loading message; later reloads clear showLoading before
        // starting, except those from the sort callbacks and the midnight tick.
        showLoading = true;
        new LoadBirthdaysTask(this).execute();

        // 初始化时候才会注册监听器
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK can only be received by a receiver registered in code, which is why the
        // receiver is registered here instead of being declared statically.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.miredor.alarmcolck.action.birthday.update");
        registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the registration made in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }


}

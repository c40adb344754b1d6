/*
 * Hosts a three-page editor for schedules, birthdays and memorial days in a CustomViewPager with a
 * tab strip (MagicIndicator) above it. onCreate reads the launch extras and fills the tab titles.
 * It then builds the pager, reusing any fragments the FragmentManager restored under their pager
 * tags, and only then the indicator, which reads both the titles and the pager. Pages ask for
 * title-bar changes through onResult, which rewrites the shared title bar. The title buttons, Back
 * and window focus all act on whichever fragment the pager currently shows, and touching outside a
 * focused EditText hides the soft keyboard.
 */
package com.miredor.alarmclock.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.fragment.BaseInputFragment;
import com.miredor.alarmclock.calendar.fragment.BirthEditFragment;
import com.miredor.alarmclock.calendar.fragment.MemorialEditFragment;
import com.miredor.alarmclock.calendar.schedule.ScheduleEditFragment;
import com.miredor.alarmclock.calendar.view.CustomViewPager;
import com.miredor.alarmclock.calendar.view.magicindicator.ViewPagerHelper;
import com.miredor.alarmclock.calendar.view.magicindicator.MagicIndicator;
import com.miredor.alarmclock.utils.StatusBarUtils;

import androidx.core.view.ViewCompat;

import app.alarm.data.ScheduleRepository;

import indicators.LinePagerIndicator;

import navigatorabs.CommonNavigatorAdapter;
import navigatorabs.IPagerIndicator;
import navigatorabs.IPagerTitleView;

import commonnavigator.CommonNavigator;

import titles.CommonPagerTitleView;

import prefs.ClickStat;

import calendar.adapter.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllEdit extends BaseFragmentActivity implements BaseInputFragment.ResultCallback {

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_SCHEDULE = "schedule";
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_MEMORIAL ="memorial";
    public static final String TYPE_NOTE = "note";
    public static final String EXTRA_CREATE_BIRTHDAY ="creatBirthday";
    /**
     * These are the titleMode values. onResult and onKeyDown also use the value 3, which has no
     * named constant here.
     */
    private static final int MODE_NONE = 0x00;
    private static final int MODE_INPUT = 0x01;
    private static final int MODE_SEARCH = 0x02;

    private CustomViewPager pager;
    private PagerAdapter pagerAdapter;
    private ArrayList<BaseInputFragment> fragments;
    MagicIndicator magicIndicator;
    /**
     * Starts as TYPE_SCHEDULE but is overwritten from the launch intent in onCreate and again in
     * initViewPager, so it can end up null.
     */
    public  String type = TYPE_SCHEDULE;

    long noteId;
//判断标题
    private int titleMode = MODE_NONE;
 /**
  * Kept as a field, not only inside fragments, so onActivityResult can forward results to the
  * schedule page.
  */
 BaseInputFragment scheduleFragment;


    /**
     * Builds the tab strip from titles and binds it to pager, so it must run after titles is
     * filled and after initViewPager has set pager. ViewPagerHelper.bind keeps the underline and
     * the title colors in step with paging and swiping.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null titles list gives zero tabs instead of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);

                // Sizes are given in dp and converted to pixels for the screen density, for
                // example the 30 dp underline width.
                indicator.setLineHeight(StatusBarUtils.dp2px(context, 2));
                indicator.setLineWidth(StatusBarUtils.dp2px(context, 30));
                indicator.setRoundRadius(StatusBarUtils.dp2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(AllEdit.this);
                titleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = (TextView) titleView.findViewById(R.id.title);
                titleText.setText(titles.get(index));
                // The selected tab's text turns main_text_color and a deselected tab's turns
                // text_color, so the colors follow the pager through this listener.
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView
                        .OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.text_color));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the page without the smooth-scroll
                        // animation.
                        pager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, pager);
    }

    private void bindMagicIndicator(){
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }
    /**
     * Creates the page fragments in the fixed order schedule, birthday, memorial, and selects the
     * page named by the type extra. After a configuration change the FragmentManager has already
     * restored fragments under pager tags. Reusing them keeps the shown pages and the list read by
     * getCurrentFragment as the same objects.
     */
    private void initViewPager() {
        // pager must be assigned before findFragmentAt runs, because that method builds its tags
        // from the pager's view id.
        pager = (CustomViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<BaseInputFragment>();

        // If the extra is missing this sets type to null, overriding the field's default; the else
        // branch below still opens page 0.
        type = getIntent().getStringExtra(EXTRA_TYPE);

        // 优先复用 FragmentPagerAdapter 已恢复的 Fragment
        scheduleFragment=(BaseInputFragment) findFragmentAt(0);
        BaseInputFragment birthdayFragment = (BaseInputFragment) findFragmentAt(1);
        BaseInputFragment memorialFragment = (BaseInputFragment) findFragmentAt(2);

        // Each page is checked on its own. A page that was not restored is created new.
        if (null == scheduleFragment){
            scheduleFragment = new ScheduleEditFragment();
        }
        if (null == birthdayFragment){
            birthdayFragment = new BirthEditFragment();
        }
        if (null == memorialFragment){
            memorialFragment = new MemorialEditFragment();
        }

        fragments.add(scheduleFragment);
        fragments.add(birthdayFragment);
        fragments.add(memorialFragment);

        // The adapter gets a copy of the list typed as Fragment. Its page order must match the
        // positions used by findFragmentAt and by the type checks below.
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(fragments));

        pager.setAdapter(pagerAdapter);
        // 2 is View.OVER_SCROLL_NEVER, so no edge glow appears when swiping past the first or last
        // page.
        ViewCompat.setOverScrollMode(pager, 2);

        // For example, type "birthday" opens page 1, while "note", null or any unknown value falls
        // through to page 0.
        if (TYPE_SCHEDULE.equals(type)) {
            pager.setCurrentItem(0);
        } else if (TYPE_BIRTHDAY.equals(type)) {
            pager.setCurrentItem(1);
        } else if (TYPE_MEMORIAL.equals(type)) {
            pager.setCurrentItem(2);
        } else {
            pager.setCurrentItem(0);
        }

    }

    /**
     * Returns true when view is an EditText and the touch lies outside its window rectangle. It
     * returns false when the touch is inside, or when view is null or not an EditText. The bounds
     * are strict, so a touch exactly on an edge counts as outside: with left 100 and width 200,
     * right is 300, and x = 300 returns true.
     */
    private boolean isTouchInsideEditText(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            // getLocationInWindow gives window coordinates, the same frame as the event
            // coordinates the activity receives.
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];

            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    class FragmentsAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseInputFragment> fragments;

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragmentsAdapter(FragmentManager fm,
                                ArrayList<BaseInputFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Uses the pager's current index into fragments, and returns null until initViewPager has
     * created both.
     */
    private BaseInputFragment getCurrentFragment() {
        if (pager != null && fragments != null) {
            int currentPager = pager.getCurrentItem();
            return fragments.get(currentPager);
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
        // event is always passed on, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchInsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the schedule page gets forwarded activity results, and only while it is attached.
        if (scheduleFragment != null && scheduleFragment.isAdded()) {
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes whether the saved theme mode is exactly "light".
        StatusBarUtils.setStatusBar(this, 0,
                new ClickStat(this).getThemeMode().equals("light"));
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TYPE)) {
            type = intent.getStringExtra(EXTRA_TYPE);
            // For the note type, an id extra that yields the Integer.MAX_VALUE default (for
            // example one not stored as a long) ends the activity before any layout is set.
            if (type != null && type.equalsIgnoreCase(TYPE_NOTE)) {
                if (intent.hasExtra("id")) {
                    noteId = intent.getLongExtra("id", Integer.MAX_VALUE);
                    if (noteId == Integer.MAX_VALUE) {
                        finish();
                        return;
                    }
                }
            }
        }

        if (intent.hasExtra("hasBirthList")) {
            hasBirthList = intent.getBooleanExtra("hasBirthList", false);
        }
        setContentView(R.layout.all_edit);

        // The title order must match the page order built in initViewPager.
        titles.clear();
        titles.add("日程");
        titles.add("生日");
        titles.add("纪念日");
        // Order matters: first the indicator view, then the pager, then the navigator that binds
        // the two and reads titles.
        bindMagicIndicator();
        initViewPager();

        initMagicIndicator();
        // The create-birthday extra overrides the page chosen from the type and opens the birthday
        // page.
        if (intent.hasExtra(EXTRA_CREATE_BIRTHDAY)) {
            pager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking getRepeatCount() == 0 makes a held Back act once. In search mode (2) and in
        // mode 3 the current page is told input is finished, and the normal Back handling still
        // runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (titleMode == MODE_SEARCH) {
                getCurrentFragment().onInputFinished();
            } else if (titleMode == 3) {
                getCurrentFragment().onInputFinished();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls, such as the one in rightClickListener, see the
        // new extras. Only the schedule type switches pages; other types leave the current page as
        // it is.
        setIntent(intent);

        if (getIntent() != null && getIntent().hasExtra(EXTRA_TYPE)) {
            if (TYPE_SCHEDULE.equals(getIntent().getStringExtra(EXTRA_TYPE))) {
                pager.setCurrentItem(0);
            }
        }
    }

    boolean hasBirthList = false;

    /**
     * Cleared on the first window focus gain, so the current page is told about soft input only
     * once per activity instance.
     */
    boolean focusPending = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && focusPending) {
            focusPending = false;
            getCurrentFragment().onSoftInputChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called by a page to change the title bar. It is ignored when the current page's pending mode
     * differs from fragmentPosition, so a page that is not shown cannot change the bar. It is also
     * ignored when subPosition already equals titleMode, so the views are not rebound for the same
     * mode.
     */
    @Override
    public void onResult(int fragmentPosition, int subPosition, String str) {
        BaseInputFragment fragment = getCurrentFragment();
        if (fragment == null || fragment.getPendingMode() != fragmentPosition) {
            return;
        }
        if (titleMode == subPosition) {
            return;
        }
        titleMode = subPosition;
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.title);
        ImageView imageViewLeft = (ImageView) rl.findViewById(R.id.title_left_text);
        TextView textViewRight = (TextView) rl.findViewById(R.id.title_right_text);
        TextView textViewCenter = (TextView) rl.findViewById(R.id.title_text);

        textViewCenter.setText(str);
        // Search mode shows a grey, non-clickable done text, and mode 3 colors it main_color and
        // wires the delete listener. Other modes only show the text, keeping whatever color and
        // listener an earlier mode left.
        switch (subPosition) {
            case MODE_SEARCH:
                imageViewLeft.setVisibility(View.VISIBLE);
                imageViewLeft.setOnClickListener(leftClickListener);
                textViewRight.setVisibility(View.VISIBLE);
                textViewRight.setText(R.string.schedule_activity_done);
                textViewRight.setTextColor(getResources().getColor(R.color.text_color));
                textViewRight.setClickable(false);
                break;
            case 3:
                imageViewLeft.setVisibility(View.VISIBLE);
                imageViewLeft.setOnClickListener(leftClickListener);
                textViewRight.setVisibility(View.VISIBLE);
                textViewRight.setText(R.string.schedule_activity_done);
                textViewRight.setTextColor(getResources().getColor(R.color.main_color));
                textViewRight.setOnClickListener(rightClickListener);
                break;
            default:
                imageViewLeft.setVisibility(View.VISIBLE);
                imageViewLeft.setOnClickListener(leftClickListener);
                textViewRight.setVisibility(View.VISIBLE);
                textViewRight.setText(R.string.schedule_activity_done);
                break;
        }
        // For note launches the done text is shown whatever the mode.
        if (type != null && type.equalsIgnoreCase(TYPE_NOTE)) {
            textViewRight.setVisibility(View.VISIBLE);
            textViewRight.setText(R.string.schedule_activity_done);
        }
    }

    View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getCurrentFragment().onInputFinished();
        }
    };
    // 删除
    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TYPE_SCHEDULE.equals(getIntent().getStringExtra(EXTRA_TYPE)) && getCurrentFragment().getPendingMode() != 0) {
                ScheduleRepository store = new ScheduleRepository(AllEdit.this);
                store.deleteEventById(getIntent().getLongExtra("id", 0));
            }
            getCurrentFragment().onPrepare();
        }
    };

    /**
     * Looks up a page by the tag FragmentPagerAdapter gives it, "android:switcher:" + pager id +
     * ":" + position, and returns null when no such fragment exists. For example, pager id 42 and
     * position 1 give "android:switcher:42:1".
     */
    public Fragment findFragmentAt(int id) {

        String name = "android:switcher:" + pager.getId() + ":" + id;
        return getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * Tab labels read by the navigator adapter; their order must match the fragment order in
     * initViewPager.
     */
    List<String> titles =new ArrayList<>();

}

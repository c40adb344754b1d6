/*
 * Hosts two alarm editors in a swipeable pager. Page 0 is an AlarmEditFragment of type 1, page 1
 * one of type 2, and tabs above switch between them. Save goes to the fragment on currentPage,
 * which tab selection keeps current. The fragments report through StorageListener to show a
 * permission dialog. Permission results are passed back to any attached fragment, and the dialog
 * is hidden when the editor's request returns.
 */
package com.miredor.alarmclock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import calendar.adapter.FragmentListAdapter;

import com.miredor.alarmclock.calendar.BaseFragmentActivity;
import com.miredor.alarmclock.calendar.view.CustomViewPager;
import com.miredor.alarmclock.calendar.view.magicindicator.MagicIndicator;
import com.miredor.alarmclock.calendar.view.magicindicator.ViewPagerHelper;
import com.miredor.alarmclock.utils.StatusBarUtils;

import commonnavigator.CommonNavigator;

import indicators.LinePagerIndicator;

import navigatorabs.CommonNavigatorAdapter;
import navigatorabs.IPagerIndicator;
import navigatorabs.IPagerTitleView;

import prefs.ClickStat;

import titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.List;

//创建闹钟的主体
public class CreatAlarmActivity extends BaseFragmentActivity implements AlarmEditFragment.StorageListener{

    /**
     * Bound by ButterKnife. onStorageReady shows it and the editor's permission result hides it.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    MagicIndicator magicIndicator;
    private CustomViewPager pager;
    private androidx.viewpager.widget.PagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    Fragment firstFragment, secondFragment;
    List<String> titles = new ArrayList<String>();
    /**
     * Index of the selected tab, set in onSelected. The save button reads it to choose which
     * editor saves; before any selection it is 0, the first editor.
     */
    int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClickStat mClickStat = new ClickStat(this);
        boolean isLightTheme = mClickStat.getThemeMode().equals("light");
        StatusBarUtils.setStatusBar(this, 0, isLightTheme);

        setContentView(R.layout.alarm_creat_layout);
        //初始化布局
        ButterKnife.bind(this);

        // Clearing first keeps onCreate from adding duplicate titles to the field's list. The
        // indicator's count comes from this list.
        titles.clear();
        titles.add("普通闹钟");
        titles.add("间隔闹钟");
        // The order matters: bindViews sets magicIndicator, and initPager creates the pager that
        // initIndicator binds the tabs to.
        bindViews();
        initPager();
        initIndicator();
    }

    private void initPager() {
        pager = (CustomViewPager) findViewById(R.id.pager);
        fragments = new ArrayList();
        // Looks for fragments the fragment manager restored after recreation, so the existing
        // pages are reused instead of duplicated.
        firstFragment = getFragment(0);
        secondFragment = getFragment(1);
        // 没有恢复的页面时才重新创建
        if (firstFragment == null) {
            firstFragment = AlarmEditFragment.newInstance(1, null);
        }
        if (secondFragment == null) {
            secondFragment = AlarmEditFragment.newInstance(2, null);
        }
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Mode 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll glow.
        ViewCompat.setOverScrollMode(pager, 2);
        // Both editors get this activity as StorageListener, whether they are new or restored.
        if (firstFragment != null) {
            ((AlarmEditFragment) firstFragment).setStorageListener(this);
        }
        if (secondFragment != null) {
            ((AlarmEditFragment) secondFragment).setStorageListener(this);
        }
    }

    public Fragment getFragment(int position) {
        // Builds the tag that FragmentPagerAdapter gives its pages from the pager's view id and
        // position. pager must already be assigned, or this throws.
        String tag = "android:switcher:" + pager.getId() + ":" + position;
        return  getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void initIndicator() {
        final CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setSkimOver(true);
        navigator.setRightPadding(10);
        navigator.setLeftPadding(10);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns one tab per title.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(StatusBarUtils.dp2px(context, 3));
                indicator.setLineWidth(StatusBarUtils.dp2px(context, 20));
                indicator.setRoundRadius(StatusBarUtils.dp2px(context, 10));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(CreatAlarmActivity.this);
                titleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView title = (TextView) titleView.findViewById(R.id.title);
                // The index given to getTitleView selects the tab label and, on click, the page.
                title.setText(titles.get(index));
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selection is what keeps currentPage in step with the visible editor for
                        // the save button. The title takes the main colour while selected and the
                        // text colour when deselected.
                        currentPage = index;
                        title.setTextColor(context.getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(context.getResources().getColor(R.color.text_color));
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click jumps straight to its page without animation.
                        pager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, pager);
    }

    private void bindViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        TextView saveBt = (TextView) findViewById(R.id.save_bt);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only the editor on the current page. If that fragment is null, the click
                // does nothing.
                if (currentPage == 0 && firstFragment != null) {
                    ((AlarmEditFragment) firstFragment).saveAlarm();
                } else if (currentPage == 1 && secondFragment != null) {
                    ((AlarmEditFragment) secondFragment).saveAlarm();
                }
            }
        });
        ImageView backBut = (ImageView) findViewById(R.id.title_left_text);
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStorageReady() {
        // Called by an editor through StorageListener to show the permission dialog.
        permissionDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach only attached editors, which then act on their own requests.
        if (firstFragment != null && firstFragment.isAdded()) {
            ((AlarmEditFragment) firstFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (secondFragment != null && secondFragment.isAdded()) {
            ((AlarmEditFragment) secondFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            // The editor's request hides the dialog whatever the grant result.
            case AlarmEditFragment.REQUEST_PERMISSION:
                permissionDialog.setVisibility(View.GONE);
                break;
        }
    }
}

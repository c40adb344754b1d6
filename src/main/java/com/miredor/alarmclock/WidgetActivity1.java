/*
 * Shows a pager under a three-tab MagicIndicator strip whose labels come from titles, plus a back
 * button that closes the screen. onCreate first sets the status bar from the stored theme and
 * inflates the layout. ButterKnife then fills mMagicIndicator and mViewPager and routes back_bt to
 * OnClick. After that onCreate builds the pager and the strip, so binding must happen before
 * initPager.
 */
package com.miredor.alarmclock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import calendar.adapter.FragmentListAdapter;
import commonnavigator.CommonNavigator;
import indicators.LinePagerIndicator;
import navigatorabs.CommonNavigatorAdapter;
import navigatorabs.IPagerIndicator;
import navigatorabs.IPagerTitleView;
import titles.CommonPagerTitleView;

import com.miredor.alarmclock.calendar.view.magicindicator.MagicIndicator;
import com.miredor.alarmclock.calendar.view.magicindicator.ViewPagerHelper;

import com.miredor.alarmclock.utils.StatusBarUtils;
import prefs.ClickStat;

import java.util.ArrayList;
import java.util.List;

public class WidgetActivity1 extends AppCompatActivity {
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * Tab labels; getCount reads the list's size, so the strip shows one tab per entry.
     */
    List<String> titles = new ArrayList<>();
    FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;

    /**
     * Configures the tab adapter and the indicator line, then passes the strip and mViewPager to
     * ViewPagerHelper.bind; both bound views must already be set.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator1 = new CommonNavigator(this);
        commonNavigator1.setAdjustMode(true);
        commonNavigator1.setSkimOver(true);
        commonNavigator1.setRightPadding(10);
        commonNavigator1.setLeftPadding(10);
        commonNavigator1.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is initialised at declaration and never reassigned, so this returns 3
                // after initPager.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(WidgetActivity1.this);
                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView title = (TextView) simplePagerTitleView.findViewById(R.id.title);
                // position runs from 0 to titles.size() - 1, matching the count returned by getCount().
                title.setText(titles.get(position));

                simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected tab text uses main_text_color and unselected tabs use
                        // text_color, both resolved from the context passed to getTitleView.
                        title.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(context.getResources().getColor(R.color.text_color));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title jumps straight to that page with no smooth scroll.
                        mViewPager.setCurrentItem(position, false);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // fixed line width
                indicator.setMode(2);
                indicator.setLineHeight(StatusBarUtils.dp2px(context, 2));
                indicator.setLineWidth(StatusBarUtils.dp2px(context, 30));
                indicator.setRoundRadius(StatusBarUtils.dp2px(context, 2));
                // Separate interpolators drive the line's start and end edges, accelerating one
                // and decelerating the other with factor 2.0.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The indicator line is always main_color, unlike the title text colors.
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator1);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Clears titles before adding the three labels, so repeated calls still leave exactly three
     * tabs.
     */
    private void initPager() {
        titles.clear();
        titles.add("\u5c0f\u53f7");
        titles.add("\u4e2d\u53f7");
        titles.add("\u5927\u53f7");
        fragments = new ArrayList<>();
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        initMagicIndicator();
    }

    @OnClick(R.id.back_bt)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt://返回键
                this.finish();
                // The transition uses out_anim and enter_anim, the same pair as the back arrow in
                // SetupAlarmRingsActivity.
                this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar style follows the stored theme and is light only when the mode string
        // equals "light".
        StatusBarUtils.setStatusBar(this, 0, new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.widget_layout);
        ButterKnife.bind(this);
        initPager();
    }
}

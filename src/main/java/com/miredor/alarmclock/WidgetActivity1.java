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

import com.miredor.alarmclock.calendar.view.magicindicator.MagicIndicator;
import com.miredor.alarmclock.calendar.view.magicindicator.ViewPagerHelper;

import util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager screen with three titled tabs and a back button.
 */
public class WidgetActivity1 extends AppCompatActivity {
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * The tab count comes from titles, not from fragments. Both are set up in initPager.
     */
    List<String> titles = new ArrayList<>();
    FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;

    private void initMagicIndicator() {
        m5.a_2 commonNavigator1 = new m5.a_2(this);
        commonNavigator1.setAdjustMode(true);
        commonNavigator1.setSkimOver(true);
        commonNavigator1.setRightPadding(10);
        commonNavigator1.setLeftPadding(10);
        commonNavigator1.setAdapter(new n5.a_2() {
            @Override
            public int a() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public n5.d_2 c(final Context context, final int position) {
                q5.c_2 simplePagerTitleView = new q5.c_2(WidgetActivity1.this);
                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView title = (TextView) simplePagerTitleView.findViewById(R.id.title);
                // position runs from 0 to titles.size() - 1, matching the count returned by a().
                title.setText(titles.get(position));

                simplePagerTitleView.setOnPagerTitleChangeListener(new q5.c_2.b_2() {
                    @Override
                    public void b(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void c(int index, int totalCount) {
                        title.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    }

                    @Override
                    public void a(int index, int totalCount) {
                        title.setTextColor(context.getResources().getColor(R.color.text_color));
                    }

                    @Override
                    public void d(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // false jumps to the page without a scroll animation.
                        mViewPager.setCurrentItem(position, false);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public n5.c_2 b(Context context) {
                o5.b_2 indicator = new o5.b_2(context);
                // fixed line width
                indicator.setMode(2);
                indicator.setLineHeight(k5.b_2.a(context, 2));
                indicator.setLineWidth(k5.b_2.a(context, 30));
                indicator.setRoundRadius(k5.b_2.a(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator1);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Needs ButterKnife.bind to have run so mViewPager and mMagicIndicator are set. onCreate calls
     * bind first.
     */
    private void initPager() {
        // Clearing first keeps titles at three entries if this runs again.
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
                this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils2.setStatusBarColor(this, 0);
        setContentView(R.layout.widget_layout);
        // Must follow setContentView so the bound views exist before initPager uses them.
        ButterKnife.bind(this);
        initPager();
    }
}

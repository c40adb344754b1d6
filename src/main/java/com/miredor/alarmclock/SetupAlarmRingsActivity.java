/*
 * Shows a two-page ring chooser: a ViewPager holds a RingSelectFragment and a RingSettingFragment
 * under a MagicIndicator tab strip. onCreate sets the status bar, binds views, looks up the pager
 * while checking storage permission, builds the pages, and registers a receiver whose three
 * actions refresh or reload a page chosen by its index in fragments. If read permission is
 * missing, it shows a dialog or a toast and requests both storage permissions. The result hides
 * the dialog and, when granted, broadcasts the reload action back to the receiver.
 */
package com.miredor.alarmclock;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import calendar.adapter.FragmentListAdapter;
import commonnavigator.CommonNavigator;
import indicators.LinePagerIndicator;
import navigatorabs.CommonNavigatorAdapter;
import navigatorabs.IPagerIndicator;
import navigatorabs.IPagerTitleView;
import titles.CommonPagerTitleView;

import com.miredor.alarmclock.calendar.view.magicindicator.MagicIndicator;
import com.miredor.alarmclock.calendar.view.magicindicator.ViewPagerHelper;
import com.miredor.alarmclock.fragments.RingSelectFragment;
import com.miredor.alarmclock.fragments.RingSettingFragment;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import prefs.ClickStat;

public class SetupAlarmRingsActivity extends AppCompatActivity {
    /**
     * Filled in checkStoragePermission rather than by ButterKnife, so initPager must run after
     * that method.
     */
    ViewPager viewPager;
    MagicIndicator magicIndicator;
    List<Fragment> fragments;
    /**
     * Tab labels in page order; index i must name fragments.get(i).
     */
    List titles = new ArrayList<>();
    /**
     * Page shown after setup; nothing in this class changes it from 0, the first page.
     */
    int startPosition = 0;
    ClickStat settings;
    /**
     * 声明广播接收器
     */
    RingSettingReceiver ringReceiver = new RingSettingReceiver();
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * 定义广播接收器
     */
    class RingSettingReceiver extends BroadcastReceiver {
        /**
         * Routes each action to a page by fixed index. The local ring action refreshes page 0, the
         * system ring action refreshes page 1, and the get-system-ring action reloads page 1. The
         * casts hold only while initPager adds the fragments in that order. A page that is not
         * attached yet is skipped, because isAdded() returns false for it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.miredor.alarmcolck.local.ring.setting")) {
                RingSelectFragment fragment = (RingSelectFragment) fragments.get(0);
                if (null != fragment && fragment.isAdded())
                    fragment.refreshSelection(SetupAlarmRingsActivity.this);
            } else if (action.equals("com.miredor.alarmcolck.system.ring.setting")) {
                RingSettingFragment fragment = (RingSettingFragment) fragments.get(1);
                if (null != fragment && fragment.isAdded())
                    fragment.refreshSelection(SetupAlarmRingsActivity.this);
            } else if (action.equals("com.miredor.alarmcolck.get.system.ring")) {
                RingSettingFragment fragment = (RingSettingFragment) fragments.get(1);
                if (null != fragment && fragment.isAdded())
                    fragment.reload();
            }
        }
    }

    /**
     * Rebuilds titles and fragments from scratch, so calling it again replaces both pages with new
     * instances.
     */
    private void initPager() {
        titles.clear();
        titles.add("\u7cfb\u7edf\u94c3\u58f0");
        titles.add("\u672c\u5730\u94c3\u58f0");
        fragments = new ArrayList<>();
        RingSelectFragment ringSelectFragment = new RingSelectFragment();
        fragments.add(ringSelectFragment);
        RingSettingFragment ringSettingFragment = new RingSettingFragment();
        fragments.add(ringSettingFragment);
        // The receiver indexes this same fragments list, so the order of the list decides which
        // page each broadcast reaches.
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        initMagicIndicator();
    }

    /**
     * Builds the tab strip, with one title view per entry in titles and a single line indicator,
     * then passes the strip and viewPager to ViewPagerHelper.bind.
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
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(SetupAlarmRingsActivity.this);
                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView title = (TextView) simplePagerTitleView.findViewById(R.id.title);
                title.setText(titles.get(position).toString());

                simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab uses main_color and the others use main_text_color;
                        // onLeave and onEnter are empty, so only selection changes the color.
                        title.setTextColor(getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(getResources().getColor(R.color.main_text_color));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });


                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false jumps to the tapped page without the smooth-scroll
                        // animation.
                        viewPager.setCurrentItem(position, false);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // fixed line width
                indicator.setMode(2);
                // Sizes are given in dp and converted with dp2px: a bar 2dp high and 30dp wide
                // with a 2dp corner radius.
                indicator.setLineHeight(StatusBarUtils.dp2px(context, 2));
                indicator.setLineWidth(StatusBarUtils.dp2px(context, 30));
                indicator.setRoundRadius(StatusBarUtils.dp2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator1);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The on-screen back arrow closes the activity with out_anim and enter_anim. The hardware back
     * key uses enter_activity and return_activity instead.
     */
    private void initBackButton() {
        final ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    /**
     * Also looks up viewPager and magicIndicator and creates settings, so it must run before
     * initPager and before any permission result. Below API 23 it returns right after those
     * lookups.
     */
    private void checkStoragePermission() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_title);
        settings = new ClickStat(this);

        if (Build.VERSION.SDK_INT < 23) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The tip flag chooses between the in-page dialog and a long toast;
            // onRequestPermissionsResult can turn the flag off.
            if (null != settings && settings.isShowPermissionTip()) {
                permissionDialog.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(SetupAlarmRingsActivity.this, "\u8bf7\u6253\u624b\u52a8\u5f00\u5b58\u50a8\u6743\u9650", Toast.LENGTH_LONG).show();
            }
            // Both storage permissions go to StatusBarUtils.requestPermissions from a worker
            // thread started inside another worker thread, so onCreate continues without waiting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] perms = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            StatusBarUtils.requestPermissions(SetupAlarmRingsActivity.this, perms);
                        }
                    }).start();

                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar gets the light style only when the stored theme mode is exactly "light".
        boolean mode = new ClickStat(SetupAlarmRingsActivity.this).getThemeMode().equals("light");
        StatusBarUtils.setStatusBar(this,0,mode);
        setContentView(R.layout.setup_alarm_ring_layout);
        // Binds permissionDialog, which checkStoragePermission may show, so binding must come
        // first.
        ButterKnife.bind(this);
        initBackButton();
        checkStoragePermission();
        initPager();
        viewPager.setCurrentItem(startPosition);
        // 实例化intentFilter对象
        IntentFilter filter = new IntentFilter();
        //添加本地铃声广播动作
        filter.addAction("com.miredor.alarmcolck.local.ring.setting");
        //添加系统铃声广播动作
        filter.addAction("com.miredor.alarmcolck.system.ring.setting");
        //请求系统铃声列表更新
        filter.addAction("com.miredor.alarmcolck.get.system.ring");
        // Registered here and unregistered in onDestroy; the three actions match the branches in
        // RingSettingReceiver.onReceive.
        registerReceiver(ringReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ringReceiver is assigned at construction and never cleared in this class, so this pairs
        // with the registerReceiver call in onCreate.
        if (null != ringReceiver) {
            unregisterReceiver(ringReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Marks the permission flow as handled for any request code, before the switch.
        App.permissionHandled = true;
        switch (requestCode) {
            case 123:
                // Only the first grant result is checked. On a grant, the reload broadcast reaches
                // this activity's own receiver, which reloads page 1.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("com.miredor.alarmcolck.get.system.ring");
                    sendBroadcast(intent);
                }
                permissionDialog.setVisibility(View.GONE);
                // shouldShowRequestPermissionRationale returns false both when read permission is
                // granted and when it was refused with do-not-ask-again. In either case later
                // visits show the toast instead of the dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SetupAlarmRingsActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    settings.setShowPermissionTip(false);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Walks the user through the system settings that let the alarm service keep running: auto-start,
 * background whitelisting, battery-optimisation exemption, notification-listener access and
 * lock-screen display. onCreate reads the manufacturer string once and, for each row, builds a
 * candidate settings Intent into the shared settingsIntent field. It keeps the row visible only
 * when PackageManager can resolve that intent, and fills in that row's instructions. onClick
 * rebuilds the intent for the pressed row, because settingsIntent ends onCreate holding whichever
 * candidate was built last, then launches it, trying fallback screens when the first is missing or
 * fails to start. Static helpers read a system property through getprop to pick a
 * permission-editor screen by ROM version.
 */
package com.miredor.alarmclock.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.miredor.alarmclock.NewWebViewActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.AutoStartUtils;

import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for every button, the back arrow and the help link, so all user
 * actions arrive in onClick and are told apart by view id.
 */
public class PermissionSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Cached in onCreate from AutoStartUtils and compared in every branch of onCreate and onClick.
     * Most comparisons ignore case, but the lock-screen row in onCreate is revealed only on an
     * exact-case match.
     */
    private String manufacturerName;
    /**
     * One button per settings row. Each uses this activity as its click listener, so its id must
     * have a case in onClick or the press does nothing.
     */
    private Button selfStartButton,whiteListButton,closeDozeButton,notificationButton,lockScreenButton;
    private ImageButton backButton;
    /**
     * Row containers: layoutFirst goes with the self-start text, layoutSecond with the whitelist
     * text, layoutThird with the battery-optimisation text and layoutFifth with the lock-screen
     * text. Their visibility decides which steps the user is shown.
     */
    private RelativeLayout layoutFirst, layoutSecond, layoutThird, layoutFifth;
    /**
     * Explanation views whose default text is replaced in onCreate with instructions for the
     * detected manufacturer. lockTitle heads the lock-screen row.
     */
    private TextView selfStartExplain,whiteListExplain,closeDozeExplain,lockScreenExplain,lockTitle;
    /**
     * Shared scratch Intent. Each setup helper replaces it with a fresh candidate, and fallbacks
     * then change only its component, so the FLAG_ACTIVITY_NEW_TASK flag added by the helper
     * carries over. Its value between calls depends on whichever branch ran last, which is why
     * each click branch rebuilds it before resolving.
     */
    private Intent settingsIntent;

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity, and a second finish() has no further
        // effect. The override exists to swap in the enter/return animation pair, the same one the
        // on-screen back arrow uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles the status bar before inflation. The last argument is true only when the stored
        // theme mode equals "light" exactly.
        StatusBarUtils.setStatusBar(this, 0, new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.activity_settings);
        selfStartButton = (Button) findViewById(R.id.btn_selfStart);
        whiteListButton = (Button) findViewById(R.id.btn_whiteList);
        closeDozeButton = (Button) findViewById(R.id.btn_closeDoze);
        lockScreenButton = (Button) findViewById(R.id.btn_lock_screen);
        layoutFirst = (RelativeLayout) findViewById(R.id.relat1);
        layoutSecond = (RelativeLayout) findViewById(R.id.relat2);
        layoutThird = (RelativeLayout) findViewById(R.id.relat3);
        layoutFifth = (RelativeLayout) findViewById(R.id.relat5);
        selfStartExplain = (TextView) findViewById(R.id.btn_selfStart_explain);
        whiteListExplain = (TextView) findViewById(R.id.btn_whiteList_explain);
        closeDozeExplain = (TextView) findViewById(R.id.btn_closeDoze_explain);
        lockScreenExplain = (TextView) findViewById(R.id.btn_lock_screen_explain);
        lockTitle = (TextView) findViewById(R.id.lock_title);
        backButton = (ImageButton) findViewById(R.id.activity_settings_back);
        notificationButton = (Button) findViewById(R.id.btn_notification);
        // Help link view. relat4 is hidden unconditionally just below, so that row never appears
        // here.
        View findViewById = findViewById(R.id.introduce);
        findViewById(R.id.relat4).setVisibility(View.GONE);
        findViewById.setOnClickListener(this);
        selfStartButton.setOnClickListener(this);
        whiteListButton.setOnClickListener(this);
        closeDozeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);

        // The battery-optimisation and lock-screen rows start hidden. Only the SDK and
        // manufacturer checks near the end of onCreate can reveal them.
        layoutThird.setVisibility(View.GONE);
        layoutFifth.setVisibility(View.GONE);
        // Read once here. Every later branch in onCreate and onClick compares against this cached
        // value rather than asking again.
        manufacturerName = AutoStartUtils.getManufacturer();
        SpannableStringBuilder ssb = new SpannableStringBuilder("由于安卓手机系统限制以及多样性，闹钟的后台服务有可能被系统或第三方应用关闭，为了保证闹钟正常响铃，请把对应的下方手机权限打开！如果遇到其它问题可在我的界面【客服支持】提交给我们！『点击查看详情』");
        // Colours only the last 8 characters, which are exactly the closing phrase 『点击查看详情』 (two
        // corner brackets around six characters). If the text is edited, the offset must still
        // cover that phrase.
        ssb.setSpan(new ForegroundColorSpan(-1262507), ssb.length() - 8, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.need_setting)).setText(ssb);

        // The self-start row starts hidden. Each branch below calls a setup helper that makes it
        // visible, then hides it again when resolveActivity returns null. A manufacturer string
        // with no branch leaves the row hidden.
        layoutFirst.setVisibility(View.GONE);
        // Same pattern in every branch: build the candidate, ask PackageManager whether any
        // activity handles it (resolveActivity with flags 0 returns null when none does), and only
        // then write the instructions. Without the check, a row could offer a button that leads
        // nowhere on devices lacking that screen.
        if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
            setupMiuiAutoStartIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要把 超级闹钟 加入到启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』列表中，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
            setupHuaweiStartupIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                // AutoStartUtils.isHarmonyOs also decides which intent setupHuaweiStartupIntent
                // built, so text and target always agree. One text describes a manual route
                // through system settings, the other the dedicated screen.
                if(AutoStartUtils.isHarmonyOs(this)){
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 的自动启动。\n\n请手动打开自启动：手机设置——应用和服务——应用启动管理——闹钟——打开闹钟对应的开关——在弹出手动管理中，打开自启动、关联启动、后台后台对应的开关。");
                }else {
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 的自动启动。\n\n请点击『去设置』，在弹出的『自动启动管理』中，打开 超级闹钟 对应的开关。");
                }
            }
        } else if (manufacturerName.equalsIgnoreCase("samsung")) {
            // Two candidates in order: the memory-manager screen first, then the smart-manager
            // dashboard. The second setup call replaces settingsIntent, so the inner check tests
            // only the fallback, and the text names whichever screen will actually open.
            setupSamsungMemoryIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                setupSamsungSmartManagerIntent();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                    layoutFirst.setVisibility(View.GONE);
                } else {
                    selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『智能管理器』中，选择『应用程序管理』中的『管理自动运行』，打开 超级闹钟 对应的开关。");
                }
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『智能管理器』中，选择『内存』中的『自动运行应用程序』，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("Meizu")) {
            // When the first screen is missing, only the component of the same intent is swapped
            // to the permission screen. The row stays visible from the setup call unless this
            // fallback also fails to resolve.
            setupMeizuSafeIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                    selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『权限管理』列表中，点击『自启动管理』，打开 超级闹钟 对应的开关。");
                } else {
                    layoutFirst.setVisibility(View.GONE);
                }
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『自启动』列表中，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("OPPO")) {
            setupOppoStartupIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要把 超级闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("vivo")) {
            // Builds its intent inline instead of through a setup helper, so it must reveal the
            // row itself. Three components are tried in order, and the first one that resolves
            // decides the text. onClick tries them in the same order.
            layoutFirst.setVisibility(View.VISIBLE);
            settingsIntent = new Intent();
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            // The first candidate missing moves on to the startup manager. If that is also
            // missing, a third screen in another package is tried. Only when all three fail is the
            // row hidden.
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『自启动管理』列表中，打开 超级闹钟 对应的开关。");
                } else {
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开 超级闹钟 对应的开关。");
                    } else {
                        //自启动 不支持，就去掉该行
                        layoutFirst.setVisibility(View.GONE);
                    }
                }
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("Letv")) {
            setupLetvAutoBootIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 加入到自启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("YuLong")) {
            setupYulongSecurityIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 的自启动。\n\n请点击『去设置』，在弹出的『酷管家』中，找到『软件管理』->『自启动管理』，取消勾选 超级闹钟，将 闹钟 的状态改为『已允许』。");
            }
        } else if (manufacturerName.equalsIgnoreCase("LENOVO")) {
            setupLenovoBackgroundIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 的后台自启、后台 GPS 和后台运行。\n\n请点击『去设置』，在弹出的『后台管理』中，分别找到『后台自启』、『后台 GPS』和『后台运行』，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("ZTE")) {
            setupZteAutoRunIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 加入到自启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("GIONEE")) {
            setupGioneeIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要允许 超级闹钟 的自启动和后台运行。\n\n请点击『去设置』，在弹出的『系统管家』中，分别找到『应用管理』->『应用自启』和『绿色后台』->『清理白名单』，将 超级闹钟 添加到白名单。");
            }
        } else if (manufacturerName.equalsIgnoreCase("smartisan")) {
            setupSmartisanPermissionIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『去设置』，在弹出的『权限管理』中，选择『自启动权限管理』，打开 超级闹钟 对应的开关。");
            }
        }else if (manufacturerName.equalsIgnoreCase("360")) {
            setupYulongCoolSafeIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutFirst.setVisibility(View.GONE);
            } else {
                selfStartExplain.setText("闹钟核心服务的持续运行需要 超级闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『去设置』，在弹出的『应用启动管理』中，选择 超级闹钟，打开对应的开关。");
            }
        }
        // The whitelist row follows the same build, resolve and describe pattern through the
        // second group of setup helpers, which reveal layoutSecond. Any manufacturer string
        // without a branch here keeps the row hidden, even if it has a self-start branch above.
        layoutSecond.setVisibility(View.GONE);
        if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
            setupMiuiHiddenAppsIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要把 超级闹钟 的神隐模式关闭。\n\n请点击『去设置』，在弹出的神隐模式应用列表中，点击 超级闹钟 ，然后选择『无限制』和『允许定位』。");
            }
        } else if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
            setupHuaweiProtectIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要把 超级闹钟 加入到锁屏清理白名单。\n\n请点击『去设置』，在弹出的『受保护应用』列表中，将 闹钟 对应的开关打开。");
            }
        } else if (manufacturerName.equalsIgnoreCase("Meizu")) {
            // Two screens are tried: the smart-background screen first, then the app power
            // manager. Both branches write the same text, so the instructions do not depend on
            // which one resolved.
            setupMeizuSmartBgIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.powerui.AppPowerManagerActivity"));
                if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                    whiteListExplain.setText("闹钟服务的后台持续运行需要允许 超级闹钟 保持后台运行。\n\n请点击『去设置』，在弹出的『后台管理』界面中，点击 超级闹钟，选择『允许后台运行』。");
                } else {
                    layoutSecond.setVisibility(View.GONE);
                }
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要允许 超级闹钟 保持后台运行。\n\n请点击『去设置』，在弹出的『后台管理』界面中，点击 超级闹钟，选择『允许后台运行』。");
            }
        } else if (manufacturerName.equalsIgnoreCase("OPPO")) {
            // The text differs by branch: the fallback branch describes the freeze switches
            // directly, the main branch describes reaching them through the battery page.
            setupOppoPowerIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                    whiteListExplain.setText("闹钟服务的后台持续运行需要 超级闹钟 关闭后台冻结。\n\n请点击『去设置』，在弹出的『后台冻结，自动优化』中，关闭 超级闹钟 对应的开关。");
                } else {
                    layoutSecond.setVisibility(View.GONE);
                }
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要 超级闹钟 关闭后台冻结。\n\n请点击『去设置』，在弹出的『电池』界面中，点击『其他』，选择 超级闹钟，关闭『后台冻结，自动优化』对应的两个开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("vivo")) {
            // The power-saving manager is tried first and the excessive-power screen second.
            // Either one produces the same instructions.
            setupVivoPowerIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                    layoutSecond.setVisibility(View.GONE);
                } else {
                    whiteListExplain.setText("闹钟服务的后台持续运行需要允许 超级闹钟 在后台高耗电时运行。\n\n请点击『去设置』，在弹出的『后台高耗电』中，将 超级闹钟 对应的开关打开。");
                }
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要允许 超级闹钟 在后台高耗电时运行。\n\n请点击『去设置』，在弹出的『后台高耗电』中，将 超级闹钟 对应的开关打开。");
            }
        } else if (manufacturerName.equalsIgnoreCase("Letv")) {
            setupLetvSafeIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要禁止 超级闹钟 被自动清理。\n\n请点击『去设置』，在弹出的『应用保护』中，关闭 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("LENOVO")) {
            setupLenovoPowerIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要关闭 超级闹钟 的后台耗电优化。\n\n请点击『去设置』，在弹出的『后台耗电优化』中，关闭 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("ZTE")) {
            setupZteClearSettingsIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要 超级闹钟 加入到锁屏清理白名单。\n\n请点击『去设置』，在弹出的『锁屏清理』列表中，打开 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("smartisan")) {
            setupSmartisanBatteryIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要关闭 超级闹钟 的耗电优化，保证闹钟的后台响铃和响铃的准确性。\n\n请点击『去设置』，在弹出的『应用耗电优化』中，关闭 超级闹钟 对应的开关。");
            }
        } else if (manufacturerName.equalsIgnoreCase("360")) {
            setupQikuDozeIntent();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                layoutSecond.setVisibility(View.GONE);
            } else {
                whiteListExplain.setText("闹钟服务的后台持续运行需要打开 超级闹钟 的应用保护，保证闹钟的后台响铃和响铃的准确性。\n\n请点击『去设置』，在弹出的『锁屏受保护应用』中，勾选 超级闹钟 的『锁屏运行』。");
            }
        }
        // The battery-optimisation exemption exists only from API 23, so the row appears only
        // there. It is also skipped for the one manufacturer string excluded here, which has its
        // battery screen in the whitelist row above.
        if (Build.VERSION.SDK_INT >= 23 && !manufacturerName.equalsIgnoreCase("smartisan")) {
            layoutThird.setVisibility(View.VISIBLE);
            // The text for this branch tells the user to switch the list filter to all apps before
            // picking the alarm. This matches the full high-power list that onClick opens for this
            // manufacturer, rather than the one-app dialog used elsewhere.
            if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
                closeDozeExplain.setText("超级闹钟的准确运行需要把 超级闹钟 加入到电池优化的忽略名单当中。\n\n请点击『去设置』，在弹出的『忽略电池优化』菜单中，将最上面的条目由 允许 改为 所有应用，再点击 超级闹钟，选择『允许』。");
            } else {
                closeDozeExplain.setText("超级闹钟的准确运行需要把 超级闹钟 加入到电池优化的忽略名单当中。\n\n请点击『去设置』，在弹出的『忽略电池优化』对话框中，点击『是』。");
            }
        }
        // The title is set for every device, but the row itself is revealed only for four
        // manufacturer strings compared case-sensitively. Otherwise layoutFifth stays hidden from
        // the earlier GONE.
        lockTitle.setText("开启锁屏显示和后台弹出界面");
        if (manufacturerName.equals("Xiaomi")) {
            layoutFifth.setVisibility(View.VISIBLE);
            lockScreenExplain.setText("超级闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，点击『权限』，在弹出的『权限管理』界面中，请设置『锁屏显示和后台弹出界面』为允许。(miui8以下可能无[锁屏显示]选项，锁屏下也会正常弹出响铃界面的,么么哒(*^‧^*) )");
        } else if (manufacturerName.equals("Meizu")) {
            layoutFifth.setVisibility(View.VISIBLE);
            lockScreenExplain.setText("超级闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『权限管理』界面中，请设置 『锁屏下显示界面』为允许。");
        } else if (manufacturerName.equals("vivo")) {
            layoutFifth.setVisibility(View.VISIBLE);
            lockScreenExplain.setText("超级闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『应用程序设置』界面中点击『权限』，在『权限管理』界面中设置 『锁屏显示和后台弹出界面』为允许。");
        } else if (manufacturerName.equals("smartisan")) {
            layoutFifth.setVisibility(View.VISIBLE);
            lockScreenExplain.setText("超级闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『权限管理』界面中，请点击 『覆盖锁屏显示』设置为允许。");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The self-start and whitelist cases rebuild settingsIntent for the
        // pressed row, because after onCreate it holds whatever the whitelist chain built last.
        switch (view.getId()) {
            // Self-start: mirrors the first onCreate chain. Each launch is guarded twice:
            // resolveActivity first, then try/catch around startActivity, because an activity can
            // resolve yet refuse to start, for example when it is not exported. The hint toast
            // follows only a successful start.
            case R.id.btn_selfStart:
                if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
                    setupMiuiAutoStartIntent();
                    // There is no else branch: if nothing resolves, the press does nothing.
                    // onCreate has normally hidden that row already.
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
                    setupHuaweiStartupIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("samsung")) {
                    // The smart-manager dashboard is the fallback in two cases: the memory screen
                    // does not resolve, or it resolves but throws on start. Each path shows its
                    // own hint toast.
                    setupSamsungMemoryIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            setupSamsungSmartManagerIntent();
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(this, "请选择 应用程序管理-管理自动运行", Toast.LENGTH_LONG).show();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } else {
                        setupSamsungSmartManagerIntent();
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(this, "请选择 应用程序管理-管理自动运行", Toast.LENGTH_LONG).show();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("Meizu")) {
                    // Falls back to the permission screen when the security home screen is missing
                    // or throws on start. The fallback hint tells the user which entry to open
                    // there.
                    setupMeizuSafeIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(this, "请点击 自启动管理，选择 超级闹钟", Toast.LENGTH_LONG).show();
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                            }
                        }
                    } else {
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(this, "请点击 自启动管理，选择 超级闹钟", Toast.LENGTH_LONG).show();
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("OPPO")) {
                    setupOppoStartupIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("vivo")) {
                    // Rebuilt inline as in onCreate. If the first component resolves but throws,
                    // the fallback is the security package's launcher intent, not the next
                    // component. If it does not resolve, the same two further components as
                    // onCreate are tried in order.
                    settingsIntent = new Intent();
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG).show();
                        } catch (Exception e8) {
                            e8.printStackTrace();
                            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(launchIntentForPackage);
                                Toast.makeText(this, "请点击 软件管理-自启动管理", Toast.LENGTH_LONG).show();
                            } catch (Exception e11) {
                                e11.printStackTrace();
                            }
                        }
                    } else {
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                            } catch (Exception e9) {
                                e9.printStackTrace();
                            }
                        } else {
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(this, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG).show();
                                } catch (Exception e10) {
                                    e10.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("Letv")) {
                    // These branches start the screen without a hint toast. The explanation text
                    // written in onCreate is the only guidance.
                    setupLetvAutoBootIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e12) {
                            e12.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("YuLong")) {
                    setupYulongSecurityIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e13) {
                            e13.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("LENOVO")) {
                    setupLenovoBackgroundIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e14) {
                            e14.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("ZTE")) {
                    setupZteAutoRunIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e15) {
                            e15.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("GIONEE")) {
                    setupGioneeIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e16) {
                            e16.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("smartisan")) {
                    setupSmartisanPermissionIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 自启动权限管理，选择 超级闹钟", Toast.LENGTH_LONG).show();
                        } catch (Exception e17) {
                            e17.printStackTrace();
                        }
                    }
                }else if (manufacturerName.equalsIgnoreCase("360")) {
                    setupYulongCoolSafeIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请选择 超级闹钟，打开 相应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e17) {
                            e17.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.btn_whiteList:
                // Whitelist: mirrors the second onCreate chain with the same candidates in the
                // same order, so a row shown there normally has a launchable target here.
                if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
                    setupMiuiHiddenAppsIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请点击 超级闹钟，选择 无限制 和 允许定位", Toast.LENGTH_LONG).show();
                        } catch (Exception e18) {
                            e18.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
                    setupHuaweiProtectIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e19) {
                            e19.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("Meizu")) {
                    // Tries the smart-background screen, then the app power manager. It reaches
                    // the fallback both when the first does not resolve and when starting it
                    // throws.
                    setupMeizuSmartBgIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请点击 超级闹钟，选择 允许后台运行", Toast.LENGTH_LONG).show();
                        } catch (Exception e20) {
                            e20.printStackTrace();
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.powerui.AppPowerManagerActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(this, "请点击 超级闹钟，选择 允许后台运行", Toast.LENGTH_LONG).show();
                                } catch (Exception e21) {
                                    e21.printStackTrace();
                                }
                            }
                        }
                    } else {
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.powerui.AppPowerManagerActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(this, "请点击 超级闹钟，选择 允许后台运行", Toast.LENGTH_LONG).show();
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("OPPO")) {
                    // The fallback hint differs from the first one because the user lands on a
                    // different page of the same power manager.
                    setupOppoPowerIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请点击 其他，选择 超级闹钟，关闭两个开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e23) {
                            e23.printStackTrace();
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(this, "请选择 耗电保护-超级闹钟，关闭两个开关", Toast.LENGTH_LONG).show();
                                } catch (Exception e24) {
                                    e24.printStackTrace();
                                }
                            }
                        }
                    } else {
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(this, "请选择 耗电保护-超级闹钟，关闭两个开关", Toast.LENGTH_LONG).show();
                            } catch (Exception e25) {
                                e25.printStackTrace();
                            }
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("vivo")) {
                    // Tries the power-saving manager first, then the excessive-power screen. Both
                    // paths show the same hint.
                    setupVivoPowerIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e26) {
                            e26.printStackTrace();
                        }
                    } else {
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(this, "请打开 超级闹钟 对应的开关", Toast.LENGTH_LONG).show();
                            } catch (Exception e27) {
                                e27.printStackTrace();
                            }
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("Letv")) {
                    setupLetvSafeIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e28) {
                            e28.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("LENOVO")) {
                    setupLenovoPowerIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e29) {
                            e29.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("ZTE")) {
                    setupZteClearSettingsIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        } catch (Exception e30) {
                            e30.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("smartisan")) {
                    setupSmartisanBatteryIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请关闭 超级闹钟 的耗电优化开关", Toast.LENGTH_LONG).show();
                        } catch (Exception e31) {
                            e31.printStackTrace();
                        }
                    }
                } else if (manufacturerName.equalsIgnoreCase("360")) {
                    setupQikuDozeIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请勾选 超级闹钟 的 锁屏运行", Toast.LENGTH_LONG).show();
                        } catch (Exception e17) {
                            e17.printStackTrace();
                        }
                    }
                }
                break;

            // Delegates to requestNotificationListenerAccess, which either reports access as
            // already on or opens the listener settings.
            case R.id.btn_notification:
                requestNotificationListenerAccess();
                break;

            case R.id.btn_lock_screen:
                // Lock-screen display has four routes. One picks a permission editor by ROM
                // version through openMiuiSettings, one sends a vendor action, one reuses the
                // self-start permission screen, and every other manufacturer gets the standard
                // app-details page.
                if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
                    openMiuiSettings(this);
                    Toast.makeText(this, "请设置[锁屏显示和后台弹出界面]为允许", Toast.LENGTH_LONG).show();
                }else if(manufacturerName.equalsIgnoreCase("Meizu")){
                    // An implicit action with CATEGORY_DEFAULT and a hard-coded package name
                    // extra. It is not resolved first, so a missing handler surfaces only as a
                    // logged exception.
                    settingsIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    settingsIntent.putExtra("packageName", "com.miredor.alarmclock");
                    try {
                        // The toast is queued before startActivity, so it still appears when the
                        // launch throws and the exception is only logged.
                        Toast.makeText(this, "请设置[锁屏下显示界面]为允许", Toast.LENGTH_LONG).show();
                        startActivity(settingsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(manufacturerName.equalsIgnoreCase("smartisan")){
                    // setupSmartisanPermissionIntent also makes layoutFirst visible as a side
                    // effect of being reused here.
                    setupSmartisanPermissionIntent();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(this, "请设置[覆盖锁屏显示]为打开", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached for any manufacturer whose lock-screen row is shown but that has no
                    // dedicated branch above.
                    openAppDetailsSettings(this);
                }
                break;
            case R.id.introduce:
                // Opens the in-app web view on the help page. The empty title and the isHelp flag
                // are passed for NewWebViewActivity to read.
                Intent intent = new Intent(PermissionSettingsActivity.this, NewWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.help.example/appchanneldata/clock_help_doc?aidx=62_");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.btn_closeDoze:
                // Below API 23 there is no exemption to request, and the case falls through to
                // break. Every path inside the block returns, so break is reached only on older
                // releases.
                if (Build.VERSION.SDK_INT >= 23) {
                    // The literal "power" is the value of Context.POWER_SERVICE.
                    PowerManager ignoreBatteryOpt = (PowerManager) getSystemService("power");
                    // An app that is already exempt skips both screens and gets the final "already
                    // ignored" toast.
                    if (!ignoreBatteryOpt.isIgnoringBatteryOptimizations(getPackageName())) {
                        // Uses Build.MANUFACTURER directly rather than the cached
                        // manufacturerName. For this manufacturer the full high-power application
                        // list opens instead of the one-app dialog. If that fails, a not-found
                        // toast is shown and the generic dialog is not tried.
                        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                            try {
                                Intent settingIntent = new Intent();
                                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                settingIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$HighPowerApplicationsActivity"));
                                startActivity(settingIntent);
                                Toast.makeText(this, "请把最上面的条目由 允许 改为 所有应用，在选择 超级闹钟", Toast.LENGTH_LONG).show();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "超级闹钟 未找到 电池优化项", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        try {
                            // Generic path: the standard one-app request dialog, addressed by a
                            // package: URI from getPackageName(). Launching it normally requires
                            // the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission in the manifest.
                            // Any exception ends in the not-found toast.
                            Intent settingIntent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                            settingIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(settingIntent);
                            Toast.makeText(this, "超级闹钟只会消耗少许电量，可放心关闭", Toast.LENGTH_LONG).show();
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Toast.makeText(this, "超级闹钟  未找到  电池优化项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Toast.makeText(this, "你已经忽略了电池优化", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // The on-screen back arrow: finishes with the same animation pair as onBackPressed.
            case R.id.activity_settings_back:
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }
    }

    /**
     * Chooses a permission-editor screen from getMiuiVersionCode. For example, a property value of
     * V8 gives 8 and opens PermissionsEditorActivity, V6 gives 6 and opens openMiuiPermEditor, and
     * V5 opens the stock app-details page. Any other result, including -1 for a missing or
     * non-numeric property, takes the default branch, which also opens PermissionsEditorActivity.
     */
    public static void openMiuiSettings(Context context){

        // Logs the detected code at error level under a fixed tag, whatever its value.
        int miuiVersion = getMiuiVersionCode();
        Log.e("1234567",miuiVersion+"");
        if (miuiVersion == 5) {
            openStockAppDetails(context);
        } else if (miuiVersion == 6) {
            openMiuiPermEditor(context);
        }else if (miuiVersion ==7) {
            openMiuiAppPermEditor(context);
        } else if (miuiVersion == 8) {
            openMiuiPermissionsEditor(context);
        } else{
            Log.e("TAG", "this is a special MIUI rom version, its version code " + miuiVersion);
            openMiuiPermissionsEditor(context);
        }
    }

    /**
     * Opens this app's page in the standard application settings. It has no vendor-specific path
     * and is used for lock-screen rows with no dedicated screen.
     */
    private void openAppDetailsSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above, the APPLICATION_DETAILS_SETTINGS action with a package: URI is used.
        // The else branch names the old InstalledAppDetails class explicitly and passes the
        // package name as an extra. The two conditions cover every SDK value, so localIntent
        // always gets an action.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Drops the first character of the property and parses the rest as an int. For example, V12
     * gives "12", which becomes 12. A remainder that is not a plain integer, such as "12.5" from
     * V12.5, makes parseInt throw; the error is logged and -1 returned, as it is when the property
     * cannot be read.
     */
    public static int getMiuiVersionCode() {
        String version = getSystemProperty("ro.miui.ui.version.name");

        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                Log.e("TAG", "get miui version code error, version : " + version);
                Log.e("TAG", Log.getStackTraceString(e));
            }
        }
        return -1;
    }

    /**
     * Runs the getprop command with the key as its argument and returns the first line of its
     * output. It returns null when the process cannot be started or read, and also when the
     * command prints nothing. exec splits the command string on whitespace without a shell, so the
     * key must be a single token.
     */
    public static String getSystemProperty(String key) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + key);
            // Only the first output line is read, so a multi-line value is cut to its first line.
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // Closed here and again in finally. Closing a BufferedReader twice has no further
            // effect, and the finally block also covers the path where readLine throws.
            input.close();

        } catch (IOException ex) {
            Log.e("TAG", "Unable to read sysprop " + key, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("TAG", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * Self-start setup helpers, from this one down to setupYulongCoolSafeIntent, each reveal
     * layoutFirst and replace settingsIntent with a fresh NEW_TASK intent for one candidate
     * screen. Callers must resolve it afterwards and hide the row themselves if nothing handles
     * it. This one uses an action rather than a component, so it resolves to any activity
     * declaring that action.
     */
    private void setupMiuiAutoStartIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.setAction("miui.intent.action.OP_AUTO_START");
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Builds one of two forms, depending on AutoStartUtils.isHarmonyOs. One is an explicit
     * component for the settings home screen. The other is an implicit action with
     * CATEGORY_DEFAULT added, because implicit activity starts only match activities that declare
     * that category.
     */
    private void setupHuaweiStartupIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(AutoStartUtils.isHarmonyOs(this)){
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.HWSettings");
            settingsIntent.setComponent(comp);
        }else{
            settingsIntent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
    }

    private void setupSamsungMemoryIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // unflattenFromString reads "package/class". A class starting with a dot is expanded by
        // prefixing the package name, so the two parts here become the full component.
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.samsung.memorymanager/.FragmentTabsActivity"));
    }

    private void setupSamsungSmartManagerIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the two-argument ComponentName constructor, so the class name must be fully
        // qualified; the dot shorthand does not apply.
        settingsIntent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity"));
    }

    private void setupMeizuSafeIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.security.HomeActivity"));
    }

    private void setupOppoStartupIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
    }

    private void setupLetvAutoBootIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Action-based like setupMiuiAutoStartIntent, so resolution depends on some installed
        // activity declaring this action.
        settingsIntent.setAction("com.letv.android.permissionautoboot");
    }

    private void setupYulongSecurityIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
    }

    private void setupLenovoBackgroundIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
    }

    private void setupZteAutoRunIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager"));
    }

    private void setupGioneeIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity"));
    }

    private void setupSmartisanPermissionIntent() {
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
    }

    private void setupYulongCoolSafeIntent(){
        layoutFirst.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.yulong.android.coolsafe/.ui.activity.autorun.AutoRunListActivity"));
    }

    /**
     * Whitelist setup helpers, from this one down to setupQikuDozeIntent, mirror the self-start
     * ones but reveal layoutSecond. onCreate applies the same resolve-then-hide rule to them.
     */
    private void setupMiuiHiddenAppsIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final ComponentName cn = new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
        settingsIntent.setComponent(cn);
    }

    private void setupHuaweiProtectIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final ComponentName cn = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
        settingsIntent.setComponent(cn);
    }

    private void setupMeizuSmartBgIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
    }

    private void setupOppoPowerIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The part after the slash is a full class name here, not the leading-dot form.
        // unflattenFromString accepts both.
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
    }

    private void setupVivoPowerIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"));
    }

    private void setupLetvSafeIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity"));
    }

    private void setupLenovoPowerIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
    }

    private void setupZteClearSettingsIntent() {
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
    }

    private void setupSmartisanBatteryIntent(){
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.android.settings/.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"));
    }

    private void setupQikuDozeIntent(){
        layoutSecond.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.qiku.powerengine/.savepower.activity.MemoryDozeSettingActivity"));
    }

    /**
     * Reached for ROM version 5. Opens the standard app-details page only when isIntentAvailable
     * finds a handler; otherwise it only logs, so the button press has no visible effect.
     */
    public static void openStockAppDetails(Context activity) {
        String packageName = activity.getPackageName();
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, activity)) {
            activity.startActivity(intent);
        } else {
            Log.e("TAG","intent is not available!");
        }
    }

    /**
     * Sends the editor action with an explicit class and the package name under extra_pkgname.
     * Like its siblings, it checks availability first and only logs when nothing matches.
     */
    public static void openMiuiPermEditor(Context activity) {
        final Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, activity)) {
            activity.startActivity(intent);
        } else {
            Log.e("TAG", "Intent is not available!");
        }
    }

    /**
     * Builds the same action, class and extra as openMiuiPermEditor. It is reached for ROM version
     * 7.
     */
    public static void openMiuiAppPermEditor(Context activity) {
        final Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, activity)) {
            activity.startActivity(intent);
        } else {
            Log.e("TAG", "Intent is not available!");
        }
    }

    /**
     * Targets PermissionsEditorActivity rather than AppPermissionsEditorActivity. It is used for
     * version 8 and for every version code without its own branch, including -1.
     */
    public static void openMiuiPermissionsEditor(Context activity) {
        final Intent intentMIUI7or8 = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intentMIUI7or8.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intentMIUI7or8.putExtra("extra_pkgname", activity.getPackageName());
        intentMIUI7or8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intentMIUI7or8, activity)) {
            activity.startActivity(intentMIUI7or8);
        } else {
            Log.e("TAG", "Intent is not available!");
        }
    }

    /**
     * Returns false for a null intent. Otherwise it counts matching activities with
     * MATCH_DEFAULT_ONLY, which keeps only those declaring CATEGORY_DEFAULT, the category
     * startActivity needs for implicit intents. An empty list means nothing would open.
     */
    private static boolean isIntentAvailable(Intent intent, Context activity) {
        if (intent == null) {
            return false;
        } else {
            final PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
    }


    /**
     * Only forwards to super. The 1101 result from the notification-listener screen is not
     * inspected, so the granted state is re-checked only on the next button press.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求通知栏监听权限
     */
    private void requestNotificationListenerAccess() {

        // Reads the packages with enabled notification listeners. Access counts as granted only
        // when this app's own package name is in that set.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        boolean hadAppNotification = false;
        // The try covers startActivityForResult, so a device without the listener settings screen
        // only logs the exception. The hint toast after it is then skipped.
        try {
            if(packageNames.contains(getPackageName())){
                hadAppNotification = true;
            }
            if (hadAppNotification) {
                Toast.makeText(this, "锁屏壁纸权限已开启", Toast.LENGTH_SHORT).show();
            } else {
                // Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS exists as an SDK constant only
                // from API 22 (LOLLIPOP_MR1). Older releases get the same action string written
                // out as a literal.
                int SDK_INT = Build.VERSION.SDK_INT;
                Intent intent = null;
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                }
                // Request code 1101 is not matched anywhere in onActivityResult.
                startActivityForResult(intent, 1101);
                Toast.makeText(this, "请选择 超级闹钟，允许锁屏壁纸通知", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Only forwards to super; nothing is saved or released when the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

}

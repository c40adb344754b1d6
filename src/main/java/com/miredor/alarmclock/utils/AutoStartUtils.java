/*
 * Sends the user to manufacturer-specific system screens where the app can be allowed to
 * auto-start and keep running in the background, choosing the screen from Build.MANUFACTURER.
 * openAutoStartSettings picks a component or action for each known manufacturer. For any other
 * value it opens the platform's app details page, and any launch failure becomes a toast.
 * showAutoStartDialog and showBatteryOptimizationDialog each build one intent per manufacturer and
 * probe it with PackageManager.resolveActivity. Only when that finds a match do they show a
 * non-cancelable dialog whose confirm button launches the intent. No state is kept between calls;
 * getManufacturer is the only input the three public entry points share.
 */
package com.miredor.alarmclock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * <p>
 * APP管理工具类
 * </p>
 */
public class AutoStartUtils {

    /**
     * 获取厂商
     */
    public static String getManufacturer() {
        // Returns the raw Build.MANUFACTURER value in its original case. The switch in
        // openAutoStartSettings compares it exactly, while the dialog methods compare it ignoring
        // case. So one device can match a dialog branch and still miss the matching switch case.
        return Build.MANUFACTURER;
    }

    /**
     * 打开APP管理信息页面
     */
    private void openAppPermissionEditor(Context context) {
        // miui 系统的权限编辑页面
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Builds an explicit intent from a custom action plus a fixed package/class pair, and
        // passes this app's package name in the extra_pkgname extra. Unlike the public methods, it
        // adds no FLAG_ACTIVITY_NEW_TASK and catches nothing. A caller holding a non-activity
        // context would therefore need that flag, and must handle a failed launch itself.
        ComponentName componentName = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.setComponent(componentName);
        intent.putExtra("extra_pkgname", context.getPackageName());
        // Nothing probes resolveActivity first, so when the target activity is absent,
        // ActivityNotFoundException reaches the caller directly.
        context.startActivity(intent);
    }


    /**
     * 判断是否是鸿蒙系统
     *
     * @param context context
     * @return 是否
     */
    public static boolean isHarmonyOs(Context context) {
        // Looks up the framework id of the string resource config_os_brand in the android package,
        // reads it through the given context, and compares it with the literal exactly. When the
        // resource does not exist, getIdentifier returns 0 and getString(0) throws
        // Resources.NotFoundException, which the catch turns into false.
        try {
            // 读取系统资源中的 config_os_brand
            return context.getString(Resources.getSystem().getIdentifier("config_os_brand", "string", "android"))
                    .equals("harmony");
        } catch (Exception e) {
            // Any exception lands here, so false covers two cases: a different brand string, or no
            // way to read one at all. Callers cannot tell these apart.
            return false;
        }
    }


    /**
     * 打开自启动页面
     *
     * @param context 上下文
     */
    public static void openAutoStartSettings(Context context) {
        // Stays null unless a case assigns it. Passing null to setComponent later is deliberate in
        // the action-based branches: it leaves the intent to be resolved by its action and data
        // alone.
        ComponentName componentName = null;
        // One intent serves every branch. Each branch either records a component, or sets an
        // action (and data) on this same object, and the shared launch after the switch uses
        // whatever the branch left.
        Intent intent = new Intent();
        // The try covers both selection and launch. An ActivityNotFoundException for a missing
        // target, a SecurityException for a non-exported one, or any other exception all end in
        // the same toast.
        try {
            // 设置标志位
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 获取厂商
            String manufacturer = getManufacturer();

            // A switch on a String compares with equals, so matching is case-sensitive. A value
            // differing only in case from a label, for example all lower case where the label is
            // upper case, takes the default branch and opens the app details page.
            switch (manufacturer) {
                // 小米
                case "Xiaomi":
                    // Fixed package/class pair with no availability check. If the activity is not
                    // installed, startActivity throws and the catch shows the toast.
                    componentName = new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                // No component here: componentName stays null, so setComponent(null) at the end
                // keeps the intent implicit and this action alone decides which activity opens.
                case "Letv":
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                case "samsung":
                    // Sets the preferred component first, then probes the same class through a
                    // separate bare intent that only tests whether that explicit class exists. The
                    // second component is substituted only when the probe returns null.
                    componentName = new ComponentName("com.samsung.android.sm_cn",
                            "com.samsung.android.sm.ui.ram.AutoRunActivity");
                    Intent intent2 = new Intent();
                    intent2.setClassName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                    if (context.getPackageManager().resolveActivity(intent2, 0) == null) {
                        // In the flattened "package/.Class" form, the leading dot makes
                        // unflattenFromString prefix the class with the package name.
                        componentName = ComponentName.unflattenFromString("com.samsung.memorymanager/.FragmentTabsActivity");
                    }
                    break;
                case "HUAWEI":
                    // Same probe-then-fallback order: the first component is kept when its probe
                    // resolves; otherwise a second activity in the same package is used without
                    // probing. If that one is missing too, the launch throws into the catch.
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    Intent intent2huawei = new Intent();
                    intent2huawei.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    if (context.getPackageManager().resolveActivity(intent2huawei, 0) == null) {
                        componentName = new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                    }
                    break;
                case "vivo":
                    // The preferred component comes from a flattened string. The probe intent is
                    // built separately by setClassName from the two strings exactly as written,
                    // and a null probe result swaps in a second flattened component that is not
                    // probed itself.
                    componentName = ComponentName.unflattenFromString(
                            "com.iqoo.secure/.safeguard.PurviewTabActivity");
                    Intent intent2vivo = new Intent();
                    intent2vivo.setClassName("com.iqoo.secure/.safeguard", "PurviewTabActivity");
                    if (context.getPackageManager().resolveActivity(intent2vivo, 0) == null) {
                        componentName = ComponentName.unflattenFromString(
                                "com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity");
                    }
                    break;
                // A single flattened component with no probe; if the activity is missing, the flow
                // ends in the toast.
                case "Meizu":
                    componentName = ComponentName.unflattenFromString(
                            "com.meizu.safe/.permission.PermissionMainActivity");
                    break;
                case "OPPO":
                    // Three-level chain. The first component is kept when the first probe
                    // resolves. Otherwise a second class is probed: if it resolves, its component
                    // is used; if not, a third activity in another package is taken without a
                    // probe.
                    componentName = ComponentName.unflattenFromString(
                            "com.oppo.safe/.permission.startup.StartupAppListActivity");
                    Intent intent2Oppo = new Intent();
                    intent2Oppo.setClassName("com.oppo.safe/.permission.startup", "StartupAppListActivity");
                    if (context.getPackageManager().resolveActivity(intent2Oppo, 0) == null) {
                        Intent intent3Oppo = new Intent();
                        intent3Oppo.setClassName("com.coloros.safecenter/.startupapp", "StartupAppListActivity");
                        // Worked case: first probe null and second probe non-null gives the second
                        // flattened component; both null gives the two-argument component in the
                        // third package.
                        if (context.getPackageManager().resolveActivity(intent3Oppo, 0) == null) {
                            componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                        } else {
                            componentName = ComponentName.unflattenFromString(
                                    "com.coloros.safecenter/.startupapp.StartupAppListActivity");
                        }
                    }
                    break;
                // The class string goes unchanged into the two-argument constructor, and nothing
                // is probed, so a failed launch lands in the catch.
                case "ulong":
                    componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
                    break;
                // Any label not listed, including case variants of listed ones, falls back to the
                // platform's per-app details screen, which every device is expected to provide.
                default:
                    // 打开本应用的详情页
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // 设置URI
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    break;
            }

            // Applied once after the switch so every branch shares it. A non-null value makes the
            // intent explicit and overrides any action; null keeps the action set inside the
            // switch in charge.
            intent.setComponent(componentName);
            // FLAG_ACTIVITY_NEW_TASK, added at the top of the try, lets this run from a
            // non-activity context such as the application context. The call throws
            // ActivityNotFoundException when no activity matches.
            context.startActivity(intent);
        } catch (Exception e) {
            // Every failure path ends in this long toast. The exception itself is not logged, so
            // nothing records which branch or component failed.
            Toast.makeText(context, "无法自动打开", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示自启动弹窗
     *
     * @param context 上下文
     */
    public static void showAutoStartDialog(Context context) {
        // Each branch below follows the same order. It builds one intent carrying
        // FLAG_ACTIVITY_NEW_TASK, asks resolveActivity whether anything matches, and returns
        // silently when nothing does. Otherwise it shows a dialog whose confirm button launches
        // that same intent. A manufacturer matching no branch gets no dialog.
        String manufacturer = getManufacturer();
        // The if/else chain stops at the first label equal to the value ignoring case, so each
        // call shows at most one dialog.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            // Kept in final locals so the anonymous listeners can capture them. The listener reads
            // the intent when the button is pressed, so any change made to it before then is what
            // gets launched.
            final Context finalContext = context;
            final Intent intent = new Intent();
            // This branch targets an implicit action rather than a component, so the probe
            // succeeds only if some installed activity declares the action.
            intent.setAction("miui.intent.action.OP_AUTO_START");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returning before the builder is created means the user is never asked to press a
            // button that leads nowhere.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            // setCancelable(false) blocks the back key and outside taps, so the dialog closes only
            // through one of its two buttons. The androidx AlertDialog.Builder needs a context
            // that can show a window with an AppCompat theme, such as such an activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("闹钟 需要加入启动白名单")
                    .setMessage("闹钟核心服务的持续运行需要把 闹钟 加入到启动白名单。\n\n请点击『确定』，在弹出的『启动管理』列表中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // AlertDialog buttons close the dialog on click. A launch failure is
                            // then only printed to the log, and the user sees nothing happen.
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes without launching. Nothing records that the user declined, so
                            // the next call to this method shows the same dialog again.
                            dialog.dismiss();
                        }
                    });
            // show() displays the dialog and returns at once; this method does not wait for the
            // user's choice.
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            // Also an implicit action, this time with CATEGORY_DEFAULT, the category that implicit
            // startActivity calls require on the target.
            intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity handles the action, there is no dialog and no feedback.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 加入自动启动管理")
                    .setMessage("闹钟核心服务的持续运行需要允许 闹钟 的自动启动。\n\n请点击『确定』，在弹出的『自动启动管理』中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This explicit component is the one openAutoStartSettings uses only as its fallback
            // for the same label; here it is the sole candidate.
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.memorymanager/.FragmentTabsActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 内存中的自启动")
                    .setMessage("闹钟核心服务的持续运行需要 闹钟 在屏幕关闭时继续运行。\n\n请点击『确定』，在弹出的『智能管理器』中，点击『内存』，选择『自动运行应用程序』选项卡，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("Meizu")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This component differs from the one openAutoStartSettings launches for the same
            // label, so the two methods can lead the user to different screens.
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.security.HomeActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 自启动")
                    .setMessage("闹钟核心服务的持续运行需要 闹钟 在屏幕关闭时继续运行。\n\n请点击『确定』，在弹出的『自启动』列表中中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the second of the three candidates used by openAutoStartSettings is tried here.
            // If it is missing, no dialog appears and nothing else is attempted.
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 的自启动")
                    .setMessage("闹钟核心服务的持续运行需要把 闹钟 加入到自启动管理。\n\n请点击『确定』，在弹出的『自启动管理』中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Primary component first. Unlike the other branches, a failed probe does not return;
            // it retries with a second component on the same intent object.
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                // Changes the captured intent itself, so the confirm button in the dialog below
                // launches this second component rather than the first.
                intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                // When neither component resolves, both conditions fall through and no dialog is
                // shown, which matches the silent return of the other branches.
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle("需要允许 闹钟 的自启动")
                            .setMessage("闹钟核心服务的持续运行需要允许 闹钟 加入到自启动管理。\n\n请点击『确定』，在弹出的『自启动管理』列表中，打开 闹钟 对应的开关。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        finalContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            } else {
                // Reached when the first component resolved. This dialog's confirm handler adds a
                // further fallback that runs only at click time.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle("需要允许 闹钟 的自启动")
                        .setMessage("闹钟核心服务的持续运行需要允许 闹钟 加入到自启动管理。\n\n请点击『确定』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开闹钟对应的开关。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Launches the first component, which resolved before the
                                    // dialog was built but can still fail at click time, for
                                    // example when the activity is not exported.
                                    finalContext.startActivity(intent);
                                    // Created only after startActivity returns normally, so this
                                    // hint appears only on a successful launch, shown over the
                                    // newly opened screen.
                                    Toast.makeText(finalContext, "请向左滑到 权限，点击 自启动", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Fallback when the launch throws: the package manager's
                                    // launcher intent for that package opens its main screen
                                    // instead. It gets its own try so that a second failure is
                                    // only logged.
                                    Intent appIntent = finalContext.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        finalContext.startActivity(appIntent);
                                        // The main screen is not the auto-start list itself, so
                                        // this toast names the menu path to follow inside it.
                                        Toast.makeText(finalContext, "请点击 软件管理-自启动管理", Toast.LENGTH_LONG).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        } else if (manufacturer.equalsIgnoreCase("Letv")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same implicit action that openAutoStartSettings uses for this label, but probed here
            // before any dialog is shown.
            intent.setAction("com.letv.android.permissionautoboot");
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 的自启动")
                    .setMessage("闹钟核心服务的持续运行需要 闹钟 加入到自启动白名单。\n\n请点击『确定』，在弹出的『自启动管理』中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("YuLong")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Two-argument component with a full class name; the probe checks exactly this class,
            // and a miss means no dialog.
            intent.setComponent(new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 的自启动")
                    .setMessage("闹钟核心服务的持续运行需要允许 闹钟 的自启动。\n\n请点击『确定』，在弹出的『酷管家』中，找到『软件管理』->『自启动管理』，取消勾选 闹钟，将 闹钟 的状态改为『已允许』。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("LENOVO")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Single explicit component; the message asks for three separate switches on the
            // opened screen, and only this one screen is launched.
            intent.setComponent(new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 的后台 GPS 和后台运行")
                    .setMessage("闹钟核心服务的持续运行需要允许 闹钟 的后台自启、后台 GPS 和后台运行。\n\n请点击『确定』，在弹出的『后台管理』中，分别找到『后台自启』、『后台 GPS』和『后台运行』，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("ZTE")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Explicit component probed before the dialog; a miss returns silently as in the other
            // branches.
            intent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 的自启动")
                    .setMessage("闹钟核心服务的持续运行需要 闹钟 加入到自启动白名单。\n\n请点击『确定』，在弹出的『自启动管理』中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("GIONEE")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 应用管理 和 绿色后台
            intent.setComponent(new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("闹钟 需要加入应用自启和绿色后台白名单")
                    .setMessage("闹钟核心服务的持续运行需要允许 闹钟 的自启动和后台运行。\n\n请点击『确定』，在弹出的『系统管家』中，分别找到『应用管理』->『应用自启』和『绿色后台』->『清理白名单』，将 闹钟 添加到白名单。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("ulong")) {
            // ulong 不弹窗
        } else if (manufacturer.equalsIgnoreCase("smartisan")) {
            // For the label just before this branch, the chain has an empty body, so that value
            // gets no dialog, the same outcome as an unmatched manufacturer.
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Flattened component with a leading-dot class, expanded against the package by
            // unflattenFromString before the probe.
            intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 的自启动管理")
                    .setMessage("闹钟核心服务的持续运行需要 闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『确定』，在弹出的『权限管理』中，选择『自启动权限管理』，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                                // Runs only when the launch did not throw, and names the entry to
                                // open on the permissions screen.
                                Toast.makeText(finalContext, "请打开 自启动权限管理", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * 弹窗提示用户允许闹钟保持后台运行，避免锁屏后被系统清理。
     */
    public static void showBatteryOptimizationDialog(Context context) {
        // Same shape as showAutoStartDialog, but each branch targets a background-run, power or
        // cleanup screen instead of an auto-start list. Two labels have empty branches and, like
        // unmatched values, get no dialog.
        String manufacturer = getManufacturer();
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity with flags 0 returns null when this class is not installed or not
            // visible to the app, and the method then returns without showing anything.
            intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要关闭 闹钟 的神隐模式")
                    .setMessage("闹钟服务的后台持续运行需要把 闹钟 的神隐模式关闭。\n\n请点击『确定』，在弹出的神隐模式应用列表中，点击 闹钟 ，然后选择『无限制』和『允许定位』。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                                // A short toast after a successful launch, naming the two options
                                // to pick on the opened page.
                                Toast.makeText(finalContext, "进入该应用设置后，请选择 无限制 和 允许定位", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same component openAutoStartSettings tries first for this label; here it is the only
            // candidate, and it is used only when it resolves.
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("闹钟 需要加入锁屏清理白名单")
                    .setMessage("闹钟服务的后台持续运行需要把 闹钟 加入到锁屏清理白名单。\n\n请点击『确定』，在弹出的『受保护应用』列表中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("Meizu")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Flattened string whose class uses the leading-dot form, so the package name is
            // prefixed during unflattening.
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要允许 闹钟 保持后台运行")
                    .setMessage("闹钟服务的后台持续运行需要允许 闹钟 保持后台运行。\n\n请点击『确定』，在弹出的『后台管理』界面中，将 闹钟 更改为『允许后台运行』。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The text after the slash is already a full class name, so unflattenFromString uses
            // it unchanged.
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerAppsBgSetting"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要关闭 闹钟 的后台冻结")
                    .setMessage("闹钟服务的后台持续运行需要 闹钟 关闭后台冻结。\n\n请点击『确定』，在弹出的『后台冻结，自动优化』中，将 闹钟 对应的开关关闭。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Single flattened component; there is no second candidate, so a miss means no dialog.
            intent.setComponent(ComponentName.unflattenFromString("com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("闹钟 需要在后台高耗电时允许运行")
                    .setMessage("闹钟服务的后台持续运行需要允许 闹钟 在后台高耗电时运行。\n\n请点击『确定』，在弹出的『后台高耗电』中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("Letv")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Two-argument explicit component; the message asks the user to switch the app's entry
            // off rather than on.
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要禁止 闹钟 被自动清理")
                    .setMessage("闹钟服务的后台持续运行需要禁止 闹钟 被自动清理。\n\n请点击『确定』，在弹出的『应用保护』中，将 闹钟 对应的开关关闭。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("YuLong")) {
            // YuLong 不弹窗
        } else if (manufacturer.equalsIgnoreCase("LENOVO")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The $ marks a nested activity class; it is part of the binary class name that
            // ComponentName expects.
            intent.setComponent(new ComponentName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要关闭 闹钟 的后台耗电优化")
                    .setMessage("闹钟服务的后台持续运行需要关闭 闹钟 的后台耗电优化。\n\n请点击『确定』，在弹出的『后台耗电优化』中，将 闹钟 对应的开关关闭。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("GIONEE")) {
            // GIONEE 不弹窗
        } else if (manufacturer.equalsIgnoreCase("ZTE")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Explicit component probed before the dialog, following the same silent-return rule
            // as every other non-empty branch.
            intent.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("闹钟 需要加入锁屏清理白名单")
                    .setMessage("闹钟服务的后台持续运行需要 闹钟 加入到锁屏清理白名单。\n\n请点击『确定』，在弹出的『锁屏清理』列表中，将 闹钟 对应的开关打开。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else if (manufacturer.equalsIgnoreCase("smartisan")) {
            final Context finalContext = context;
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This component lives in the system settings package rather than a separate manager
            // app, yet it is still probed and the branch still returns silently when it is absent.
            intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("需要关闭 闹钟 耗电优化")
                    .setMessage("闹钟服务的后台持续运行需要关闭 闹钟 的耗电优化，保证响铃和响铃的准确性。\n\n请点击『确定』，在弹出的『应用耗电优化』中，将 闹钟 对应的开关关闭。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finalContext.startActivity(intent);
                                // Shown only after a successful launch, reminding the user which
                                // switch to turn off.
                                Toast.makeText(finalContext, "请关闭闹钟的 耗电优化，保证闹钟服务能正常存活", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
            // Last branch; any manufacturer value outside the listed labels leaves the method
            // without showing anything.
            builder.show();
        }
    }
}

/*
 * Downloads one APK per start command on a background thread into the directory that
 * DownLoadManagerService provides, shows a foreground notification and a custom progress
 * notification, and reports progress, completion, cancellation and failure through broadcasts that
 * carry position and task id. onStartCommand copies the intent extras into instance fields.
 * startDownload's thread then reads those fields and drives showDownloadNotification,
 * updateProgress and either showCompleteNotification or showFailure. All of these edit the shared
 * remoteViews and notification, so they must come after showDownloadNotification, which creates
 * both. The file is written under a temporary name and renamed only after the stream has been read
 * to its end. The inner receiver registered in onCreate reacts to the completion broadcast by
 * optionally reporting an ad event and then handing the APK to the installer.
 */
package com.miredor.alarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.AdEventReporter;
import com.miredor.alarmclock.utils.HashUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownLoadService extends Service {
    /**
     * Broadcast action sent when a download is abandoned because downloading is false; it goes out
     * one second before the cancel broadcast that carries position and task id.
     */
    public static final String stopDownloadAction = "DouDouDownloadComplete.alcrmclock.stop.download";
    public static String channelId = "DownLoadService";
    /**
     * Static, so it is shared by every download thread in the process; each thread checks it after
     * every buffer it writes and abandons its download when it is false. Nothing in this file
     * assigns it.
     */
    public static boolean downloading = true;
    /**
     * Static and changed only when a start intent carries the autoDownload extra, so a start
     * without that extra keeps the previous value; the receiver reads it to decide whether to
     * report a down event.
     */
    public static boolean autoDownload = false;
    public static String channelName = "下载服务";
    /**
     * Incremented before each PendingIntent is created, so each notification action gets its own
     * request code and FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier one.
     */
    public int requestCode = 3538;
    /**
     * Raised in showDownloadNotification and lowered when the receiver sees the install or delete
     * broadcasts.
     */
    private int notificationCount = 0;
    private String downloadUrl;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private int position;
    private int notificationId;
    /**
     * Formatted content length, set before the read loop; it is empty when the server sends no
     * length, so the size label then reads like 120k/.
     */
    private String totalSizeText;
    /**
     * Final file name. The download is written to a sibling file ending in _false.apk and renamed
     * to this name only after a complete read.
     */
    private File apkFile;
    private UserEntryGuideBroadcastReceiver downloadReceiver;
    /**
     * Kept from the previous start when an intent has no task_id extra.
     */
    String taskId = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private int bytesToKb(int bytes) {
        // The int division runs before Math.round, so the value is already truncated: 2047 bytes
        // gives 1.
        return Math.round(bytes / 1024);
    }

    private float bytesToMb(int bytes) {
        // Locale.US fixes the decimal separator to a dot, which Float.valueOf needs in order to
        // parse the text; 1,572,864 bytes formats as 1.50 and returns 1.5.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(decimalFormat.format((double) (bytes) / (1024 * 1024)));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both branches post the same foreground notification. On API 26 and later the
        // low-importance channel, with no sound or vibration, must exist before anything is posted
        // under its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 当sdk版本大于等于26
            // 设置通知渠道
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);//是否开启指示灯
            channel.setLightColor(Color.RED); //指示灯颜色
            channel.setShowBadge(true); //是否在桌面图标上显示此渠道的角标
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new
                    NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            // Promotes the service to the foreground at once under R.id.service_id, which is
            // separate from the per-download notificationId used for progress.
            startForeground(R.id.service_id, builder.build());
        } else {
            NotificationCompat.Builder builder = new
                    NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            startForeground(R.id.service_id, builder.build());
        }
        registerDownloadReceiver();
    }

    @Override
    public void onDestroy() {
        // The null check and the reset make the unregister happen at most once per registration.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // Each start overwrites shared fields that a running download thread also reads,
                // so the latest start decides the url, position and ids that a still-running
                // thread reports with.
                downloadUrl = intent.getStringExtra("downloadUrl");
                if (downloadUrl == null) {
                    // Without a url nothing is downloaded, and the base class result is returned
                    // instead of START_STICKY.
                    return super.onStartCommand(intent, flags, startId);
                }
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }

                // Position defaults to 10 and the notification id to 0 when these extras are
                // missing.
                position = intent.getIntExtra("position", 10);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null intent arrives when the system recreates this sticky service; in that case
            // the app's notifications are cancelled and no download resumes.
            notificationManager.cancelAll();
        }
        return Service.START_STICKY;
    }

    private void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name joins a hash of the url with the current day, as
                // <hash>$#&<yyyy-MM-dd>, so the same url downloaded on another day gets a new
                // file.
                String name = HashUtils.hash(downloadUrl.getBytes(Charset.forName("UTF-8")));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                name = name + "$#&" + sdf.format(new Date());
                File f = null;
                HttpURLConnection conexion = null;
                InputStream is = null;
                FileOutputStream out = null;
                try {
                    // Old APKs are cleared before the new names are built in the same directory.
                    DownLoadManagerService.deleteStaleApks(DownLoadService.this);
                    File apkDir = DownLoadManagerService.getApkDir(DownLoadService.this);
                    apkFile = new File(apkDir, name + ".apk");

                    f = new File(apkDir, name + "_false.apk");
                    try {
                        if (!f.exists()) {
                            // A failure to pre-create the temp file is only logged, because the
                            // FileOutputStream below creates or truncates the file anyway.
                            f.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Must run before any use of remoteViews or notification below, since it
                    // creates both.
                    showDownloadNotification(DownLoadService.this);
                    URL url = new URL(downloadUrl);
                    conexion = (HttpURLConnection) url.openConnection();
                    // The connect timeout is 10 s and the read timeout 70 s; exceeding either
                    // throws into the outer catch, which reports failure.
                    conexion.setConnectTimeout(10000);
                    conexion.setReadTimeout(70000);
                    conexion.setDoInput(true);
                    remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou) + "...");

                    // This is -1 when the server sends no Content-Length. Sizes then show as empty
                    // text, and updateProgress keeps the percentage at 0.
                    int lenghtOfFile = conexion.getContentLength();
                    totalSizeText = lenghtOfFile >= 0 ? formatSize(lenghtOfFile) : "";
                    // Only status 200 counts as success; any other status goes straight to
                    // showFailure.
                    if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conexion.getInputStream();
                        out = new FileOutputStream(f, false);
                        // A 90 KiB buffer. A read may return fewer bytes, and only readCount bytes
                        // are written.
                        byte data[] = new byte[1024 * 90];
                        int downloadedSize = 0;
                        // The first read updates the progress because the tick is 0. The tick is
                        // then reset to 1 and incremented to 2, so the next update comes when it
                        // reaches 50, 49 reads later; updates fall on reads 1, 50, 99 and so on.
                        int progressTick = 0;
                        int readCount = 0;
                        while ((readCount = is.read(data)) != -1) {
                            out.write(data, 0, readCount);
                            downloadedSize += readCount;
                            // 每读取50次刷新一次进度
                            if (progressTick % 50 == 0) {
                                updateProgress(lenghtOfFile, downloadedSize);
                                progressTick = 1;
                            }
                            progressTick++;
                            // Checked after every written buffer. On cancel, the partial temp file
                            // is deleted, the progress notification is removed, and two broadcasts
                            // are sent one second apart.
                            if (!downloading) {
                                // Copied before cleanup so the cancel broadcast carries this
                                // download's position and task id, even if a new start command
                                // replaces the fields during the one-second sleep.
                                int tempPos = position;
                                String tempTaskId = taskId;
                                try {
                                    conexion.disconnect();
                                    out.flush();
                                    is.close();
                                    out.close();
                                    if (f.exists()) f.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cancelNotification();
                                Intent intent = new Intent(stopDownloadAction);
                                sendBroadcast(intent);

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent in1 = new Intent("DOWNLOAD_CANCELL.alarmclock");
                                in1.putExtra("position", tempPos);
                                in1.putExtra("task_id", tempTaskId);
                                sendBroadcast(in1);
                                return;
                            }
                        }
                        // The streams are closed before the rename, so the whole content is on
                        // disk under the temp name.
                        conexion.disconnect();
                        out.flush();
                        is.close();
                        out.close();

                        // One last update so the notification shows the final byte count, since
                        // the loop only updates every 49 reads.
                        updateProgress(lenghtOfFile, downloadedSize);
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the rename fails, the temp file is deleted and failure is reported.
                        // On success the install button is shown and a broadcast goes out with
                        // stopService false, which the receiver treats as an install request
                        // without cancelling the notification.
                        boolean isRenameTrue = f.renameTo(apkFile);
                        if (isRenameTrue) {
                            showCompleteNotification();
                            Intent intent = new Intent("DouDouDownloadComplete.com.miredor.alarmcolck");
                            intent.putExtra("downLoadPath", apkFile.toString());
                            intent.putExtra("stopService", "false");
                            intent.putExtra("position", position);
                            intent.putExtra("task_id", taskId);
                            sendBroadcast(intent);
                        } else {
                            f.delete();
                            showFailure();
                        }
                    } else {
                        showFailure();
                    }
                } catch (Exception e) {
                    // Any exception ends here, including a failed connect or a read timeout:
                    // streams and the connection are released, the partial file is deleted, and
                    // failure is shown after 400 ms.
                    e.printStackTrace();
                    closeQuietly(is);
                    closeQuietly(out);
                    if (conexion != null) conexion.disconnect();
                    if(f!=null&&f.exists()) f.delete();
                    try {
                        Thread.sleep(400);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    showFailure();
                }
            }
        }).start();
    }

    private void cancelNotification() {
        // Removes only this download's notification; the foreground notification posted in
        // onCreate stays.
        notificationManager.cancel(notificationId);
    }

    private void closeQuietly(Closeable c) {
        // A null-tolerant close used on the error path, where a stream may never have been opened.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showFailure() {
        // Turns the button into a retry action whose broadcast carries the url, position,
        // notification id and new=no.
        remoteViews.setViewVisibility(R.id.bt, View.VISIBLE);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));
        Intent intent1 = new Intent("DouDouRetryUrl.com.doudou.flashlight");
        intent1.putExtra("downloadUrl", downloadUrl);
        intent1.putExtra("new", "no");
        intent1.putExtra("position", position);
        intent1.putExtra("NOTIFICATION_ID", notificationId);
        PendingIntent pintent = PendingIntent.getBroadcast(DownLoadService.this, ++requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, pintent);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));
        // Plain assignment replaces the FLAG_NO_CLEAR set in showDownloadNotification, so the
        // failed notification can be cleared and auto-cancels when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        // With stopService set to over, the receiver returns before cancelling or installing, but
        // the down event report placed before that check still fires when autoDownload is set.
        Intent updateThirdPartyStatistics = new Intent("DouDouDownloadComplete.com.miredor.alarmcolck");
        updateThirdPartyStatistics.putExtra("stopService", "over");
        sendBroadcast(updateThirdPartyStatistics);
        //发送失败广播
        Intent outIntent = new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        outIntent.putExtra("position", position);
        outIntent.putExtra("task_id", taskId);
        sendBroadcast(outIntent);

    }

    private void showCompleteNotification() {
        // This is the broadcast behind the install button: stopService true tells the receiver to
        // cancel the notification with the id carried here before it installs.
        Intent intent2 = new Intent("DouDouDownloadComplete.com.miredor.alarmcolck");
        intent2.putExtra("NOTIFICATION_ID", notificationId);
        intent2.putExtra("stopService", "true");
        intent2.putExtra("downLoadPath", apkFile.toString());
        intent2.putExtra("position", position);
        intent2.putExtra("task_id", taskId);
        PendingIntent pintent2 = PendingIntent.getBroadcast(DownLoadService.this, ++requestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, pintent2);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
        // Shows total/total, such as 2.35M/2.35M, or just / when the length was unknown.
        remoteViews.setTextViewText(R.id.tv_size, totalSizeText + "/" + totalSizeText);
        remoteViews.setTextViewText(R.id.tv_progress, "100%");
        remoteViews.setProgressBar(R.id.pb, 100, 100, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Chooses the unit by threshold: 1,572,864 bytes gives 1.5M, 1536 gives 1k and 512 gives 512b.
     */
    private String formatSize(int byteSize) {
        String text = "";
        if (byteSize >= 1024 * 1024) {
            text = bytesToMb(byteSize) + "M";
        } else if (byteSize >= 1024) {
            text = bytesToKb(byteSize) + "k";
        } else {
            text = byteSize + "b";
        }
        return text;
    }

    public void showDownloadNotification(Context context) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId);
        //对builder进行配置
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.logo);
        //自定义RemoteViews
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        // The bar uses a 0 to 100 scale, which matches the percentages that updateProgress
        // computes.
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);
        builder.setContent(remoteViews);
        builder.setTicker(getString(R.string.download_start) + "...");
        // Swiping the notification away sends this cancel action; the receiver only lowers the
        // count, and the download keeps running.
        Intent intent1 = new Intent("CancelDouDouDownloadFail.com.miredor.alarmcolck");
        PendingIntent pintent = PendingIntent.getBroadcast(context, ++requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pintent);
        // 正在运行 设置为不可清除
        notification = builder.build();
        // Plain assignment leaves exactly FLAG_NO_CLEAR, so the notification of a running download
        // cannot be cleared; showFailure and showCompleteNotification later swap it for
        // FLAG_AUTO_CANCEL.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
        notificationCount++;
    }

    /**
     * The percentage rounds downloaded over total, so 45,000 of 180,000 bytes gives 25, and a
     * total of 0 or -1 gives 0. The same value goes into the progress broadcast, and posting again
     * under notificationId is what makes the edited remoteViews visible.
     */
    public void updateProgress(int totalBytes, int downloadBytes) {
        remoteViews.setTextViewText(R.id.tv_size, formatSize(downloadBytes) + "/" + totalSizeText);
        int currentProgress = totalBytes > 0 ? Math.round(((float) downloadBytes / (float) totalBytes) * 100) : 0;
        remoteViews.setTextViewText(R.id.tv_progress, currentProgress + "%");
        remoteViews.setProgressBar(R.id.pb, 100, currentProgress, false);
        Intent intent = new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intent.putExtra("position", position);
        intent.putExtra("result", currentProgress);
        intent.putExtra("task_id", taskId);
        sendBroadcast(intent);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links, and requires a
     * separator after the base. With base /x/apk, the path /x/apk/a.apk passes and /x/apk2/a.apk
     * is rejected; a null path or an I/O error gives false.
     */
    private boolean isInApkDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = DownLoadManagerService.getApkDir(DownLoadService.this).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only these two actions are in the filter, so only they reach the receiver through this
     * registration.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new UserEntryGuideBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DouDouDownloadComplete.com.miredor.alarmcolck");
        filter.addAction("CancelDouDouDownloadFail.com.miredor.alarmcolck");
        registerReceiver(downloadReceiver, filter);
    }

    public class PackageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    // 处理下载完成与取消的广播
    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. The completion branch reports first and then uses
            // stopService to decide whether to cancel, return or install.
            String requestedId = intent.getAction();
            if (requestedId.equals("DouDouDownloadComplete.com.miredor.alarmcolck")) {
                // Reported for every completion broadcast while autoDownload is set and the remote
                // config lists down, including the over broadcast sent by showFailure.
                if (autoDownload && App.reportConfig != null && App.reportConfig.reportTypes.contains("down")) {
                    AdEventReporter.reportEventAsync(context, "down", App.reportConfig.reportId, System.currentTimeMillis(), 0);
                }
                String mclear = intent.getStringExtra("stopService");
                if ("true".equals(mclear)) {
                    // The id is read from the intent rather than the field, because a newer start
                    // may have replaced the field.
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    notificationCount--;
                } else if ("over".equals(mclear)) {
                    return;
                }

                try {
                    // Waits 200 ms before installing, and this blocks the receiving thread.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String downLoadPath = intent.getStringExtra("downLoadPath");
                // Only files under the APK directory are installed, whatever path the broadcast
                // names.
                if (!isInApkDir(downLoadPath)) {
                    return;
                }
                StatusBarUtils.installApk(context, new File(downLoadPath).getPath());
            } else if (requestedId.equals("CancelDouDouDownloadFail.com.miredor.alarmcolck")) {
                // Comes from the delete intent of the ongoing notification; only the count
                // changes.
                notificationCount--;
            } else if (requestedId.equals("DouDouDownloadUrl.com.miredor.alarmcolck") && intent.getStringExtra("new").equals("no")) {
                notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                notificationCount--;
            }
        }
    }
}

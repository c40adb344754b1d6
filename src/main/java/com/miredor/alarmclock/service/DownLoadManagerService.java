/*
 * Runs a started service that keeps a queue of APK download URLs arriving as in-app broadcasts and
 * passes the head of that queue, one URL at a time, to DownLoadService. The queue is four parallel
 * lists indexed together, and every read or change of them goes through the receiver's
 * synchronized onReceive or a block locked on the receiver. onStartCommand must run first: it
 * creates the lists and registers the receiver. When the last entry is removed, the service stops
 * itself. Static helpers choose the APK directory, find today's copy of a downloaded APK and
 * delete older ones; GrayInnerService shows a foreground notification briefly and then stops
 * itself.
 */
package com.miredor.alarmclock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.HashUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownLoadManagerService extends Service {

    /**
     * Channel id shared by the foreground notification, the per-URL waiting notifications and
     * GrayInnerService, so all of them appear under one channel.
     */
    public static String downloadChannelId = "DownLoadService";

    public static  String downloadChannelName = "下载服务";

    private DownLoadManagerReceiver receiver;
    public static final String retryUrlAction = "DouDouRetryUrl.com.doudou.flashlight";
    /**
     * Registered in the receiver's filter; a broadcast with this action cancels a queued URL or
     * pauses the active one.
     */
    public static final String removeUrlAction = "DouDouDownloadUrl" +".com.alarmcolock.calculator.remove";

    /**
     * One Intent, pointed at DownLoadService in onCreate, is reused for every start; its extras
     * are overwritten with the current head entry each time.
     */
    private Intent serviceIntent;

    /**
     * True while this service has handed a URL to DownLoadService and is waiting for it; it stops
     * the add branch from starting a second download at once.
     */
    private boolean isDownloading;

    //需要启动的下载服务的下载地址和通知id
    private List<String> downloadUrls=null;
    /**
     * These lists are read by index together with downloadUrls, and index 0 is the active
     * download. taskIds gets an entry for every broadcast, null when it carries no "task_id", so it
     * stays the same length as the others.
     */
    private List<Integer> notificationIds;
    private List<Integer> positions;
    private List<String> taskIds;
    /**
     * Incremented for each URL accepted into the queue and used as that URL's notification id, so
     * the first URL gets 1, the second 2 and so on; it is never reset while the instance lives.
     */
    private int taskCount=0;
    private NotificationManager notificationManager;

    /**
     *查询此应用是否已经下载了这个版本的apk
     */
    public static String findDownloadedApk(Context context,String downUrl){
        // The expected file name is the hash of the URL's UTF-8 bytes, then the "$#&" separator,
        // then today's date and ".apk", so a file saved on an earlier day does not match.
        String md5=HashUtils.hash(downUrl.getBytes(Charset.forName("UTF-8")));
        // Uses the same pattern and locale as deleteStaleApks, so the date part written here
        // matches the date part that method keeps.
        String dateStr=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String targetName = md5 +"$#&"+ dateStr+".apk";
        String path="";
        File dir=getApkDir(context);
        File[] files=dir.listFiles();
        if(files!=null){
            for (File f:files){
                String downloadName=f.getName();
                if(targetName.equals(downloadName)){
                    path=f.getAbsolutePath();
                    break;
                }
            }
        }
        // The result is the empty string, not null, when no file matches or the directory cannot
        // be listed.
        return path;
    }
    /**
     * Uses the app's external files directory when external storage is mounted, otherwise internal
     * storage, and adds an "apk" subdirectory; it calls mkdirs whenever the directory is missing
     * and does not check the result.
     */
    public static File getApkDir(Context context){
        String pathName="";
        boolean hasSD = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if(hasSD){
            pathName=context.getExternalFilesDir(null)+"/apk";
        }else{
            pathName=context.getFilesDir()+"/apk";
        }
        File dir = new File(pathName);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除之前下载的apk包
     */
    public static void deleteStaleApks(Context context){
        String dateStr=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        File dir=getApkDir(context);
        File[] files = dir.listFiles();
        // Keeps only files named in the findDownloadedApk pattern with today's date; every other
        // file in the directory is deleted, including files whose names do not follow the pattern.
        if(files!=null&&files.length>0){
            for (File f : files) {
                try {
                    String name = f.getName();
                    if(name.contains("$#&")&&name.endsWith(".apk")){
                        // Takes the text between the last "$#&" and the ".apk" suffix: for
                        // "h$#&D.apk" the start index is just after the separator and the end
                        // index is length-4, which leaves "D".
                        String targetName = name.substring(name.lastIndexOf("$#&")+3, name.length()-4);
                        if(dateStr.equals(targetName)){
                            //当天日期，不删除
                        }else{
                            f.delete();
                        }
                    }else{
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }


    /**
     * Shows a "waiting" notification for a queued URL, built from a custom layout with an empty
     * 0/100 progress bar; id is the URL's notificationIds entry, so the remove branch can cancel
     * it by the same id.
     */
    public  void showDownloadNotification(Context context, String downloadUrl, int id) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        rv.setProgressBar(R.id.pb, 100, 0, false);
        rv.setTextViewText(R.id.tv_message, getString(R.string.download_wait) + "...");
        rv.setTextViewText(R.id.bt, getString(R.string.download_wait_ing));
        rv.setImageViewResource(R.id.iv, R.mipmap.logo);
        rv.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou_ing) + "...");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,downloadChannelId);
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContent(rv);
        builder.setTicker(getString(R.string.download_wait) + "...");
        builder.setPriority(0);
        builder.setOngoing(true);

        Notification notification=  builder.build();

        // This assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR so the
        // user cannot swipe the notification away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(id, notification);
    }
    @Override
    public void onCreate() {
        serviceIntent = new Intent(this, DownLoadService.class);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //开启一个notification使app保持在前台

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the channel must exist before a notification can be posted on it;
            // low importance, no sound and no vibration keep the download notifications quiet.
            NotificationChannel chan1 = new NotificationChannel(downloadChannelId,
                    downloadChannelName,
                    NotificationManager.IMPORTANCE_LOW);
            chan1.enableLights(true);
            chan1.setLightColor(Color.RED);
            chan1.setShowBadge(true);
            chan1.enableVibration(false);
            chan1.setSound(null,null);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(chan1);

            NotificationCompat.Builder notificationBuilder =
                    new  NotificationCompat.Builder(this, downloadChannelId);

            notificationBuilder.setSmallIcon(R.mipmap.logo);
            notificationBuilder.setContentTitle(getString(R.string.doudou_download_tip));
            Notification notification=notificationBuilder.build();

            // A service started with startForegroundService must call startForeground soon after,
            // or the system stops it; R.id.service_id is the notification id, which
            // GrayInnerService also uses.
            startForeground(R.id.service_id, notification);

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,downloadChannelId);
            builder.setSmallIcon(R.mipmap.logo);

            builder.setContentTitle(getString(R.string.doudou_download_tip));
            startForeground(R.id.service_id,builder.build());
        }


        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Clearing the field after unregistering means a later onStartCommand on this instance
            // registers a new receiver and starts with empty lists.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //只同时下载一个apk
        if (downloadUrls == null||receiver==null) {
            // The lists and the receiver are created only once; later start commands skip this
            // block, so the URLs already queued are kept.
            downloadUrls = new ArrayList<>();
            positions=new ArrayList<>();
            taskIds=new ArrayList<>();
            notificationIds = new ArrayList<>();
            receiver = new DownLoadManagerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("DouDouDownloadUrl.com.miredor.alarmcolck");
            filter.addAction("DouDouDownloadComplete.com.miredor.alarmcolck");
            filter.addAction(removeUrlAction);
            filter.addAction("DouDouDownloadComplete.alcrmclock.stop.download");
            // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this
            // receiver.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // With START_STICKY the system may recreate a killed service; the new instance begins with
        // an empty queue.
        return START_STICKY;
    }



    /**
     * A single flag for the whole service rather than one per URL: the latest broadcast that
     * carries the extra sets it, and it goes out with whichever URL starts next. For example, with
     * A running, B queued with true and then C with false, B later starts with false.
     */
    boolean autoDownload=false;
    public class DownLoadManagerReceiver extends BroadcastReceiver {


        @Override
        public  synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("DouDouDownloadUrl.com.miredor.alarmcolck")) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                // Duplicate URLs are ignored, so each URL appears in the queue at most once and
                // indexOf in the remove branch finds its only entry.
                if (downloadUrls.contains(downloadUrl)) {
                    return;
                }
                downloadUrls.add(downloadUrl);
                // If the "position" extra is missing, the default is 10.
                int position=intent.getIntExtra("position",10);
                positions.add(position);
                if(intent.hasExtra("autoDownload")){
                    autoDownload=intent.getBooleanExtra("autoDownload",false);
                }
                if(intent.hasExtra("task_id")){
                    String task_id=intent.getStringExtra("task_id");
                    taskIds.add(task_id);
                }else{
                    taskIds.add(null);
                }
                taskCount++;
                notificationIds.add(taskCount);

                //只开始下载一个
                if (!isDownloading&&DownLoadService.downloading) {
                    isDownloading = true;
                    serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));

                    serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    serviceIntent.putExtra("position", positions.get(0));
                    serviceIntent.putExtra("autoDownload", autoDownload);
                    if(taskIds!=null&&taskIds.size()>0){
                        serviceIntent.putExtra("task_id", taskIds.get(0));
                    }

                    DownLoadService.downloading=true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                } else {
                    //这里显示等待下载的通知
                    showDownloadNotification(DownLoadManagerService.this, downloadUrl, taskCount);
                }
            } else if (action.equals("DouDouDownloadComplete.com.miredor.alarmcolck")) {
                String stopService = intent.getStringExtra("stopService");

                // Only "false" or "over" advance the queue; any other value, including a missing
                // extra, leaves the lists unchanged.
                if ("false".equals(stopService) || "over".equals(stopService)) {
                    // Index 0 is taken to be the download that just finished.
                    downloadUrls.remove(0);
                    notificationIds.remove(0);
                    positions.remove(0);
                    if(taskIds!=null&&taskIds.size()>0){
                        taskIds.remove(0);
                    }
                    // Nothing left after removing the finished head: the next one queued starts at once.
                    if(downloadUrls==null||downloadUrls.size()<=0){
                        isDownloading = false;
                        return;
                    }
                    isDownloading = true;

                    // The next head is sent with its own notification id, position and task id.
                    serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));
                   serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    serviceIntent.putExtra("position", positions.get(0));
                    serviceIntent.putExtra("autoDownload", autoDownload);
                    if(taskIds!=null&&taskIds.size()>0){
                        serviceIntent.putExtra("task_id", taskIds.get(0));
                    }
                    DownLoadService.downloading=true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                }
            }else if(action.equals(removeUrlAction)){
                // When the URL is the active head, it stays in all four lists and only
                // DownLoadService.downloading is cleared; only the complete and stop-download
                // branches remove index 0.
                if(downloadUrls!=null&&downloadUrls.size()!=0){
                    String downloadUrl;
                    downloadUrl=intent.getStringExtra("downloadUrl");
                    //取消下载任务
                    if(downloadUrls.contains(downloadUrl)){
                       if(downloadUrls.get(0).equals(downloadUrl)){
                           //当前正在下载这个url，直接暂停
                           DownLoadService.downloading=false;
                       }else{
                          // For a queued, not yet started URL, the entries at the same index are
                          // dropped from urls, notification ids, positions and task ids.
                          int index= downloadUrls.indexOf(downloadUrl);
                           downloadUrls.remove(index);
                           taskIds.remove(index);

                           // The removed id is the one the waiting notification was posted under,
                           // so cancelling it clears that notification.
                           Integer id=  notificationIds.remove(index);
                           notificationManager.cancel(id);

                           Integer position=positions.remove(index);
                           //失效的消息，通知ui界面去除下载
                           Intent removeIntent=new Intent("DOWNLOAD_CANCELL.alarmclock");
                           removeIntent.putExtra("position",position);
                           sendBroadcast(removeIntent);
                       }
                       // Returning here skips the fallback broadcast below, which would send a
                       // second cancel message.
                       return;
                    }
                }
                // Reached when the queue is empty or the URL is not in it; the cancel is still
                // broadcast with the intent's position, default 0, so the UI can drop a stale
                // item.
                int position=intent.getIntExtra("position",0);
                //失效的消息，通知ui界面去除下载
                Intent removeIntent=new Intent("DOWNLOAD_CANCELL.alarmclock");
                removeIntent.putExtra("position",position);
                sendBroadcast(removeIntent);
            }else if(action.equals("DouDouDownloadComplete.alcrmclock.stop.download")){
                //直接删除第一个元素，重新开始下载第一个
                if(downloadUrls!=null&&downloadUrls.size()>0){
                    // Drops the head entry, which the active download used, and cancels its
                    // notification before deciding whether to start the next URL or shut down.
                    downloadUrls.remove(0);
                    Integer id=  notificationIds.remove(0);
                    notificationManager.cancel(id);
                    positions.remove(0);
                    if(taskIds!=null&&taskIds.size()>0){
                        taskIds.remove(0);
                    }
                }
                if(downloadUrls==null||downloadUrls.size()<=0){
                    //移除后无任务，则不重启下载
                    // Cleared at once, so a URL queued during the wait below starts right away.
                    DownLoadService.downloading=true;
                    isDownloading=false;
                    // Runs off the main thread: it waits 500 ms, then checks again under the
                    // receiver lock. If a URL was queued in the meantime, the service stays alive;
                    // otherwise it stops DownLoadService, waits 200 ms, stops itself and clears
                    // App.isDownloadManagerRunning.
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Locks the same monitor as onReceive, so no URL can be added between
                            // the emptiness check and the stop calls.
                            synchronized (DownLoadManagerReceiver.this) {
                                if (downloadUrls.size() > 0) {
                                    return;
                                }
                                stopService(new Intent(DownLoadManagerService.this,DownLoadService.class));
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                DownLoadManagerService.this.stopSelf();
                                App.isDownloadManagerRunning =false;
                            }
                        }
                    });
                    return;
                }
                // The queue still has entries, so the new head starts just as it does in the
                // complete branch.
                isDownloading = true;

                serviceIntent.putExtra("downloadUrl", downloadUrls.get(0));

                serviceIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                serviceIntent.putExtra("position", positions.get(0));
                serviceIntent.putExtra("autoDownload", autoDownload);
                if(taskIds!=null&&taskIds.size()>0){
                    serviceIntent.putExtra("task_id", taskIds.get(0));
                }
                DownLoadService.downloading=true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        }
    }

    /**
     * Enters the foreground with a notification on the shared channel and id, and 100 ms later
     * leaves the foreground, cancels that notification and stops itself.
     */
    public static class GrayInnerService extends Service {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must exist on Android O and later before startForeground can use it;
                // creating it again with the same id is harmless.
                NotificationChannel chan1 = new NotificationChannel(downloadChannelId,
                        downloadChannelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(Context
                        .NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan1);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, downloadChannelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentText("闹钟运行中(为了保证闹钟能正常提醒请保持服务正常运行)");
            startForeground(R.id.service_id, builder.build());
            // Created in onCreate, which runs on the main thread, so the delayed task runs on the
            // main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(R.id.service_id);
                    GrayInnerService.this.stopSelf();
                }

            }, 100);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // Not bindable; this service is only started.
            return null;
        }

    }
}

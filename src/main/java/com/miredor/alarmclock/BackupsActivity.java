/*
 * Backs up and restores the app's alarm list, memory text and two SQLite database files through
 * one fixed folder at the root of external storage. Each button first passes a permission gate
 * that depends on the API level: all-files access granted from the settings screen on API 30 and
 * up, runtime read and write storage permission on API 23 to 29, and nothing below that. Once
 * access is held, a confirmation dialog runs the whole job on the UI thread, moving preference
 * strings to or from text files and copying the database files byte for byte. A finished restore
 * relaunches the splash screen and kills the process.
 */
package com.miredor.alarmclock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.utils.FileUtils;

import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;
import util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupsActivity extends AppCompatActivity {
    /**
     * Request codes shared by the runtime permission request and the all-files settings screen, so
     * onActivityResult and onRequestPermissionsResult can tell whether a backup or a restore was
     * waiting.
     */
    private final static int BACKUP_REQUEST_CODE = 1024;
    private final static int RESTORE_REQUEST_CODE = 1025;

    /**
     * Panel shown while the runtime permission prompt is up; ButterKnife fills it in onCreate and
     * onRequestPermissionsResult hides it again.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;
    /**
     * Holds the flag that decides whether the permission panel is shown or a toast is used
     * instead; onRequestPermissionsResult can turn the flag off.
     */
    ClickStat storagePermissionHelper;

    /**
     * Finishes with this screen's own enter and return animations instead of the default back
     * transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes true for a light status bar only when the stored theme mode is exactly "light".
        StatusBarUtils.setStatusBar(this,0,new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.backups_layout);
        // ProviderPrefs must be initialised before either dialog reads or writes the
        // "clock_alarms" key.
        ProviderPrefs.init(this);
        // Binding has to happen after setContentView, or the permission panel lookup finds no view
        // and permissionDialog stays unset.
        ButterKnife.bind(this);
        storagePermissionHelper = new ClickStat(this);
        setupBackButton();
        setupButtonListeners();
    }

    private void setupBackButton() {
        ((TextView) findViewById(R.id.backups_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                BackupsActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    private void setupButtonListeners() {
        TextView backupsButton = (TextView) findViewById(R.id.backups_bt);
        TextView recoverB = (TextView) findViewById(R.id.recover_bt);

        backupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBackupPermission();
            }
        });

        recoverB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRestorePermission();
            }
        });
    }

    /**
     * Shows the backup dialog at once when access is already held; otherwise asks for it, and the
     * answer comes back through onActivityResult or onRequestPermissionsResult.
     */
    private void checkBackupPermission() {
        // On API 30 and up, plain storage permissions are not used; the app is sent to the
        // all-files access settings page, and onActivityResult reopens the backup dialog if access
        // was granted.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                showBackupDialog();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, BACKUP_REQUEST_CODE);
                Toast.makeText(this, "请打开权限才能继续数据备份和恢复", Toast.LENGTH_LONG).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write must be granted; if either one is missing, both are requested
            // again.
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                showBackupDialog();
            } else {
                // The tip flag only picks how the user is told, panel or toast; the permission
                // request below is sent in either case.
                if (storagePermissionHelper != null && storagePermissionHelper.isShowPermissionTip()) {
                    permissionDialog.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "请打手动开存储权限", Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BACKUP_REQUEST_CODE);
            }
        } else {
            // Below API 23 storage permissions are granted at install time, so no check is made.
            showBackupDialog();
        }
    }

    /**
     * Runs the export when the user confirms, overwriting earlier files in the backup folder;
     * cancelling only closes the dialog.
     */
    private void showBackupDialog() {
        new CalendarDialog.AlertDialogBuilder(BackupsActivity.this)
                .setTitle("")
                .setMessage("超级闹钟将为您完成备份操作，将会替换掉之前备份的文件。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        StatService.onEvent(BackupsActivity.this, "导出数据", "导出数据");
                        // Nothing is written when external storage is not mounted, and only the
                        // failure toast appears.
                        if (!FileUtils.isExternalStorageMounted()) {
                            Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                        } else {
                            String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                            File resultDir = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/");
                            if (!resultDir.exists()) {
                                resultDir.mkdirs();
                            }

                            SharedPreferences sharedPreferences = BackupsActivity.this.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", 4);
                            // Alarms are read from the provider preferences first and from the
                            // older "dou_dou_alarm" key only when that is empty. The alarms file
                            // is written even when both are empty.
                            String raw = ProviderPrefs.getString("clock_alarms", "");
                            if (StringUtils.isEmpty(raw)) {
                                raw = sharedPreferences.getString("dou_dou_alarm", "");
                            }

                            File alarmFile = FileUtils.writeStringToFile(resultDir.getPath(), "alarms", raw, "UTF-8", true);
                            // Each written file is passed to the media scanner so it is indexed
                            // and shows up outside the app.
                            BackupsActivity.this.scanMediaFile(alarmFile);

                            SharedPreferences memoryPreferences = BackupsActivity.this.getSharedPreferences("MEMORY_DATA_GHZ", 0);
                            String memoryData = memoryPreferences.getString("memory_data", "");
                            // The memorys file is only written when there is memory data, so an
                            // older memorys file in the folder is left as it was when there is
                            // none.
                            if (!StringUtils.isEmpty(memoryData)) {
                                File memoryFile = FileUtils.writeStringToFile(resultDir.getPath(), "memorys", memoryData, "UTF-8", true);
                                BackupsActivity.this.scanMediaFile(memoryFile);
                            }

                            // Collects failures from both database copies; the text files already
                            // written stay in place even when this ends up true.
                            boolean backupFailed = false;
                            File internalDb = new File("/data/data/com.miredor.alarmclock/databases/ddnDatabase");
                            File backupDb = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/ddnDatabase.db");
                            if (internalDb.exists()) {
                                // Any -shm or -wal files left in the backup folder are removed;
                                // only the main database file is exported, with no journal files
                                // next to it.
                                File shmFile = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/ddnDatabase-shm");
                                if (shmFile.exists()) {
                                    shmFile.delete();
                                }

                                File walFile = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/ddnDatabase-wal");
                                if (walFile.exists()) {
                                    walFile.delete();
                                }

                                // try-with-resources closes both channels even if the copy throws.
                                // FileOutputStream creates the .db file or truncates an old one,
                                // and the length to copy is taken from the source file when the
                                // call is made.
                                try (FileChannel outputChannel = new FileOutputStream(backupDb).getChannel();
                                     FileChannel inputChannel = new FileInputStream(internalDb).getChannel()) {
                                    inputChannel.transferTo(0, internalDb.length(), outputChannel);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    backupFailed = true;
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                    backupFailed = true;
                                }

                                // The scan is requested whether or not the copy succeeded.
                                BackupsActivity.this.scanMediaFile(backupDb);
                            }

                            // The birthday database goes through the same delete, copy and scan
                            // steps as the main database.
                            File internalBirthdayDb = new File("/data/data/com.miredor.alarmclock/databases/birthdaydb");
                            File backupBirthdayDb = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/birthdaydb.db");
                            if (internalBirthdayDb.exists()) {
                                File shmFile = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/birthdaydb-shm");
                                if (shmFile.exists()) {
                                    shmFile.delete();
                                }

                                File walFile = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/birthdaydb-wal");
                                if (walFile.exists()) {
                                    walFile.delete();
                                }

                                try (FileChannel outputChannel = new FileOutputStream(backupBirthdayDb).getChannel();
                                     FileChannel inputChannel = new FileInputStream(internalBirthdayDb).getChannel()) {
                                    inputChannel.transferTo(0, internalBirthdayDb.length(), outputChannel);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    backupFailed = true;
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                    backupFailed = true;
                                }

                                BackupsActivity.this.scanMediaFile(backupBirthdayDb);
                            }

                            // A failed copy in either database skips the completion dialog.
                            if (backupFailed) {
                                Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The completion dialog's button has an empty handler and only closes
                            // the dialog.
                            new CalendarDialog.AlertDialogBuilder(BackupsActivity.this)
                                    .setTitle("备份完成")
                                    .setMessage("数据保存到'/SD卡根目录/超级闹钟数据备份与恢复'文件夹中")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .create().show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .create().show();

    }

    /**
     * Follows the same three API tiers as checkBackupPermission but uses RESTORE_REQUEST_CODE, so
     * a grant from the settings page leads to the restore dialog.
     */
    private void checkRestorePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                showRestoreDialog();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, RESTORE_REQUEST_CODE);
                Toast.makeText(this, "请打开权限才能继续数据备份和恢复", Toast.LENGTH_LONG).show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                showRestoreDialog();
            } else {
                if (storagePermissionHelper != null && storagePermissionHelper.isShowPermissionTip()) {
                    permissionDialog.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "请打手动开存储权限", Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESTORE_REQUEST_CODE);
            }
        } else {
            showRestoreDialog();
        }
    }

    /**
     * Overwrites the app's data with whatever is found in the backup folder once the user
     * confirms. Items missing from the folder leave the matching live data untouched.
     */
    private void showRestoreDialog() {
        new CalendarDialog.AlertDialogBuilder(BackupsActivity.this)
                .setTitle("")
                .setMessage("超级闹钟将为您完成数据恢复操作，并将覆盖掉程序中的相关内容。")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        StatService.onEvent(BackupsActivity.this, "恢复数据", "恢复数据");
                        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File resultDir = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/");
                        // With no backup folder, nothing is changed and only a short toast is
                        // shown.
                        if (!resultDir.exists()) {
                            Toast.makeText(BackupsActivity.this, "未找到需要恢复的文件", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sharedPreferences = BackupsActivity.this.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", 4);
                            String alarmData = FileUtils.readFileText(resultDir.getPath(), "alarms");
                            if (!StringUtils.isEmpty(alarmData)) {
                                // Undoes JSON slash escaping: the text "\/\/" becomes "//", and
                                // then every remaining backslash is removed. For example "a\/b"
                                // does not match the first pattern, but dropping the backslash
                                // still gives "a/b".
                                alarmData = alarmData.replace("\\/\\/", "//").replace("\\", "");
                                // The restored alarms go to both the provider key and the older
                                // key, so either source yields the same list afterwards.
                                ProviderPrefs.putString("clock_alarms", alarmData);
                                Editor alarmEditor = sharedPreferences.edit();
                                alarmEditor.putString("dou_dou_alarm", alarmData);
                                alarmEditor.apply();
                            }

                            String memoryData = FileUtils.readFileText(resultDir.getPath(), "memorys");
                            // Memory data is only replaced when the backup file has content; an
                            // empty or missing file keeps the current data.
                            if (!StringUtils.isEmpty(memoryData)) {
                                SharedPreferences memoryPreferences = BackupsActivity.this.getSharedPreferences("MEMORY_DATA_GHZ", 0);
                                Editor memoryEditor = memoryPreferences.edit();
                                memoryEditor.putString("memory_data", memoryData);
                                memoryEditor.apply();
                            }

                            // Set by either database copy; the text data restored above stays
                            // applied even when this ends up true.
                            boolean restoreFailed = false;
                            File backupDb = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/ddnDatabase.db");
                            File internalDb = new File("/data/data/com.miredor.alarmclock/databases/ddnDatabase");
                            if (backupDb.exists()) {
                                // The live database and its -shm and -wal files are deleted first,
                                // so SQLite does not pair a leftover write-ahead log or
                                // shared-memory file with the restored file.
                                if (internalDb.exists()) {
                                    internalDb.delete();

                                    File shmFile = new File("/data/data/com.miredor.alarmclock/databases/ddnDatabase-shm");
                                    if (shmFile.exists()) {
                                        shmFile.delete();
                                    }

                                    File walFile = new File("/data/data/com.miredor.alarmclock/databases/ddnDatabase-wal");
                                    if (walFile.exists()) {
                                        walFile.delete();
                                    }
                                }

                                // Copies the backup over the app's database path. When there is no
                                // backup .db, the existing database is neither deleted nor
                                // replaced.
                                try (FileChannel outputChannel = new FileOutputStream(internalDb).getChannel();
                                     FileChannel inputChannel = new FileInputStream(backupDb).getChannel()) {
                                    inputChannel.transferTo(0, backupDb.length(), outputChannel);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    restoreFailed = true;
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                    restoreFailed = true;
                                }
                            }

                            File backupBirthdayDb = new File(externalStorageDirectory + "/超级闹钟数据备份与恢复/birthdaydb.db");
                            File internalBirthdayDb = new File("/data/data/com.miredor.alarmclock/databases/birthdaydb");
                            // The birthday database is restored by the same steps as the main
                            // database.
                            if (backupBirthdayDb.exists()) {
                                if (internalBirthdayDb.exists()) {
                                    internalBirthdayDb.delete();

                                    File shmFile = new File("/data/data/com.miredor.alarmclock/databases/birthdaydb-shm");
                                    if (shmFile.exists()) {
                                        shmFile.delete();
                                    }

                                    File walFile = new File("/data/data/com.miredor.alarmclock/databases/birthdaydb-wal");
                                    if (walFile.exists()) {
                                        walFile.delete();
                                    }
                                }

                                try (FileChannel outputChannel = new FileOutputStream(internalBirthdayDb).getChannel();
                                     FileChannel inputChannel = new FileInputStream(backupBirthdayDb).getChannel()) {
                                    inputChannel.transferTo(0, backupBirthdayDb.length(), outputChannel);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    restoreFailed = true;
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                    restoreFailed = true;
                                }
                            }

                            // A failure in either copy shows the failure toast and skips the
                            // restart prompt.
                            if (restoreFailed) {
                                Toast.makeText(BackupsActivity.this, "恢复失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The only button restarts the app; the restored files are only used
                            // after that restart.
                            new CalendarDialog.AlertDialogBuilder(BackupsActivity.this)
                                    .setTitle("恢复完成")
                                    .setMessage("恢复完成后需退出并重启应用。")
                                    .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(BackupsActivity.this, SplashActivity.class);
                                            // FLAG_ACTIVITY_NEW_TASK lets the splash screen start
                                            // outside this task. The "backups" extra tells
                                            // SplashActivity that it was launched after a restore.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("backups", true);
                                            BackupsActivity.this.startActivity(intent);
                                            // Killing the process drops open database handles and
                                            // in-memory preference caches, so the relaunched app
                                            // reads the restored files from disk.
                                            Process.killProcess(Process.myPid());
                                        }
                                    })
                                    .create().show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .create().show();

    }

    /**
     * Sends the media scanner broadcast with a file URI built from the file's path, asking the
     * system to index that file.
     */
    public void scanMediaFile(File file) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(Uri.fromFile(new File(file.getPath())));
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not looked at; the all-files access state is read again and decides
        // between the dialog and the failure toast.
        if (requestCode == BACKUP_REQUEST_CODE && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                showBackupDialog();
            } else {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RESTORE_REQUEST_CODE && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                showRestoreDialog();
            } else {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // The global flag is set for every request code, not only the two used here.
        App.permissionHandled = true;
        if (i == RESTORE_REQUEST_CODE || i == BACKUP_REQUEST_CODE) {
            permissionDialog.setVisibility(View.GONE);
            // When the system no longer wants a rationale for the read permission, the tip panel
            // is turned off, and later denials fall back to the toast.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                storagePermissionHelper.setShowPermissionTip(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

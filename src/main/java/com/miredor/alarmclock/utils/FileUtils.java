/*
 * Resolves app storage paths and reads and writes files. getStorageRootPath picks the root: the
 * app-specific external folder on Android 10 and later, the shared external storage root below
 * that, or the system root when storage is not mounted. initAppDirectories, ensureDirectory,
 * directoryExists and copyStreamToFile build their paths on that root, using App.getInstance() as
 * the context. writeStringToFile and readFileText take directory paths as given instead. Most
 * errors are logged and turned into null or false rather than thrown; createImageTempFile is the
 * exception and throws IOException.
 */
package com.miredor.alarmclock.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.miredor.alarmclock.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description:文件工具类
 */
public class FileUtils {

    /** 检验应用程序目录是否存在，不存在则创建 */
    public static boolean initAppDirectories() {
        // 判断是否有SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Returns false before touching the file system when external storage is not mounted.
            return false;
        }

        // SD卡的根目录
        String storageDirectoryPath = getStorageRootPath(App.getInstance());

        // 缓存
        File cache = new File(storageDirectoryPath + "/doudou/cache/");
        if (!cache.exists()) {
            cache.mkdirs();
        } else {
            // 如果正好存在了一个同名文件,则删除
            if (!cache.isDirectory()) {
                deleteRecursively(cache);
                cache.mkdirs();
            }
        }

        // 本地资源
        File local = new File(storageDirectoryPath + "/doudou/public/");
        if (!local.exists()) {
            local.mkdirs();
        } else {
            // 如果正好存在了一个同名文件,则删除
            if (!local.isDirectory()) {
                deleteRecursively(local);
                local.mkdirs();
            }
        }

        return cache.exists() && local.exists();
    }

    /** 获取储存根路径：SD卡已挂载时，Android 10及以上使用应用自己的外部目录，否则使用SD卡根目录；未挂载时使用系统根目录 */
    public static String getStorageRootPath(Context mContext) {
        String rootPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SD卡已挂载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // getExternalFilesDir(null) points inside the app's own external folder, which is
                // deleted together with the app.
                rootPath = mContext.getExternalFilesDir(null).toString();
            } else {
                rootPath = Environment.getExternalStorageDirectory().toString();
            }
        } else {
            // SD卡未挂载
            rootPath = Environment.getRootDirectory().toString();
        }
        return rootPath;
    }

    /** 在储存盘中创建文件夹 */
    public static boolean ensureDirectory(String path) {
        // path is relative to the storage root; for example, "a/b" resolves to root + "/" + "a/b".
        if (directoryExists(path)) {
            return true;
        }

        String rootPath = getStorageRootPath(App.getInstance());
        // mkdirs also creates every missing parent and returns false when the directory could not
        // be made.
        boolean ret = new File(rootPath + File.separator + path).mkdirs();
        return ret;
    }

    /** 判断文件夹或文件是否存在 */
    public static boolean directoryExists(String path) {
        String rootPath = getStorageRootPath(App.getInstance());
        final File file = new File(rootPath + File.separator + path);
        return file.exists();
    }

    /** 创建一个临时的图片文件名 */
    public static File createImageTempFile(Context mContext) throws IOException {
        // The timestamp has one-second resolution. createTempFile adds a random number after the
        // prefix, so two calls within the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String imagePath = mContext.getExternalFilesDir(null).getPath() + "/image";
        File fileDir = new File(imagePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".webp", fileDir);
        return image;
    }

    /** 判断外部存储器是否已挂载 */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /** 写字符串到文件. append为true时以追加方式打开 */
    public static File writeStringToFile(String dir, String file, String what, String charset, boolean append) {

        File fp = null;
        OutputStream out = null;

        try {
            // The directory is created if missing; null is returned only when it is absent and
            // mkdirs fails.
            if (!new File(dir).isDirectory() && !new File(dir).mkdirs()) {
                return null;
            }
            fp = new File(dir + File.separator + file);
            if (fp.exists()) { // delete the existing file
                fp.delete();
            }
            out = new FileOutputStream(fp, append);
            // A null or empty charset falls back to the platform default encoding.
            if (charset == null || charset.equals("")) {
                out.write(what.getBytes());
            } else {
                out.write(what.getBytes(charset));
            }
            out.flush();
        } catch (IOException ex) {
            // On IOException the File object is still returned, though its content may be
            // incomplete.
            Log.e("FileUtil", "writeToSDCardFile:" + ex.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fp;
    }

    /**
     * Unlike the other methods this is an instance method. It copies the stream in 1 KB chunks to
     * root/dir/file, with dir relative to the storage root and created through ensureDirectory.
     * The input stream is left open for the caller to close.
     */
    public File copyStreamToFile(String dir, String file, InputStream is) {

        File fp = null;
        OutputStream out = null;

        try {
            if (!ensureDirectory(dir)) {
                return null;
            }
            // Rebuilds the same directory path that ensureDirectory resolved, then appends the
            // file name.
            fp = new File(getStorageRootPath(App.getInstance()) + File.separator + dir + File.separator + file);
            out = new FileOutputStream(fp);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception ex) {
            Log.e("FileUtil", "" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fp;
    }

    /** 删除某个文件夹/文件 */
    public static void deleteRecursively(File f) {
        if (!f.exists())
            return;
        if (f.isDirectory()) {
            // Children are deleted first because File.delete fails on a directory that is not
            // empty.
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
            f.delete();
        } else {
            f.delete();
        }
    }

    /** 从文件中读取文本内容 */
    public static String readFileText(String dir, String fileName) {
        // Returns null when the file is missing or cannot be read; bytes are decoded as UTF-8.
        String text = null;
        final File file = new File(dir + File.separator + fileName);
        if (file.exists()) {
            try (final FileInputStream textFileInputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[textFileInputStream.available()];
                textFileInputStream.read(buffer);
                text = new String(buffer, "UTF-8");
                textFileInputStream.close();
            } catch (final FileNotFoundException e) {
                Log.d("TEST", "FileNotFound");
                e.printStackTrace();
            } catch (final Exception e) {
                Log.d("TEST", "Can Not Open File");
                e.printStackTrace();
            }
        }

        return text;
    }
}

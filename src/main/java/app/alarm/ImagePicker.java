/*
 * Launches the system gallery picker and builds timestamped image file paths. A single instance is
 * created lazily on the first getInstance call.
 */
package app.alarm;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片选择器
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";

    private static ImagePicker instance;
    private File outputFile;

    // 请求码常量
    public static final int REQUEST_CODE_FIRST = 1001;
    public static final int REQUEST_CODE_SECOND = 1002;
    public static final int REQUEST_CODE_THIRD = 1003;

    private ImagePicker() {
    }

    /**
     * 创建图片文件
     */
    public static File createImageFile(File dir, String prefix, String suffix) {
        // Creates any missing directories for the path; the image file itself is not created here,
        // only its File object.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        // The stamp is 15 characters, so prefix "IMG_" with suffix ".jpg" gives a 23-character
        // name; two calls within the same second return the same name.
        String fileName = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis())) + suffix;
        return new File(dir, fileName);
    }

    /**
     * 获取单例实例
     */
    public static ImagePicker getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取输出文件
     */
    public File getOutputFile() {
        return outputFile;
    }

    /**
     * 选择图片
     */
    public void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image comes back through the activity's onActivityResult with this request
        // code, such as REQUEST_CODE_FIRST.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 取消选择（空方法）
     */
    public void cancelPick(Activity activity, int requestCode) {
    }
}

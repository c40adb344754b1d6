/*
 * Copies a SQLite holiday database bundled in the app's assets into the app's database directory
 * when the object is constructed, then opens it on request. A version number kept in
 * SharedPreferences decides whether an existing copy is kept. The asset is copied when the file is
 * missing or the stored version is below DB_VERSION, and DB_VERSION is saved only after a
 * successful copy. getDatabase returns null until openDatabase has succeeded, and openDatabase
 * returns null whenever opening throws.
 */
package app.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ClassName:HolidayDbHelper
 * Description: 节假日数据库助手
 */
public class HolidayDbHelper {
    private SQLiteDatabase database;
    private String databasePath;
    public static final String DB_NAME = "calendar_holi.db"; // 保存的数据库文件名
    public static final String TABLE_FESTIVAL = "festivalDetail";
    public static final String COLUMN_NAME = "festival_name";
    public static final String COLUMN_DESC = "festival_desc";
    public static final String COLUMN_DATE = "festival_date";
    public static final String COLUMN_IS_LUNAR = "is_lunar";
    private Context context;
    private static final int DB_VERSION = 2;
    /**节假日更新数据库*/
    public HolidayDbHelper(Context context) {
        this.context = context;
        // Holds the directory with a trailing slash; every path that is built later appends
        // DB_NAME to it.
        this.databasePath = context.getDatabasePath(DB_NAME).getParent() + "/";
    	try {
			// The copy runs on the constructing thread, and an IOException is only printed, so
			// construction never fails.
			copyDatabaseFromAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * 从assets复制数据库到应用目录
     * @throws IOException
     */
    private void copyDatabaseFromAssets() throws IOException {
        String dbFilePath = databasePath + DB_NAME;
        File dbDirectory = new File(databasePath);
        if (!dbDirectory.exists()) {
            dbDirectory.mkdirs();
        }
        File dbFile = new File(dbFilePath);
        // Check if database exists and its version
        if (dbFile.exists() && readVersion() >= DB_VERSION) {
            return; // Database is up-to-date
        }
        if (!dbFile.exists()) {
            dbFile.createNewFile();
        }
        InputStream inputStream = context.getAssets().open(DB_NAME);
        try {
            // FileOutputStream truncates the file, so the asset fully replaces any older copy.
            OutputStream outputStream = new FileOutputStream(dbFilePath);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
        // This point is reached only when both streams closed without an exception, so a failed
        // copy leaves the old version in place and the next construction tries again.
        saveVersion(DB_VERSION);
    }
    private int readVersion() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("version", 1);
    }
    private void saveVersion(int version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE);
        // commit writes synchronously; its boolean result is ignored.
        sharedPreferences.edit().putInt("version", version).commit();
    }
    /**
     * 解压zip中的每个条目到指定目录，输出文件名均为数据库文件名
     */
    private void unzipDatabase(File zipFile, String outputDirectory) throws IOException {
        File outputDir = new File(outputDirectory);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        ZipFile zipFileObj = new ZipFile(zipFile);
        Enumeration<?> entries = zipFileObj.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            InputStream inputStream = zipFileObj.getInputStream(entry);
            // Every entry goes to the same path, so when the zip holds several entries the last
            // one written is what remains.
            String filePathInZip = outputDirectory + File.separator + DB_NAME;
            String decodedFilePath = new String(filePathInZip.getBytes("8859_1"), "GB2312");
            File outputFile = new File(decodedFilePath);
            if (!outputFile.exists()) {
                File parentDir = outputFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                outputFile.createNewFile();
            }
            OutputStream outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.close();
        }
        zipFileObj.close();
    }
    public void closeDatabase() {
        // The field is not cleared, so getDatabase still returns the closed handle after this
        // call.
        if (database != null) {
            database.close();
        }
    }
    public SQLiteDatabase getDatabase() {
        return database;
    }
    public SQLiteDatabase openDatabase() {
        // This local variable shadows the directory field and holds the full file path.
        String databasePath = this.databasePath + DB_NAME;
        try {
            // OPEN_READWRITE without a create flag throws if the file is missing; the catch turns
            // that into a null return and a null field.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            database = null;
        }
        return database;
    }
}

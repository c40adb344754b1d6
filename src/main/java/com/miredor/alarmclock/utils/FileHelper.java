/*
 * Creates directories and files on demand and appends text lines to a fixed record file.
 * createFileIfAbsent builds on createDirectoryIfAbsent, and appendRecordLine uses both before it
 * writes. Failures are printed rather than thrown, so callers get back a File that may not exist,
 * or nothing at all.
 */
package com.miredor.alarmclock.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHelper {

    /**
     * 在指定的文件夹，创建文件
     *
     * @param createPath 文件夹路径
     * @param fileName   文件名称
     * @return 文件
     */
    public static File createFileIfAbsent(String createPath, String fileName) {
        File fileDir = null;
        String filePath;
        try {
            createDirectoryIfAbsent(createPath);
            // Plain concatenation, so createPath must end with a separator.
            filePath = createPath + fileName;
            fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileDir;
    }

    /**
     * 创建文件夹
     *
     * @param filePath 文件夹路径
     */
    public static void createDirectoryIfAbsent(String filePath) {
        File dir;
        try {
            dir = new File(filePath);
            if (!dir.exists()) {
                // mkdir creates a single level and quietly returns false when the parent is
                // missing. appendRecordLine covers that case by calling mkdirs on the parent when
                // the file is still absent.
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加一行记录到 /sdcard/Test/record.txt
     *
     * @param msg 记录信息
     */
    public static void appendRecordLine(String msg) {
        String path = "/sdcard/Test/";
        String name = "record.txt";
        createFileIfAbsent(path, name);
        String filePath = path + name;
        // Each record ends with CRLF.
        String content = msg + "\r\n";

        try {
            File myFile = new File(filePath);
            if (myFile.exists() == false) {// 看是否存在
                myFile.getParentFile().mkdirs();
                myFile.createNewFile();
            }
            // Mode "rwd" writes file content to the device synchronously on each update. Seeking
            // to the current length turns the write into an append.
            RandomAccessFile rf = new RandomAccessFile(myFile, "rwd");
            try {
                rf.seek(myFile.length());
                // getBytes() encodes with the platform default charset.
                rf.write(content.getBytes());
            } finally {
                rf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

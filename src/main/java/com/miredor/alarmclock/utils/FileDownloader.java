/*
 * Downloads a URL over HttpURLConnection into outPutPath + fileName, creating the directory first,
 * and reports success as a boolean. Only an HTTP 200 response produces a file; its body is copied
 * in 4 KB chunks. Any exception, or an OutOfMemoryError, deletes a partially written file if one
 * exists. The finally block closes whichever streams were opened and disconnects the connection,
 * on both success and failure.
 */
package com.miredor.alarmclock.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * *@param url url地址
     * *@param outPutPath 文件存放目录  eg: String outPutPath="/sdcard/DownLoad/";
     * *@param fileName 文件名   eg: String fileName="append.mp3";
     * *@return 返回boolean  文件下载成功返回true，否则返回false。
     *
     * */
    public static boolean downloadFile(Context context, String url, String outPutPath, String fileName) {
        //文件下载成功后，返回true
        boolean isFileDownOk = false;
        //创建目录并命名
        File file = new File(outPutPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path is built by plain concatenation, so outPutPath must end with a separator:
        // "/dir/" + "a.mp3" gives "/dir/a.mp3", but "/dir" would give "/dira.mp3".
        File filePic = new File(outPutPath + fileName);
        URL myFileURL;
        FileOutputStream outputStream = null;  //文件输出流
        InputStream inputStream = null;    //输入流
        HttpURLConnection conn = null;
        try {
            myFileURL = new URL(url);
            conn = (HttpURLConnection) myFileURL.openConnection();
            // getResponseCode sends the request. Any status other than 200 returns false without
            // creating the file.
            if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //文件存放路径
                outputStream = new FileOutputStream(filePic);
                byte[] data = new byte[1024 * 4];
                int len = 0;
                //获得服务器响应的流
                inputStream = conn.getInputStream();
                //循环读取
                while ((len = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, len);
                }
                outputStream.flush();
                // The finally block closes both streams again; a second close on a Closeable has
                // no effect.
                outputStream.close();
                inputStream.close();
                isFileDownOk = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            //如果文件下载失败或者下载中断，删除此文件，避免留下不完整的文件
            if (filePic.exists()) {
                filePic.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (filePic.exists()) {
                filePic.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (filePic.exists()) {
                filePic.delete();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (filePic.exists()) {
                filePic.delete();
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return isFileDownOk;
    }
}

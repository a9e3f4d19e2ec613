/*
 * Small file helpers: text read and write under Constants.FILE_PATH, a log folder path on external
 * storage, single-file and recursive deletion, and a recursive size sum. The text helpers log and
 * swallow every exception, so callers see an empty string or an unwritten file rather than an
 * error. delete walks a tree depth-first through deleteFileSafely and stops at the first failure.
 */
package com.bradalix.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bradalix.sdk.commom.Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    public static String getLogPath(){
        String sdPath = Environment.getExternalStorageDirectory().getPath()+"/YiLe/";
        return sdPath + "log/";
    }
    public static void writeTextFile(String text, String filename) {
        DataOutputStream out = null;
        try {
            File f = new File(Constants.FILE_PATH+filename);
            // mkdirs creates Constants.FILE_PATH and any subfolder named in filename; the stream
            // then replaces any existing content, and getBytes encodes with the platform default
            // charset.
            f.getParentFile().mkdirs();
            out = new DataOutputStream(new FileOutputStream(f));
            out.write(text.getBytes());
        } catch (Exception e) {
            Log.e("file", "Exception:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e("file", "Exception:" + e.getMessage());
                }
            }
        }
    }

    public static String readTextFile(String filename) {
        File file = new File(Constants.FILE_PATH+filename);
        // An empty string stands for both a missing file and a read error.
        String text = "";
        if (!file.exists()) {
            return text;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = null;
            try {
                String line = "";
                reader = new BufferedReader(new InputStreamReader(inputStream));
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    // Every line, the last included, ends with \r\n, so a file holding "a\nb"
                    // reads back as "a\r\nb\r\n".
                    stringBuilder.append("\r\n");
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
            text = stringBuilder.toString();
        } catch (Exception e) {
            Log.e("file", "Exception:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("file", "Exception:" + e.getMessage());
                }
            }
        }
        return text;
    }

    /**
     * 删除文件
     *
     * @param context
     */
    public static void deletefile(Context context, String fileName) {
        try {
            // The file sits in a hidden folder named after the app's package, directly under
            // external storage; the result of delete is ignored, so a missing file is not
            // reported.
            File file = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName(), fileName);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean delete(File currentFile) {
        LOG.e("", "删除文件-->" + currentFile.getAbsolutePath());
        if (currentFile.isDirectory()) {
            File[] list = currentFile.listFiles();
            // An empty directory, or one whose listing fails and returns null, is deleted
            // directly.
            if (list == null || list.length == 0) {
                return deleteFileSafely(currentFile);
            }
            for (File f : list) {
                // The first child that cannot be deleted ends the walk with false, leaving that
                // child, its later siblings and this directory in place.
                if (!delete(f)) {
                    return false;
                }
            }
            return deleteFileSafely(currentFile);
        } else {
            return deleteFileSafely(currentFile);
        }
    }

    private static boolean deleteFileSafely(File source) {
        if (source != null) {
            // The file is first renamed to a sibling named by the current time in milliseconds and
            // only then deleted; true needs both steps to succeed, and a successful rename
            // followed by a failed delete leaves the file under the new name.
            String tmpPath = source.getParent() + File.separator + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            boolean result = source.renameTo(tmp);
            boolean delete = tmp.delete();
            if (result && delete) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long 单位为字节
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or a failed listing; the resulting
            // exception is caught, so the sum gathered so far (0 in that case) is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}

/*
 * Compresses an image from a content Uri or a file path into the cache folder. Each entry point
 * wraps its source in an InputStreamProvider and calls compress. compress picks the output name,
 * runs ImageCompressor on a new thread and sends the result through the Activity to the listener.
 */
package com.bradalix.sdk.framework.luban;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片压缩: runs ImageCompressor off the main thread and answers on the main thread. Compressed
 * files go to getPath(), which the web screens delete when they close.
 */
public class LuBanUtils {

    /**
     * The one folder under the cache dir that holds all compressed output.
     */
    private static final String FOLDER = "luban_disk_cache";

    public static String getPath(Context context) {
        // The external cache dir can be null, e.g. when shared storage is unavailable; the
        // internal cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File path = new File(dir, FOLDER);
        // The result of mkdirs is ignored; it is false also when the folder already exists.
        path.mkdirs();
        return path.getPath();
    }

    /**
     * 压缩上传的图片
     */
    public static void getLubanImage(final Activity activity, final Uri uri, OnListener listener) {
        // A null Uri fails at once on the caller's thread, and no thread is started.
        if (uri == null) {
            listener.onError();
            return;
        }
        compress(activity, new InputStreamProvider() {
            @Override
            public InputStream open() {
                try {
                    // Opening can throw, e.g. FileNotFoundException for a missing item; null is
                    // returned then.
                    return activity.getContentResolver().openInputStream(uri);
                } catch (Exception e) {
                    return null;
                }
            }
        }, false, listener);
    }

    public static void getLubanImage(Activity activity, String path, OnListener listener) {
        compress(activity, fileProvider(path), false, listener);
    }

    /**
     * 压缩分享的缩略图 (PNG)
     */
    public static void getShareImage(Activity activity, String path, OnListener listener) {
        compress(activity, fileProvider(path), true, listener);
    }

    private static InputStreamProvider fileProvider(final String path) {
        return new InputStreamProvider() {
            @Override
            public InputStream open() {
                try {
                    return new FileInputStream(path);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    private static void compress(final Activity activity, final InputStreamProvider provider,
                                 final boolean asPng, final OnListener listener) {
        // The name is chosen on the caller's thread from the current time in milliseconds, e.g.
        // 1700000000000.png for a share image and .jpg otherwise.
        final File outFile = new File(getPath(activity),
                System.currentTimeMillis() + (asPng ? ".png" : ".jpg"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    result = new ImageCompressor(provider, outFile, asPng).compress();
                } catch (Exception e) {
                    result = null;
                }
                final File file = result;
                // runOnUiThread posts from this worker thread, so exactly one of onSuccess or
                // onError runs on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            listener.onSuccess(file);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }
}

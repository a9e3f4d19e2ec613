/*
 * Exactly one of onSaved or onFailed runs for each call, chosen by whether MediaStore returned a
 * Uri string. The Activity is held until the worker thread ends.
 */
package com.bradalix.sdk.util;

import android.app.Activity;
import android.provider.MediaStore;

import java.io.File;

/**
 * Puts an image file into the system gallery (MediaStore) off the main thread, then answers on the
 * main thread.
 */
public class ImageSaver {

    public interface SaveListener {
        void onSaved();

        void onFailed();
    }

    public static void saveToGallery(final Activity activity, final File file, final SaveListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = null;
                try {
                    uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            file.getPath(), file.getName(), null);
                } catch (Exception e) {
                    // An exception, e.g. FileNotFoundException for a missing file, is only logged;
                    // uri stays null, so the listener gets onFailed.
                    LOG.e("ImageSaver", "saveToGallery: " + e.getMessage());
                }
                // insertImage can also return null without throwing, so a null result and a caught
                // exception end the same way.
                final boolean saved = uri != null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            listener.onSaved();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }
}

package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Stand-in for the X5 chrome client (see WebView). openFileChooser is the pre-5.0 form of the file
 * chooser; the system view only calls onShowFileChooser.
 */
public class WebChromeClient {

    /**
     * Empty; X5's class gives accept types, mode and createIntent.
     */
    public static class FileChooserParams {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }
}

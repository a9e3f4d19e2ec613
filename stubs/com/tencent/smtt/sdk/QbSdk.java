package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 (TBS) kernel loader. There is no X5 kernel here: the web views are
 * backed by android.webkit.WebView, so init reports at once that the system view is used.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Both run synchronously, before initX5Environment returns.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}

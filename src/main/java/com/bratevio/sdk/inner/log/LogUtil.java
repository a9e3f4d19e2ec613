/*
 * Thin static wrappers over android.util.Log that write each message at the matching priority
 * under the one fixed tag "GameSdk".
 */
package com.bratevio.sdk.inner.log;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("GameSdk", msg);
    }

    public static void d(String msg) {
        Log.d("GameSdk", msg);
    }

    public static void v(String msg) {
        Log.v("GameSdk", msg);
    }

    public static void e(String msg) {
        Log.e("GameSdk", msg);
    }

    public static void w(String msg) {
        Log.w("GameSdk", msg);
    }

}

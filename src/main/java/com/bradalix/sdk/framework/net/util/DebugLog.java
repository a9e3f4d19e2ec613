/*
 * Writes messages to logcat at error level under the OkHttp tag, only while the private enabled
 * flag is true.
 */
package com.bradalix.sdk.framework.net.util;

import android.util.Log;

/**
 * @description: 调试信息打印
 */
public class DebugLog {

    /**
     * 调试模式开关变量
     */
    private static boolean enabled;
    /**
     * 提供程序跟踪消息
     */
    public static void logError(String message) {
        if (enabled) {
            Log.e("OkHttp", message);
        }
    }
}

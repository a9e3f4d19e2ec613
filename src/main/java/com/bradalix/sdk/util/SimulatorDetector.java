/*
 * Returns true on the first android.os.Build value that matches a known emulator pattern. Only
 * when none matches does it ask the telephony service for the operator name.
 */
package com.bradalix.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 模拟器检测: the build values that emulator images carry, and the emulator's operator name.
 */
public class SimulatorDetector {

    public static boolean isSimulator(Context context) {
        // Each test reads one Build field. For example, a fingerprint that starts with generic, or
        // hardware goldfish or ranchu, matches the stock Android emulator.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk")) {
            return true;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The stock emulator reports the operator name Android. A missing service, or an
            // exception from the lookup, counts as a real device.
            return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return false;
        }
    }
}

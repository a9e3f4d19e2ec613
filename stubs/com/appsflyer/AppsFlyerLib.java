/*
 * Every call only logs or stores a field; nothing reaches the AppsFlyer service.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (not served here): it logs every event and attribution call, and
 * its UID is made from the device's ANDROID_ID. There is no attribution, so the conversion listener
 * is never called.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStandIn";

    private static AppsFlyerLib instance;

    private String devKey;
    private boolean debugLog;
    private String customerUserId;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        Log.d(TAG, "init " + devKey + " for " + context.getPackageName());
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start " + devKey + " uid " + getAppsFlyerUID(context));
    }

    public void setAndroidIdData(String androidId) {
        Log.d(TAG, "androidId " + androidId);
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /**
     * Sends nothing; with debug logging on it only logs the activity's class name.
     */
    public void sendPushNotificationData(Activity activity) {
        if (debugLog) {
            Log.d(TAG, "push notification data of " + activity.getClass().getName());
        }
    }

    public String getAppsFlyerUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("appsflyer:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues + " customer " + customerUserId);
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }
}

package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK's app-event logger (the Facebook SDK is not served here): every
 * event is written to the log.
 */
public class AppEventsLogger {

    private static final String TAG = "FacebookStandIn";

    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    /**
     * Only logged; the SDK's logger queues events and sends them to Facebook.
     */
    public void logEvent(String eventName) {
        Log.d(TAG, "app " + appId + " event " + eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "app " + appId + " purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}

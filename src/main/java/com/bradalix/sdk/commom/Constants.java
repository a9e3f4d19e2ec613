/*
 * Holds the SDK's fixed request values, such as login sources, result codes and paging, next to
 * mutable global state that other classes read and set. It also has helpers that read values from
 * the app manifest's meta-data. Each meta-data reader catches any exception and falls back to a
 * default, so a missing meta-data block does not throw. getH5Url combines getGameId with
 * AccountCache.getNativeConfig to fetch a URL and pass it to a listener.
 */
package com.bradalix.sdk.commom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.bradalix.sdk.framework.http.callback.HttpCallback;
import com.bradalix.sdk.util.ToastUtil;

import org.json.JSONObject;

public class Constants {

    public interface H5UrlListener {

        void onResponse(String url);
    }

    public static final String SOURCE_DEFAUL = "DEFAULT";

    public static final String SOURCE_MOBILE = "MOBILE";

    public static final String SOURCE_GUEST = "GUEST";

    public static final String SOURCE_TOKEN = "TOKEN";

    public static final String OS = "android";

    public static final int REQUESTCODE = 1;//请求码

    public static final int RESULTCODE_ONE = 2;//返回码

    public static final int RESULTCODE_TWO = 3;//返回码

    /**
     * 1000 * 60 = 60000, one minute in milliseconds.
     */
    public static final long TIME = 1000 * 60;//1分钟

    public static final int LIMIT = 99;

    public static final int PAGE = 1;

    public static final String FILENAME_ACCOUNT = "userMessage.txt";//账号文件名

    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/bradalix/";

    public static final String RED_PACKET = "red_packet";//红包

    public static final String CUSTOMER = "customer";//客服

    /**
     * Not final, unlike the other action strings, so any code can reassign it at runtime.
     */
    public static String ACTION = "registerOrLogin";

    public static final String ACTION_BINDING = "binding";//绑定手机

    public static final String ACTION_UNTYING = "untying";//解绑手机

    public static final String ACTION_RESET = "resetPassword";//修改密码

    /**
     * Read by AccountCache into is_simulator for logins, registration, account checks and login
     * reports; 0 until something sets it.
     */
    public static int IS_SIMULATOR = 0;

    /**
     * Filled by setGameKey from the LTSDK_LOGIN_KEY meta-data; stays empty until then.
     */
    public static String PRODUCT_KEY = "";

    public static String WECHAT_CODE = "";

    public static boolean WECHAT_SHARE = false;

    /**
     * AccountCache shows the real-name alert on a heartbeat only while this is false.
     */
    public static boolean isShowAuthentication = false;

    public static final String UNIQUE_ID = "9774d56d682e549c";

    public static final String SHA1 = "9F:A3:F6:71:18:6C:05:5D:62:12:D7:C4:F4:04:C2:35:C4:28:D5:E2";

    public static String getGameId(Context context) {

        // A missing key or a failed read gives 0, so the id becomes "0". Meta-data holding 1024
        // yields "1024".
        int gameId = getMetaIntValue(context, "LTSDK_GAME_ID");

        return "" + gameId;
    }

    public static void setGameKey(Context context) {

        PRODUCT_KEY = Constants.getMetaValue(context, "LTSDK_LOGIN_KEY");

    }

    public static Boolean getDebug(Context context) {

        return getMetaIBooleanValue(context, "LTSDK_DEBUG");
    }

    public static Boolean getPercentReflex(Context context) {
        return getMetaIBooleanValue(context, "LTSDK_PERCENT_REFLEX");
    }

    public static String getMetaValue(Context context, String metaKey) {
        String metaValue = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Bundle.getString returns null for an absent key, so callers can receive null. The
            // empty default is returned only when reading fails, for example when metaData itself
            // is null.
            metaValue = bundle.getString(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    public static int getMetaIntValue(Context context, String metaKey) {
        int metaValue = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Bundle.getInt also returns 0 for an absent key, so a missing key and a stored 0 look
            // the same to callers.
            metaValue = bundle.getInt(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue;
    }


    public static boolean getMetaIBooleanValue(Context context, String metaKey) {

        boolean metaValue = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // An absent key and a failed read both give false.
            metaValue = bundle.getBoolean(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    /**
     * A response that fails to parse goes to onError with code 1, which only shows a toast. The
     * listener is not called in that case.
     */
    public static void getH5Url(Context context, H5UrlListener callback) {

        AccountCache.getNativeConfig(Constants.getGameId(context), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply that is not JSON, or lacks package_url, throws JSONException here
                    // and is routed to onError below.
                    JSONObject jsonObject = new JSONObject(response);
                    String url = jsonObject.getString("package_url");
                    if (callback != null) {
                        callback.onResponse(url);
                    }
                } catch (Exception e) {
                    onError(1, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Network and server failures land here too, so every failure ends in a toast and
                // the listener is never called.
                ToastUtil.show(context, msg);
            }
        });

    }

}

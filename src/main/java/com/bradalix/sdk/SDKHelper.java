/*
 * Static entry point the game calls. The application hooks set up crash logging, preferences, the
 * shared OkHttp client, the X5 web core and the OAID lookup, and each hook is also forwarded by
 * reflection to an optional pay module. init then obtains the SDKManager singleton and runs its
 * init on the UI thread. Every later call forwards to that manager and is silently dropped while
 * mSDKApi is still null, so init must come first. The OAID is written into a static field when the
 * identifier SDK answers.
 */
package com.bradalix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import okhttp3.OkHttpClient;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.crash.CrashHandler;
import com.bradalix.sdk.framework.http.HttpManager;

import com.bradalix.sdk.framework.http.logging.Level;
import com.bradalix.sdk.framework.http.logging.LoggingInterceptor;
import com.bradalix.sdk.util.FileUtil;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.SimulatorDetector;
import com.bradalix.sdk.util.StyleableUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class SDKHelper {

    private static final String TAG = SDKHelper.class.getSimpleName();
    /**
     * Null until init runs; every forwarding method checks it and does nothing rather than
     * failing.
     */
    private static SDKApi mSDKApi;

    /**
     * Written by appIdsUpdater only once the identifier SDK answers, so getOaid returns null
     * before then and stays null when appOnCreate skips the lookup on an emulator; a failed read
     * stores an empty string.
     */
    private static String oaid;
    /**
     * Makes appOnCreate run once: the repeat call made from init after the Application already
     * called it returns immediately.
     */
    private static boolean isOnCreate = false;

    public static String getOaid() {
        return oaid;
    }

    private static OaidHelper.OaidCallback appIdsUpdater = new OaidHelper.OaidCallback() {
        @Override
        public void onOaidReceived(String oaid) {
            SDKHelper.oaid = oaid;
        }
    };

    public static void appOnCreate(Application app) {
        if (isOnCreate) {
            return;
        }
        isOnCreate = true;
        LOG.i(TAG, "appOnCreate()");
        StyleableUtil.useStyleableLookup = Constants.getPercentReflex(app);
        CrashHandler.getInstance().init(app, FileUtil.getLogPath());
        PreferenceUtil.getInstance(app);
        initOkHttp(app);
        initX5(app);
        // On an emulator the OAID lookup is never started, so oaid stays null.
        if (!SimulatorDetector.isSimulator(app)) {
            new OaidHelper(appIdsUpdater).initAndLogResult(app);
        }

        // The pay module is found by class name at run time and its static onCreate is called with
        // a null receiver. If the class or method is absent, or the call throws, only the message
        // is logged and startup continues. The boolean result is only logged.
        try {
            Class<?> forName = Class.forName("com.pay.realize.Initialization");
            Method method = forName.getMethod("onCreate", Application.class);
            boolean onCreate = (boolean) method.invoke(null, app);
            LOG.i(TAG, "Initialization appOnCreate------>" + onCreate);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }



    private static void initOkHttp(Application app) {
        // LOG.DEBUG is set from the app's configuration before the interceptor reads it, so HTTP
        // logging follows that value.
        LOG.DEBUG = Constants.getDebug(app);
        final LoggingInterceptor logInterceptor = new LoggingInterceptor.Builder()
                .loggable(LOG.DEBUG)
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .request("Request").response("Response").build();
        // Connect and read both time out after 30000 ms, i.e. 30 seconds; the built client is
        // installed in HttpManager for all later requests.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS).build();
        HttpManager.setOkHttpClient(okHttpClient);
    }

    private static void initX5(Application app) {
        // These callbacks only log the X5 results; nothing else waits for them.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LOG.e(TAG, " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                LOG.e(TAG, " onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(app.getApplicationContext(), cb);
    }

    public static void appAttachBaseContext(Application base) {
        LOG.i(TAG, "appAttachBaseContext()");
        try {
            // Emulators skip the identifier library entry, as appOnCreate skips the lookup; any
            // exception from it is logged and ignored so attachBaseContext still continues.
            if (!SimulatorDetector.isSimulator(base)) {
                JLibrary.InitEntry(base);
            }
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }

        try {
            // Same reflective call as in appOnCreate, to the module's static attachBaseContext.
            Class<?> forName = Class.forName("com.pay.realize.Initialization");
            Method method = forName.getMethod("attachBaseContext", Application.class);
            boolean attachBaseContext = (boolean) method.invoke(null, base);
            LOG.i(TAG, "Initialization appAttachBaseContext------>" + attachBaseContext);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    public static void appOnConfigurationChanged(Application app, Configuration config) {
        LOG.i(TAG, "appOnConfigurationChanged()");
        try {
            // Same pattern, passing both the Application and the new Configuration.
            Class<?> forName = Class.forName("com.pay.realize.Initialization");
            Method method = forName.getMethod("onConfigurationChanged", Application.class, Configuration.class);
            boolean onConfigurationChanged = (boolean) method.invoke(null, app, config);
            LOG.i(TAG, "Initialization appOnConfigurationChanged------>" + onConfigurationChanged);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage());
        }
    }

    public static void init(final Activity activity, final SDKCallBack callBack) {
        LOG.i(TAG, "init()");
        // Runs the application setup in case the Application did not; the isOnCreate flag makes a
        // second call a no-op.
        appOnCreate(activity.getApplication());
        // mSDKApi is set right away, so calls made just after init reach the manager even before
        // its init has run on the UI thread; the manager itself rejects them until its initialized
        // flag is set.
        mSDKApi = SDKManager.getInstance();
        //在主线程中初始化
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSDKApi.init(activity, callBack);
            }
        });
    }

    /**
     * This and each method below follow one pattern: log the call, then forward to mSDKApi only
     * when init has set it.
     */
    public static void login() {
        LOG.i(TAG, "login()");
        if (mSDKApi != null) {
            mSDKApi.login();
        }
    }

    public static void logout() {
        LOG.i(TAG, "logout()");
        if (mSDKApi != null) {
            mSDKApi.logout();
        }
    }

    public static void quickLogout() {
        LOG.i(TAG, "quickLogout()");
        if (mSDKApi != null) {
            mSDKApi.quickLogout();
        }
    }

    public static void exit() {
        LOG.i(TAG, "exit()");
        if (mSDKApi != null) {
            mSDKApi.exit();
        }
    }

    public static void pay(SDKPayParam params) {
        LOG.i(TAG, "pay()");
        if (mSDKApi != null) {
            mSDKApi.pay(params);
        }
    }

    public static void gameAccount(SDKGameAccountParam params) {
        LOG.i(TAG, "gameAccount()");
        if (mSDKApi != null) {
            mSDKApi.gameAccount(params);
        }
    }

    public static void chat(String roleId) {
        LOG.i(TAG, "chat()");
        if (mSDKApi != null) {
            mSDKApi.chat(roleId);
        }
    }

    /**
     * Meant to be called from the matching Activity callback; before init it only logs.
     */
    public static void onResume() {
        LOG.i(TAG, "onResume()");
        if (mSDKApi != null) {
            mSDKApi.onResume();
        }
    }

    public static void onPause() {
        LOG.i(TAG, "onPause()");
        if (mSDKApi != null) {
            mSDKApi.onPause();
        }
    }

    public static void onStart() {
        LOG.i(TAG, "onStart()");
        if (mSDKApi != null) {
            mSDKApi.onStart();
        }
    }

    public static void onRestart() {
        LOG.i(TAG, "onRestart()");
        if (mSDKApi != null) {
            mSDKApi.onRestart();
        }
    }

    public static void onStop() {
        LOG.i(TAG, "onStop()");
        if (mSDKApi != null) {
            mSDKApi.onStop();
        }
    }

    public static void onDestroy() {
        LOG.i(TAG, "onDestroy()");
        if (mSDKApi != null) {
            mSDKApi.onDestroy();
        }

    }

    public static void onNewIntent(Intent intent) {
        LOG.i(TAG, "onNewIntent()");
        if (mSDKApi != null) {
            mSDKApi.onNewIntent(intent);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LOG.i(TAG, "onRequestPermissionsResult()");
        if (mSDKApi != null) {
            mSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.i(TAG, "onActivityResult()");
        if (mSDKApi != null) {
            mSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration config) {
        LOG.i(TAG, "onConfigurationChanged()");
        if (mSDKApi != null) {
            mSDKApi.onConfigurationChanged(config);
        }
    }
}

/*
 * Runs SDK initialisation behind the loading dialog and reports the outcome to ControlCenter.
 * onCreate first gets the advertising id: the cached value if present, otherwise a background
 * fetch, and only when the package com.android.vending is installed. It then calls startInit,
 * which checks the parameters, fills the shared SdkState on a worker thread and posts message 1,
 * or posts message 2 on bad input. The handler runs on the dialog's thread, hides the dialog and
 * then signals either success (after the first-launch step) or an error.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.service.UserApiService;
import com.bratevio.sdk.inner.ui.ScreenInfo;
import com.bratevio.sdk.inner.utils.AdvertisingIdClient;
import com.bratevio.sdk.inner.utils.CommonUtils;

public class LoadingInitDialog extends LoadingBase
{
    private SdkState state;
    /**
     * Hides LoadingBase.context; the constructor sets both to the same Context.
     */
    private Context context;
    private String appId;
    private String appKey;
    private String errorMessage;

    public LoadingInitDialog(SdkState state, Context context, String appId, String appKey)
    {
        // The tip text is looked up by resource name in the host app's package.
        super(context, null, "   acmeplay ", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_initing", "string", context.getPackageName())));
        this.state = state;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags apply only with focus on API 19+; otherwise, including loss of focus,
        // only FLAG_FULLSCREEN is set.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // 使用系统标志进入沉浸式全屏模式，隐藏状态栏和导航栏。
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |     // 沉浸式粘性全屏
                            View.SYSTEM_UI_FLAG_FULLSCREEN |           // 全屏
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |      // 隐藏导航栏
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |        // 稳定布局
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |    // 全屏布局
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 全屏布局，隐藏导航栏
            );
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("loadingInit---开启初始化线程");

        // startInit does not wait for the background fetch, so state.advertisingId may still be
        // unset while init runs.
        if (CommonUtils.isAppInstalled(context, "com.android.vending"))
        {
            String advertisingId = CommonUtils.getString(context, "advertisingId");
            LogUtil.e("advertisingId:" + advertisingId);
            if (!TextUtils.isEmpty(advertisingId))
            {
                state.advertisingId = advertisingId;
            }
            else
            {
                fetchAdvertisingId();
            }
        }

        startInit(context, appId, appKey);
    }

    /**
     * Stores the id in lower case along with the limit-ad-tracking flag, and caches it under
     * "advertisingId" so later launches take the cached branch. On an exception it only prints it,
     * and state keeps its previous values.
     */
    private void fetchAdvertisingId()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdInfo(context);
                    state.advertisingId = adInfo.getId();
                    if (!TextUtils.isEmpty(state.advertisingId))
                    {
                        state.advertisingId = state.advertisingId.toLowerCase();
                    }
                    state.limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                    CommonUtils.saveString(context, "advertisingId", state.advertisingId);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String readChannel(Context context)
    {
        return CommonUtils.readConfig(context, "u8channel_");
    }

    /**
     * Created as a field during construction, so it runs on that thread's Looper; 1 means success,
     * 2 means failure, and both first hide the current dialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            ControlUI.getInstance().hideDialog();
            if (msg.what == 1)
            {
                state.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                checkFirstLaunch();

                // Marked initialized before listeners are told, so they see the initialized state.
                ControlCenter.getInstance().setInitialized();
                ControlCenter.getInstance().notifyInitSuccess();
            }
            else if (msg.what == 2)
            {
                ControlCenter.getInstance().notifyError(ReturnCode.COM_INIT_SDK_FAIL, errorMessage);
            }
        }
    };

    /**
     * An empty appId or appKey gives the param-null message and message 2 without starting a
     * thread.
     */
    public void startInit(Context context, String appId, String appKey)
    {
        state.channel = readChannel(context);
        if (null == context || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
        {
            errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_param_null", "string", context.getPackageName()));
            handler.sendEmptyMessage(2);
            return;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                state.appId = appId;
                state.appKey = appKey;
                ScreenInfo.init(LoadingInitDialog.this.context);

                // The newest account is the last entry, e.g. size 3 makes index 2 lastAccount.
                state.accountList = CommonUtils.readAccountList(LoadingInitDialog.this.context);
                if (null != state.accountList && state.accountList.size() > 0)
                {
                    state.lastAccount = state.accountList.get(state.accountList.size() - 1);
                }

                state.registerEmail = null;

                // Moves control back to the handler's thread for the UI and callback steps.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Uses a prefs file named after the package. With "FIRST" missing (default true), it calls
     * initSdk once and then commits false synchronously so later launches skip it. firstLaunch
     * stays true in state for this session.
     */
    private void checkFirstLaunch()
    {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        state.firstLaunch = settings.getBoolean("FIRST", true);
        if (state.firstLaunch)
        {
            UserApiService service = new UserApiService();
            service.initSdk();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("FIRST", false);
            editor.commit();
        }
    }
}

/*
 * Singleton behind SDKHelper that holds session state and validates each request before passing it
 * to the login, pay or reporting helpers. init builds the parameter holder and managers, then asks
 * the server for app settings. Only the success of that request sets initialized, so login,
 * logout, quickLogout, pay, gameAccount and chat fail until then. Most of their failures are
 * reported through the game's SDKCallBack or the login and pay managers instead of being thrown.
 * Lifecycle events go to BCSDK, plus optional resume and activity-result listeners.
 */
package com.bradalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bradalix.pay.virtual.BCSDK;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.SDKParameter;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.framework.http.callback.ResultCallback;
import com.bradalix.sdk.manager.LoginManager2;
import com.bradalix.sdk.manager.PayManager;
import com.bradalix.sdk.util.AccountReporter;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.SimulatorDetector;

public class SDKManager implements SDKApi {
    private static final String TAG = "SDKManager";

    private SDKParameter parameter;
    private LoginManager2 loginManager;
    private PayManager payManager;
    /**
     * Set only in the appInit success callback and never reset here, so after a failed init every
     * gated call keeps failing.
     */
    private boolean initialized = false;
    private SDKManager.ActivityResultListener activityResultListener;
    private SDKManager.ResumeListener resumeListener;

    private static SDKManager instance;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized SDKManager getInstance() {
        Log.d(TAG, "SDKManager getInstance");
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    @Override
    public void init(final Activity activity, final SDKCallBack sdkCallBack) {
        // Stored as 1 or 0 in a shared static for other code to read.
        Constants.IS_SIMULATOR = SimulatorDetector.isSimulator(activity) ? 1 : 0;
        // Created before the request starts so both outcomes can reach the game's callback;
        // calling init again replaces the parameter holder and both managers.
        parameter = new SDKParameter(activity, sdkCallBack);
        loginManager = new LoginManager2();
        payManager = new PayManager();
        AccountReporter.initSdk(activity);
        // On success the activation is reported, the init info saved, and initialized set before
        // initSuccess, so the game may call login from inside initSuccess; on error only
        // initFailed is sent and the flag is left unchanged.
        AccountCache.appInit(new ResultCallback<SDKInitInfo>() {
            @Override
            public void onSuccess(SDKInitInfo t) {
                AccountCache.reportActivation(activity);
                
                PreferenceUtil.getInstance().saveSDKInitInfo(t);
                initialized = true;
                if (null != parameter && parameter.getSdkCallBack() != null) {
                    parameter.getSdkCallBack().initSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (null != parameter && parameter.getSdkCallBack() != null) {
                    parameter.getSdkCallBack().initFailed(errorCode, errorMsg);
                }
            }
        });
    }

    public SDKParameter getParameter() {
        return parameter;
    }

    /**
     * Returns null and logs when init has not run, so callers must check the result.
     */
    public Activity getActivity() {
        if (parameter == null) {
            LOG.e(TAG, "尚未初始化");
            return null;
        }
        return parameter.getActivity();
    }

    public LoginManager2 getLoginManager() {
        return loginManager;
    }

    public PayManager getPayManager() {
        return payManager;
    }

    /**
     * Being logged in means only that a non-empty token is stored in preferences.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(PreferenceUtil.getInstance().getToken());
    }

    @Override
    public void login() {
        // While the init request is pending loginManager exists and the failure is reported; if
        // init was never called it is null and the caller gets no callback.
        if (!initialized) {
            if (loginManager != null) {
                loginManager.onLoginFailed(1, "SDK尚未初始化");
            }
            return;
        }
        loginManager.startLogin();
    }

    @Override
    public void logout() {
        if (!initialized) {
            if (loginManager != null) {
                loginManager.onLogoutFailed(1, "SDK尚未初始化");
            }
            return;
        }
        // Needs both a successful init and a stored token; each failure is reported with code 1
        // through the login manager.
        if (!isLoggedIn()) {
            getLoginManager().onLogoutFailed(1, "SDK尚未登录");
            return;
        }
        loginManager.confirmLogout();
    }

    @Override
    public void quickLogout() {
        // Same checks as logout, but it ends the session through logoutSilently.
        if (!initialized) {
            if (loginManager != null) {
                loginManager.onLogoutFailed(1, "SDK尚未初始化");
            }
            return;
        }
        if (!isLoggedIn()) {
            getLoginManager().onLogoutFailed(1, "SDK尚未登录");
            return;
        }
        loginManager.logoutSilently();
    }

    @Override
    public void exit() {
        // Needs only that init has created loginManager, not that the init request succeeded.
        if (loginManager == null) {
            return;
        }
        loginManager.confirmExit();
    }

    @Override
    public void pay(SDKPayParam param) {
        // Checks run in order and the first failure wins: init, token, a role saved by an earlier
        // gameAccount call, then four non-empty fields of param. For example, a param with an
        // order id but an empty amount reports the price message and never reaches startPay.
        if (!initialized) {
            notifyPayError("SDK尚未初始化！");
            return;
        }
        if (!isLoggedIn()) {
            notifyPayError("SDK尚未登录");
            return;
        }

        SDKGameAccountParam gameAccount = PreferenceUtil.getInstance().getGameAccount();
        if (null == gameAccount) {
            notifyPayError("角色信息未上传！");
            return;
        }
        if (TextUtils.isEmpty(param.getCp_order_id())) {
            notifyPayError("订单号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getAmount())) {
            notifyPayError("商品价格不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getGoods_id())) {
            notifyPayError("道具ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getGoods_desc())) {
            notifyPayError("道具描述不能为空！");
            return;
        }
        payManager.startPay(param, gameAccount);
    }

    private void notifyPayError(String msg) {
        Log.e(TAG, msg);
        // payManager is null if init was never called, and then the error is only logged.
        if (payManager != null) {
            payManager.onPayFailed(1, msg);
        }
    }

    @Override
    public void gameAccount(SDKGameAccountParam param) {
        // Checks run in order and stop at the first failure. Role type and level are checked only
        // for null; the other fields are checked for null or empty.
        if (!initialized) {
            notifyGameAccountError("SDK尚未初始化");
            return;
        }
        if (!isLoggedIn()) {
            notifyGameAccountError("SDK尚未登录");
            return;
        }
        if (param == null) {
            notifyGameAccountError("角色对象不能为空！");
            return;
        }
        if (param.getRole_type() == null) {
            notifyGameAccountError("角色类型不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getRole_id())) {
            notifyGameAccountError("角色ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getRole_id())) {
            notifyGameAccountError("角色ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getRole_name())) {
            notifyGameAccountError("角色名称不能为空！");
            return;
        }
        if (param.getRole_level() == null) {
            notifyGameAccountError("角色等级不能为空！如果没有请填0");
            return;
        }
        if (TextUtils.isEmpty(param.getServer_id())) {
            notifyGameAccountError("服务器ID不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getServer_name())) {
            notifyGameAccountError("服务器名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getCreate_role_time())) {
            notifyGameAccountError("创角时间不能为空！如果没有，请填1");
            return;
        }
        if (TextUtils.isEmpty(param.getMoney())) {
            notifyGameAccountError("金钱不能为空！如果没有，请填0");
            return;
        }
        if (TextUtils.isEmpty(param.getExperience())) {
            notifyGameAccountError("经验不能为空！如果没有，请填0");
            return;
        }

        // The role is saved before any reporting, so later pay and chat calls accept it even if
        // the upload or the create-role report fails.
        PreferenceUtil.getInstance().saveGameAccount(param);
        AccountReporter.uploadGameAccount(param);
        // For role types 2 and 3 the create-role report is sent and success is left to that flow.
        // Role type 1, for example, is saved, uploaded and answered with gameAccountSuccess at
        // once. If the activity is gone the caller gets a failure, although the role was already
        // saved.
        if(param.getRole_type() == 2 || param.getRole_type() == 3) {
            if(getActivity() != null && !getActivity().isFinishing()) {
                AccountCache.reportCreateRole(getActivity());
            } else {
                notifyGameAccountError("Activity被销毁");
            }
        } else {
            notifyGameAccountSuccess();
        }
    }

    /**
     * Public so the reporting flow can complete a create-role request.
     */
    public void notifyGameAccountSuccess() { 
        if (null != parameter && parameter.getSdkCallBack() != null) {
            parameter.getSdkCallBack().gameAccountSuccess();
        }
    }

    private void notifyGameAccountError(String msg) {
        notifyGameAccountFailed(1, msg);
    }

    /**
     * Public so other code can report failures with its own code; the local validation path always
     * passes 1.
     */
    public void notifyGameAccountFailed(int code, String msg) {
        Log.e(TAG, msg);
        if (null != parameter && parameter.getSdkCallBack() != null) {
            parameter.getSdkCallBack().gameAccountFailed(code, msg);
        }
    }

    @Override
    public void chat(String roleId) {
        if (!initialized) {
            notifyChatFailed(1, "SDK尚未初始化");
            return;
        }
        if (!isLoggedIn()) {
            notifyChatFailed(1, "SDK尚未登录");
            return;
        }
        if (null == PreferenceUtil.getInstance().getGameAccount()) {
            notifyChatFailed(1, "角色信息未上传！");
            return;
        }
        // If the activity is missing or finishing, chat ends with neither a success nor a failure
        // callback.
        if(getActivity() != null && !getActivity().isFinishing()) {
            AccountCache.reportChat(getActivity(), roleId);
        }
    }
 
    /**
     * Public so the chat reporting flow can signal completion.
     */
    public void notifyChatSuccess() {
        if (null != parameter && parameter.getSdkCallBack() != null) {
            parameter.getSdkCallBack().chatSuccess();
        }
    }

    public void notifyChatFailed(int code, String msg) {
        Log.e(TAG, msg);
        if (null != parameter && parameter.getSdkCallBack() != null) {
            parameter.getSdkCallBack().chatFailed(code, msg);
        }
    }

    @Override
    public void onResume() {
        BCSDK.getInstance().onResume();
        if (resumeListener != null) {
            resumeListener.onResumed();
        }
        // Each resume asks the pay manager for the current payment status, once init has created
        // it.
        if (payManager != null) {
            payManager.queryPayStatus();
        }

    }

    @Override
    public void onPause() {
        BCSDK.getInstance().onPause();
    }

    @Override
    public void onStart() {
        BCSDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        BCSDK.getInstance().onRestart();
    }

    @Override
    public void onStop() {
        BCSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        BCSDK.getInstance().onDestroy();

        // Preferences are destroyed only when the stored activity exists and is not finishing.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            PreferenceUtil.getInstance(activity).destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BCSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        // Runs after BCSDK has handled the result; the listener is optional.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BCSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Holds one listener; a new call replaces the previous one, and null removes it.
     */
    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }


    public interface ResumeListener {
        void onResumed();
    }
}

/*
 * Drives the SDK account lifecycle: login, logout, exit, and a recurring heartbeat while a session
 * is live. startLogin asks for storage and phone-state permissions on API 23 to 28, then autoLogin
 * lets AccountReporter handle login and, on fallback, tries the saved token or shows the login
 * dialog. Every login route (token, account and password, phone, third party) ends in
 * onLoginSuccess or onLoginFailed, which save user info, notify the game's SDK callback and open
 * dialogs chosen by the cached init settings. The heartbeat Runnable shares one Handler with the
 * logout and exit paths, which remove it so no report fires after the session ends.
 */
package com.bradalix.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.bradalix.permission.Action;
import com.bradalix.permission.AndPermission;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.dialog.ActivityDialog;
import com.bradalix.sdk.android.dialog.AlertDialog2;
import com.bradalix.sdk.android.dialog.AuthenticationDialog;
import com.bradalix.sdk.android.dialog.MineDialog;
import com.bradalix.sdk.android.dialog.PhoneCodeDialog;
import com.bradalix.sdk.android.dialog.RegisterSuccessDialog;
import com.bradalix.sdk.android.dialog.ReportRequiteDialog;
import com.bradalix.sdk.android.dialog.SelectPayDialog;
import com.bradalix.sdk.android.dialog.login.GameLoginDialog;
import com.bradalix.sdk.android.window.DialogManager;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.SDKParameter;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.http.callback.HttpCallback;
import com.bradalix.sdk.framework.http.callback.SimpleCallback;
import com.bradalix.sdk.helper.CodeCallback;
import com.bradalix.sdk.util.AccountReporter;
import com.bradalix.sdk.util.PreferenceUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 登录管理类
 */
public class LoginManager2 {

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that built this
     * manager; it schedules every heartbeatTask run.
     */
    private Handler handler;

    /**
     * Read once at construction; if SDKManager had no parameter yet, this stays null and every
     * game callback below is skipped.
     */
    private SDKParameter sdkParameter;

    /**
     * Self-rescheduling report: each run reports and reposts itself, so the chain continues until
     * removeCallbacks is called; a null parameter or a missing or finishing activity ends the
     * chain because nothing is reposted.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (sdkParameter != null) {
                Activity activity = sdkParameter.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    AccountCache.reportHeartbeat(activity);
                    // 60 * 1000 ms gives one heartbeat per minute.
                    handler.postDelayed(heartbeatTask, 60 * 1000);
                }
            }
        }
    };

    /**
     * Must run on a thread with a Looper, because new Handler() with no arguments binds to the
     * current thread's Looper and throws otherwise.
     */
    public LoginManager2() {
        sdkParameter = SDKManager.getInstance().getParameter();
        handler = new Handler();
    }

    //*********************************** 登录 ****************************************

    /**
     * 外部：开启登录逻辑
     */
    public void startLogin() {
        final Activity activity = SDKManager.getInstance().getActivity();
        // Without a live activity no flow starts and the game receives loginFailed with code 1.
        if (activity != null && !activity.isFinishing()) {
            // Runtime permissions are only requested from API 23 (M) up to but not including API
            // 29 (Q); every other version goes straight to autoLogin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};
                AndPermission.with(activity)
                        .runtime()
                        .permission(permissions)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // 授权成功，开始登录逻辑
                                autoLogin();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // Even on the denied path, login still proceeds when a re-check
                                // finds every listed permission granted; otherwise only the
                                // permission alert is shown and login is not started.
                                if (!hasPermissions(activity, data)) {
                                    AlertDialog2.getInstance().showPermissionAlert().show();
                                } else {
                                    autoLogin();
                                }
                            }
                        })
                        .start();
            } else {
                autoLogin();
            }
        } else {
            onLoginFailed(1, "SDK未初始化或初始化Activity被销毁");
        }
    }

    /**
     * 页面权限检查
     *
     * @param context
     * @param permissions
     * @return
     */
    private boolean hasPermissions(Activity context, List<String> permissions) {
        // Below API 23 everything counts as granted, since checkSelfPermission only exists from
        // that level; an empty list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 登录逻辑：先自动登录，失败显示登录框
     */
    private void autoLogin() {
        // AccountReporter gets the first chance at login; only onFallback runs the SDK's own path:
        // a non-empty saved token goes to loginWithToken, an empty one opens the login dialog.
        AccountReporter.login(new AccountReporter.FallbackCallback() {
            @Override
            public void onFallback() {
                //自动登录
                String authorizeCode = PreferenceUtil.getInstance().getToken();
                if (!TextUtils.isEmpty(authorizeCode)) {
                    loginWithToken(authorizeCode);
                } else {
                    GameLoginDialog.showLogin();
                }
            }
        });
    }

    /**
     * Logout through AccountReporter first; on fallback the user is asked through the exit-account
     * alert before anything is cleared.
     */
    public void confirmLogout() {
        AccountReporter.logout(new AccountReporter.FallbackCallback() {
            @Override
            public void onFallback() {
                AlertDialog2.getInstance().showExitAccountAlert().show();
            }
        });
    }

    /**
     * Same fallback chain as confirmLogout but with no prompt: it calls logout directly with no
     * completion callback.
     */
    public void logoutSilently() {
        AccountReporter.logout(new AccountReporter.FallbackCallback() {
            @Override
            public void onFallback() {
                logout(null);
            }
        });
    }

    /**
     * Exit through AccountReporter first; on fallback the exit-game alert asks the user.
     */
    public void confirmExit() {
        AccountReporter.exit(new AccountReporter.FallbackCallback() {
            @Override
            public void onFallback() {
                AlertDialog2.getInstance().showExitGameAlert().show();
            }
        });
    }

    //*********************************** 各种登录 ****************************************

    /**
     * 内部：Token登录
     *
     * @param token
     */
    private void loginWithToken(String token) {
        // The one-argument onSuccess is left empty; this manager only acts in the two-argument
        // form, which also passes the server message on to onLoginSuccess.
        AccountCache.loginByToken(token, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onSuccess(UserInfo userInfo, String msg) {
                onLoginSuccess(userInfo, msg);
            }

            @Override
            public void onError(int code, String msg) {
                // For the first group of codes the saved account and user info are wiped and the
                // login dialog reopens; the second group wipes the same data and shows the
                // anti-addiction alert with the server message; any other code only reports
                // failure.
                switch (code) {
                    case 50017:
                    case 50018:
                    case 50021:
                    case 50070:
                    case 50071:
                    case 50072:
                    case 50073:
                    case 50074:
                    case 50075:
                    case 50076:
                        PreferenceUtil.getInstance().saveGameAccount(null);
                        PreferenceUtil.getInstance().saveUserInfo(null);
                        GameLoginDialog.showLogin();
                        break;
                    case 50080:
                    case 50081:
                    case 50085:
                        PreferenceUtil.getInstance().saveGameAccount(null);
                        PreferenceUtil.getInstance().saveUserInfo(null);
                        AlertDialog2.getInstance().showAntiAddictionAlert(false, msg).show();
                        break;
                }
                // Runs after the switch, so every error code, handled or not, reaches the game's
                // loginFailed.
                onLoginFailed(code, msg);
            }
        });
    }

    /**
     * 账号密码登录
     *
     * @param account  账号
     * @param password 密码
     */
    public void loginWithAccount(final String account, final String password, final AccountApi.UserInfoCallback callback) {
        AccountCache.login(account, password, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onSuccess(UserInfo userInfo, String msg) {
                //保存账号密码
                PreferenceUtil.getInstance().saveAccountAndPassword(account, password);
                //登录成功
                onLoginSuccess(userInfo, msg);
                // Called after onLoginSuccess, so the game hears of the login before the dialog's
                // callback; callback is dereferenced without a check and must be non-null.
                callback.onUserInfo(userInfo);
            }

            @Override
            public void onError(int code, String msg) {
                // Failure is reported first; for the three anti-addiction codes the caller's
                // callback is not told and only the alert shows, and unlike token login the saved
                // account is left in place.
                onLoginFailed(code, msg);
                switch (code) {
                    case 50080:
                    case 50081:
                    case 50085:
                        AlertDialog2.getInstance().showAntiAddictionAlert(false, msg).show();
                        break;
                    default:
                        callback.onUserInfoError(code, msg);
                        break;
                }
            }
        });
    }

    /**
     * 手机登录
     *
     * @param phone       手机号
     * @param code        验证码
     * @param userInfoCbk
     */
    public void loginWithPhone(final String phone, String code, final AccountApi.UserInfoCallback userInfoCbk) {
        AccountCache.loginByPhone(phone, code, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onSuccess(UserInfo userInfo, String msg) {
                //保存手机号
                PreferenceUtil.getInstance().savePhone(phone);
                //登录成功
                onLoginSuccess(userInfo, msg);
                // The phone number is saved and the game notified before userInfoCbk runs;
                // userInfoCbk must be non-null.
                userInfoCbk.onUserInfo(userInfo);
            }

            @Override
            public void onError(int code, String msg) {
                // Same split as account login: anti-addiction codes show the alert only, every
                // other code also goes to userInfoCbk.onUserInfoError.
                onLoginFailed(code, msg);
                switch (code) {
                    case 50080:
                    case 50081:
                    case 50085:
                        AlertDialog2.getInstance().showAntiAddictionAlert(false, msg).show();
                        break;
                    default:
                        userInfoCbk.onUserInfoError(code, msg);
                        break;
                }
            }
        });
    }

    /**
     * 实名认证与防沉迷
     *
     * @param realName    姓名
     * @param age         年龄
     */
    public void loginWithThirdParty(final String uid, final String token, final String realName, final String age) {
        // Only the one-argument onSuccess is overridden here; non-empty realName and age are
        // written onto the returned user, overriding server values, before onLoginSuccess runs
        // with an empty message.
        AccountCache.thirdLogin(uid, token, realName, age, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (!TextUtils.isEmpty(realName)) {
                    userInfo.setReal_name(realName);
                }
                if (!TextUtils.isEmpty(age)) {
                    userInfo.setThird_age(age);
                }
                onLoginSuccess(userInfo, "");
            }

            @Override
            public void onError(int code, String msg) {
                onLoginFailed(code, msg);
            }

        });
    }

    /**
     * 发送验证码
     *
     * @param phoneNo
     * @param callback
     */
    public void sendCode(final String phoneNo, String type, final AccountApi.VerifyCodeCallback callback) {
        // On success the caller receives the phone number, not the server message; on error only
        // the message is passed on and the code is dropped.
        AccountCache.sendCode(phoneNo, type, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                callback.onCodeSent(phoneNo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onCodeFailed(msg);
            }
        });
    }

    //******************************** 登录\注销\退出 ********************************

    /**
     * 登录成功
     */
    public void onLoginSuccess(UserInfo userInfo, String msg) {
        final Activity activity = SDKManager.getInstance().getActivity();

        // User info is saved even when the activity is gone, so the session is stored before any
        // UI check.
        PreferenceUtil.getInstance().saveUserInfo(userInfo);

        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            // The game is notified before any reporting or dialog, and independently of whether
            // the activity is alive.
            sdkParameter.getSdkCallBack().loginSuccess(userInfo.getUid(),
                    userInfo.getToken(),
                    userInfo.getCreate_time());
        }

        // Login reporting and all dialogs need a live activity; without one only the save, the
        // game callback and the heartbeat happen.
        if (activity != null && !activity.isFinishing()) {

            AccountCache.reportLogin(activity);

            SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
            if (sdkInitInfo != null) {
                // Each flag acts only at value 1: assistive touch shows the float menu and the
                // report-requite dialog, real-name auth shows the trial alert when the user has no
                // identity.
                if (sdkInitInfo.getAssistive_touch() == 1) {
                    DialogManager.showFloatMenu();
                    ReportRequiteDialog.showDialog(userInfo.getReport_requite());
                }
                if (sdkInitInfo.getReal_name_auth() == 1) {
                    if (TextUtils.isEmpty(userInfo.getIdentity())) {
                        //显示试玩弹窗
                        AlertDialog2.getInstance().showTrialAlert().show();
                    }
                }
                if (sdkInitInfo.getPrevention_of_addiction() == 1) {
                    String identity = userInfo.getIdentity();
                    if (!TextUtils.isEmpty(identity)) {
                        // Example: a computed age of 17 shows the anti-addiction alert, 18 does
                        // not; an identity that is not 18 characters long yields 0 and so also
                        // triggers the alert.
                        int age = calculateAge(identity);
                        if (age < 18) {
                            AlertDialog2.getInstance().showAntiAddictionAlert(false, msg).show();
                        }
                    }
                }
            }
        }

        //开始心跳
        handler.removeCallbacks(heartbeatTask);
        // removeCallbacks right before post stops a second login from starting a parallel chain;
        // post runs the first heartbeat as soon as the Looper reaches it, with no initial delay.
        handler.post(heartbeatTask);
    }

    /**
     * With no saved token the session is cleared locally; otherwise the server logout must succeed
     * or return 50005 or 50046 to clear it, and any other code reports logoutFailed while the
     * session and heartbeat keep running.
     */
    public void logout(final CodeCallback callback) {
        String authorizeCode = PreferenceUtil.getInstance().getToken();
        if (TextUtils.isEmpty(authorizeCode)) {
            logoutAndClear(callback);
        } else {
            AccountCache.logout(new HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    logoutAndClear(callback);
                }

                @Override
                public void onError(int code, String msg) {
                    switch (code) {
                        case 50005:
                        case 50046:
                            logoutAndClear(callback);
                            break;
                        default:
                            onLogoutFailed(code, msg);
                            break;
                    }
                }
            });
        }
    }

    public void logoutAndClear(CodeCallback callback) {
        // The heartbeat stops and dialogs close even when no game callback is registered; stored
        // data is only cleared, and callbacks only fire, when one is.
        handler.removeCallbacks(heartbeatTask);

        releaseResources();

        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            PreferenceUtil.getInstance().saveGameAccount(null);
            PreferenceUtil.getInstance().saveUserInfo(null);
            if (callback != null) {
                // The caller's onComplete runs before the game's logoutSuccess.
                callback.onComplete();
            }
            sdkParameter.getSdkCallBack().logoutSuccess();
        }
    }

    public void onLogoutFailed(int code, String msg) {
        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            sdkParameter.getSdkCallBack().logoutFailed(code, msg);
        }
    }

    public void onLoginFailed(int code, String msg) {
        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            // Without a registered game callback a login failure is silently dropped.
            sdkParameter.getSdkCallBack().loginFailed(code, msg);
        }
    }

    /**
     * 释放
     */
    private void releaseResources() {
        // Closes the float menu and every open account or pay dialog so none outlive the session.
        DialogManager.dismissFloatMenu();
        MineDialog.hideMineDialog();
        AuthenticationDialog.dismissAuthentication();
        PhoneCodeDialog.hidePhoneCode();
        RegisterSuccessDialog.hideDialog();
        SelectPayDialog.hidePayDialog();
        ActivityDialog.hideDialog();
    }

    /**
     * 退出
     */
    public void exitGame(CodeCallback callback) {
        // The heartbeat always stops; everything else needs a registered game callback, otherwise
        // the method returns with the process still running.
        handler.removeCallbacks(heartbeatTask);

        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            if (callback != null) {
                callback.onComplete();
            }
            releaseResources();
            sdkParameter.getSdkCallBack().exit();
            sdkParameter.getActivity().finish();
            // Order matters: the caller's onComplete, dialog cleanup, the game's exit callback and
            // finishing the activity all happen before killProcess and System.exit(10) end the
            // process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 根据身份证号计算年龄
     *
     * @param idcard
     * @return 0,负数：未满一岁
     */
    private int calculateAge(String idcard) {
        int age = 0;

        // Only 18-character ids are read: characters 6 to 9 give the year, 10 to 11 the month, 12
        // to 13 the day; any other input returns 0.
        if (!TextUtils.isEmpty(idcard) && idcard.length() == 18) {
            Integer iny = Integer.parseInt(idcard.substring(6, 10));//年
            Integer inm = Integer.parseInt(idcard.substring(10, 12));//月
            Integer ind = Integer.parseInt(idcard.substring(12, 14));//日

            //获取当前时间
            Calendar cd = Calendar.getInstance();
            Integer curYear = cd.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to compare with the id's 1 to 12 month.
            Integer curMonth = cd.get(Calendar.MONTH) + 1; //从0开始计算
            Integer curDay = cd.get(Calendar.DATE);

            age = curYear - iny;
            int monthSub = curMonth - inm;
            int daySub = curDay - ind;

            // A birthday not yet reached this year lowers the count by one. Example: birth month
            // 8, day 20, current month 8, day 10, year difference 18: monthSub 0 and daySub -10,
            // so 17 is returned. A year difference of 0 or less is returned unchanged.
            if (age > 0) {
                if (monthSub < 0) {
                    age = age - 1;
                }
                if (monthSub == 0 && daySub < 0) {
                    age = age - 1;
                }
            }
        }

        return age;
    }

}

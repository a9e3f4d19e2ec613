/*
 * Runs the SDK's game-side work from one shared instance: startup checks, AppsFlyer, Facebook and
 * Google Play Billing setup, login and logout by email, Facebook, Google or visitor, payments, and
 * Facebook sharing and invites. initSdk must run first; it stores the Activity and, after a
 * permission request and a resource check, builds the services and hands off to ControlUI. A
 * payment moves from pay to launchPurchase, then to purchasesUpdatedListener and consumePurchase,
 * and finally to verifyPayment on a worker thread, while PayInfoCache holds the order until the
 * server confirms it. Outcomes reach the registered IListener through the notify methods, which
 * also toast and log analytics events. Shared state lives in the SdkState session and in fields
 * such as pendingOrderId, billingReady and errorMessage.
 */
package com.bratevio.sdk.inner.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bratevio.sdk.inner.base.EnterGameBean;
import com.bratevio.sdk.inner.base.GoogleAccount;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.PayInfoCache;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.service.PayService;
import com.bratevio.sdk.inner.service.UserApiService;
import com.bratevio.sdk.inner.ui.ScreenInfo;
import com.bratevio.sdk.inner.ui.permission.PermissionDeniedDialog;
import com.bratevio.sdk.inner.ui.permission.PermissionTipDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;
import com.bratevio.sdk.inner.utils.PermissionUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to build the instance that holds all
 * the state below; its package-private fields are read directly by the invite callback classes.
 */
public class ControlCenter {

    /**
     * Created lazily by getInstance and not reset anywhere in this class.
     */
    private static ControlCenter instance;

    /**
     * Number of attempts verifyPayment makes: a purchase is sent to the server up to five times in
     * a row, with no pause between tries, before failure is reported.
     */
    public static final int RETRY_TIMES = 5;
    /**
     * Monitor for getInstance, so two threads calling it at once still get a single instance.
     */
    private static Object lock = new Object();
    /**
     * Set by initSdk from its context; most methods use it without a null check, so they must not
     * run before initSdk.
     */
    Activity activity;

    private String packageName;
    private boolean initialized = false;
    /**
     * Holds the login result, the Facebook and Google login flags, the AppsFlyer id and the
     * pending permission check that the methods below read and write.
     */
    SdkState session;
    /**
     * Time of the last pay attempt in milliseconds; it starts at 0, so the first pay call always
     * clears the ten-second throttle.
     */
    private long lastOperateTime;
    /**
     * Created with capacity one; addListener admits a listener only while the list is empty.
     */
    private List<IListener> listeners;

    private BillingClient billingClient;
    /**
     * Set only when billing setup returns OK and not cleared on disconnect; launchPurchase refuses
     * to start while it is false.
     */
    private boolean billingReady = false;
    private String googlePayPublicKey;

    /**
     * Static so InviteFriendFinderCallback can reach it as ControlCenter.gameService; the
     * constructor assigns it when the single instance is built.
     */
    static UserApiService gameService;

    private ControlCenter() {
        this.session = new SdkState();
        listeners = new ArrayList<IListener>(1);
        gameService = new UserApiService();
    }

    /**
     * The null check and the creation both run under lock; the read after the block sees the
     * assigned instance.
     */
    public static ControlCenter getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ControlCenter();
            }
        }
        return instance;
    }

    /**
     * Stored for checkPermissions, which runs on the next onResume after
     * session.permissionCheckPending is set.
     */
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * True only when three things hold: a session exists, ScreenInfo.orientation is something
     * other than -1, and setInitialized has been called.
     */
    public boolean isInitialized() {
        if (session == null)
            return false;
        return ScreenInfo.orientation != -1 && initialized;

    }

    /**
     * Setting this flag alone does not make isInitialized true; the orientation condition must
     * also hold.
     */
    public void setInitialized() {
        initialized = true;
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException; the activity and
     * package name saved here are used by every resource lookup that follows.
     */
    public void initSdk(final Context context, final String appId, final String appKey) {
        activity = (Activity) context;
        packageName = activity.getPackageName();
        String showLog = CommonUtils.getConfigValue(activity, "SHOW_LOG");
        if (showLog != null) {
            boolean show_log = Boolean.parseBoolean(showLog);
        }
        // RxPermissions emits one Boolean for the whole request; onNext ignores its value, so
        // startup continues whether the permissions were granted or refused.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A true result means a required resource was empty; the error has already
                        // been reported, so startup stops without building any service.
                        if (checkConfig()) {
                            return;
                        }
                        startSdk(context, appId, appKey);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    String facebookAppId;
    private String appsFlyerKey;
    private String googleClientId;

    /**
     * Reads the four required string resources by name into fields, three of which initAppsFlyer,
     * initFacebook and loginWithGoogle use later. The checks run in order and stop at the first
     * empty value, so if appsflyer_key and google_client_id are both empty, only appsflyer_key is
     * reported. Returns true when a value is missing and false when all four are present.
     */
    private boolean checkConfig() {
        facebookAppId = activity.getString(activity.getResources().getIdentifier("facebook_app_id", "string", packageName));
        appsFlyerKey = activity.getString(activity.getResources().getIdentifier("appsflyer_key", "string", packageName));
        googleClientId = activity.getString(activity.getResources().getIdentifier("google_client_id", "string", packageName));
        googlePayPublicKey = activity.getString(activity.getResources().getIdentifier("google_pay_public_key", "string", packageName));
        if (TextUtils.isEmpty(facebookAppId)) {
            notifyError(ReturnCode.COM_INIT_SDK_FAIL, "facebook_app_id" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
            return true;
        }
        if (TextUtils.isEmpty(appsFlyerKey)) {
            notifyError(ReturnCode.COM_INIT_SDK_FAIL, "appsflyer_key" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
            return true;
        }
        if (TextUtils.isEmpty(googleClientId)) {
            notifyError(ReturnCode.COM_INIT_SDK_FAIL, "google_client_id" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
            return true;
        }
        if (TextUtils.isEmpty(googlePayPublicKey)) {
            notifyError(ReturnCode.COM_INIT_SDK_FAIL, "google_pay_public_key" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_null", "string", packageName)));
            return true;
        }
        return false;
    }


    /**
     * Records the Android id, leaves udid empty, builds the third-party services, then asks
     * ControlUI for the init loading screen unless isInitialized already holds.
     */
    public void startSdk(Context context, String appId, String appKey) {
        session.androidId = CommonUtils.getAndroidId(activity);
        session.udid = "";
        setupServices();
        if (!isInitialized()) {
            ControlUI.getInstance().showInitLoading(session, context, appId, appKey);
        }


    }


    /**
     * AppsFlyer and Facebook start first because they need the keys read by checkConfig; the
     * billing client is built before connectBilling because that method throws when the client is
     * missing.
     */
    private void setupServices() {
        initAppsFlyer();
        initFacebook();
        // Purchase results from launchBillingFlow arrive in purchasesUpdatedListener, registered
        // here; the Billing library requires enablePendingPurchases when the client is built.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        connectBilling();
    }

    /**
     * Public so the connection can be started again; it throws IllegalArgumentException if
     * setupServices has not built the client yet.
     */
    public void connectBilling() {
        if (billingClient == null) {
            throw new IllegalArgumentException("Please call init(); first!");
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other response code leaves billingReady false, and launchPurchase then
                // reports the google init tip with code -600.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    LogUtil.d("Setup successful. Querying inventory.");

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged: billingReady keeps its value and no reconnect is started here.
                LogUtil.e("Billing service disconnected");
            }
        });
    }

    /**
     * The conversion callbacks only log. session.appsFlyerId receives the AppsFlyer UID here, and
     * notifyInitSuccess reads it again.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // Needs the key that checkConfig read, so it runs only after that check passes; start then
        // begins tracking for this activity.
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, activity);
        AppsFlyerLib.getInstance().start(activity);
        AppsFlyerLib.getInstance().setAndroidIdData(CommonUtils.getAndroidId(activity));

        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().sendPushNotificationData(activity);
        //这里取了appsflyer的ID
        session.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    /**
     * Shared by every Facebook login, share and invite callback; onActivityResult feeds activity
     * results into it so those callbacks fire.
     */
    CallbackManager callbackManager;
    /**
     * Created in initFacebook; notifyLoginSuccess, notifyLogout and notifyPaySuccess use it
     * without a null check.
     */
    private AppEventsLogger eventsLogger;

    /**
     * activateApp here pairs with deactivateApp in onPause.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(activity);
        eventsLogger = AppEventsLogger.newLogger(activity, facebookAppId);
        // printKeyHash
        printKeyHash();
    }

    /**
     * Takes a SHA digest of each signing certificate, Base64-encodes it and logs it under the
     * KeyHash tag, the form Facebook asks for when an Android key hash is registered. Failures are
     * only logged.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Name not found:" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("No such an algorithm:" + e.toString());
        }
    }

    /**
     * True only while session.loginResult is set; logout clears it.
     */
    public boolean isLoggedIn() {
        return session.loginResult != null;
    }

    /**
     * The resume path comes from the stored loginType. Any value other than the four listed opens
     * the main login dialog. session.emailBound takes the stored isBindEmail flag.
     */
    public void autoLogin() {
        // Reported with COM_LOGIN_ACCOUNT_FAIL, and no dialog is shown.
        if (!isInitialized()) {
            notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_init", "string", packageName)));
            return;
        }

        // When a login already exists, only a toast is shown and listeners are not called.
        if (isLoggedIn()) {
            toast("您已登錄！");
            return;
        }
        // The stored last account pairs an email as key with a password as value; both go to
        // showEmailLogin on the email path.
        String email = session.lastAccount.getKey();
        String password = session.lastAccount.getValue();
        String loginType = CommonUtils.getString(activity, "loginType");
        boolean isBindEmail = CommonUtils.getBoolean(activity, "isBindEmail");
        session.emailBound = isBindEmail;
        switch (loginType) {
            case "email":
                ControlUI.getInstance().showEmailLogin(email, password);
                break;
            case "facebook":
                ControlUI.getInstance().showFacebookLoginTip();
                break;
            case "google":
                ControlUI.getInstance().showGoogleLoginTip();
                break;
            case "visitor":
                ControlUI.getInstance().showVisitorLogin();
                break;
            default:
                ControlUI.getInstance().showDialog(activity, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
        }


    }

    /**
     * Used to switch accounts: it logs out, so listeners receive onLogout, then reopens the main
     * login dialog. Without a login it only shows a toast.
     */
    public void showAccountPanel() {
        if (!isInitialized()) {
            notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_init", "string", packageName)));
            return;
        }

        if (!isLoggedIn()) {
            toast("请先登錄！");
            return;
        }

        logout();
        ControlUI.getInstance().showDialog(activity, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
    }


    /**
     * session.facebookLogin marks a Facebook login. It is set before the flow starts, cleared on
     * cancel or error, and checked by logout to decide whether to call LoginManager.logOut. On
     * success, the Facebook user id and token go to ControlUI.
     */
    public void loginWithFacebook() {
        session.facebookLogin = true;
        // Registered on the shared callbackManager, so the outcome arrives through
        // onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String userId = accessToken.getUserId();
                String token = accessToken.getToken();
                com.bratevio.sdk.inner.base.LoginResult result = new com.bratevio.sdk.inner.base.LoginResult();
                result.setFbId(userId);
                result.setAccessToken(token);
                // The Facebook user id and token go to ControlUI; this method does not set
                // session.loginResult.
                ControlUI.getInstance().showFacebookLogin(userId, token);
            }

            @Override
            public void onCancel() {
                session.facebookLogin = false;
                notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, "facebook" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_login_cancel", "string", packageName)));
                LogUtil.e("登录取消");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e("登录错误:" + error);
                session.facebookLogin = false;
                notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, "facebook" + activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_login_failed", "string", packageName)) + error);
                // An authorization failure also logs out of Facebook, so the next attempt starts
                // from a logged-out Facebook state.
                if (error instanceof FacebookAuthorizationException) {

                    // 退出当前登录
                    LoginManager.getInstance().logOut();
                }

            }
        });


        LoginManager loginManager = LoginManager.getInstance();
        // These two calls set the manager's current audience and behaviour back on itself, leaving
        // both unchanged.
        loginManager.setDefaultAudience(loginManager.getDefaultAudience());
        loginManager.setLoginBehavior(loginManager.getLoginBehavior());
        // Opens the Facebook login UI for public_profile, user_friends and email; the outcome goes
        // to the callback registered above.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));

    }

    private GoogleSignInClient signInClient;

    private GoogleSignInOptions signInOptions;

    /**
     * Requires Play services. session.googleLogin marks a Google sign-in; onActivityResult handles
     * request code 3222 only while it is true. The ID token is requested for the google_client_id
     * resource.
     */
    public void loginWithGoogle() {
        if (!isGooglePlayAvailable(activity)) {
            notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, "GooglePlay Service is not available");
            return;
        }
        session.googleLogin = true;
        // requestIdToken uses the client id read from google_client_id, so checkConfig must have
        // run; the token then reaches onGoogleAccount.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(googleClientId)
                .requestProfile()
                .build();
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
        Intent signInIntent = signInClient.getSignInIntent();
        // The result returns through onActivityResult with the same request code.
        activity.startActivityForResult(signInIntent, 3222);

    }


    /**
     * loginResult is cleared first, so isLoggedIn is already false when listeners receive
     * onLogout. Facebook logout happens only when facebookLogin is set. Google signOut happens only
     * when googleLogin is set, and googleLogin is cleared asynchronously once signOut completes.
     * signInClient is assigned only in loginWithGoogle.
     */
    public void logout() {
        // Calling logout without a login reports COM_LOGOUT_PLT_FAIL and changes nothing.
        if (!isLoggedIn()) {
            notifyError(ReturnCode.COM_LOGOUT_PLT_FAIL, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_login", "string", packageName)));
            return;
        }
        session.loginResult = null;
        if (session.facebookLogin) {
            LoginManager.getInstance().logOut();
            session.facebookLogin = false;
        }

        if (session.googleLogin) {
            // signInClient is assigned in loginWithGoogle, the same place googleLogin is set, so
            // it exists whenever this branch runs.
            signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    LogUtil.e("google signOut:" + task);
                    session.googleLogin = false;
                }
            });
        }

        // Listeners are told at once, before the asynchronous Google signOut completes.
        notifyLogout();
    }



    /**
     * Receives the results of launchBillingFlow. On OK each purchase is consumed; cancellation and
     * every other code reach listeners as COM_PAY_COIN_FAIL.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    purchases != null) {
                LogUtil.d("Consumptionsuccessful. Provisioning.");
                logPayment("GooglePlay developerPayload" + purchases.get(0).getDeveloperPayload());
                for (int i = 0; i < purchases.size(); i++) {
                    // The flag is set just before the last purchase's consume starts, and the
                    // first consume callback that sees it clears it and refreshes the cache once.
                    // With three purchases, i=2 sets it, while i=0 and i=1 start without it.
                    if (i == purchases.size() - 1) {
                        lastPurchaseFlag = true;
                    }
                    consumePurchase(purchases.get(i));
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                notifyError(ReturnCode.COM_PAY_COIN_FAIL, "取消支付");

            } else {
                // Handle any other error codes.
                notifyError(ReturnCode.COM_PAY_COIN_FAIL, billingResult.getDebugMessage());
            }
        }


    };
    /**
     * Read and cleared in consumePurchase; see the loop above.
     */
    boolean lastPurchaseFlag;

    /**
     * Checks the throttle, init and login, then asks the server which payment channel applies and
     * creates an order before starting that channel. Each step reports failure with
     * COM_PAY_COIN_FAIL, except the throttle, which uses -600.
     */
    public void pay(JSONObject json) {
        long currentTimeMillis = System.currentTimeMillis();
        // A rejected call also moves lastOperateTime, so retries keep the window open: of calls at
        // 0 s, 8 s and 15 s, only the first is accepted, because 8−0 and 15−8 are both under 10 s.
        if (currentTimeMillis - lastOperateTime < 10 * 1000) {
            notifyError(-600, uiUtils.getStringByName("com_bratevio_sdk_tip_operate_often"));
            lastOperateTime = currentTimeMillis;
            return;
        }
        lastOperateTime = currentTimeMillis;

        if (!isInitialized()) {
            notifyError(ReturnCode.COM_PAY_COIN_FAIL, uiUtils.getStringByName("com_bratevio_sdk_tip_not_init"));
            return;
        }

        if (!isLoggedIn()) {
            notifyError(ReturnCode.COM_PAY_COIN_FAIL, uiUtils.getStringByName("com_bratevio_sdk_tip_not_login"));
            return;
        }
        // Missing keys fall back to empty strings, and price falls back to "0"; only productId is
        // checked.
        String serverId = json.optString("serverId", "");
        String serverName = json.optString("serverName", "");
        String roleId = json.optString("roleId", "");
        String roleName = json.optString("roleName", "");
        String roleLevel = json.optString("roleLevel", "");
        String price = json.optString("price", "0");
        String productId = json.optString("productId", "");
        String productName = json.optString("productName", "");
        String currencyType = json.optString("currencyType", "");
        String notifyURL = json.optString("notifyURL", "");
        String extension = json.optString("extension", "");

        if (TextUtils.isEmpty(productId)) {
            notifyError(ReturnCode.COM_PAY_COIN_FAIL, "productId" + uiUtils.getStringByName("com_bratevio_sdk_tip_not_null"));
            return;
        }
        // loginResult is non-null here because the isLoggedIn check above passed.
        String uid = session.loginResult.getUid();
        PayService payService = new PayService();

        // First server call; it decides the payment channel for this product and role.
        SdkResponse payResponse = payService.getPayState(uid, price, serverId, serverName, roleId, roleName, roleLevel, productId, productName, currencyType, extension);
        // state stays 0 when the response or its state is missing, so a null response fails below
        // with whatever errorMessage already holds.
        int state = 0;
        if (payResponse != null && payResponse.state != null) {
            state = payResponse.state.optInt("code", 0);
            errorMessage = payResponse.state.optString("msg", uiUtils.getStringByName("com_bratevio_sdk_tip_paystate_failed"));
        }

        String payState = "";
        // payState is read from data only when the server code is 1; an empty value ends the
        // payment.
        if (state == 1) {
            payState = payResponse.data.optString("payState", "");
        }
        if (TextUtils.isEmpty(payState)) {
            notifyError(ReturnCode.COM_PAY_COIN_FAIL, errorMessage);
            return;
        }
        // a missing order response must not count as success
        state = 0;
        // Second server call, which creates the order; its code must also be 1 to continue.
        SdkResponse orderResponse = new PayService().getOrder(uid, price, serverId, serverName, roleId, roleName, roleLevel, productId, productName, currencyType, notifyURL, extension);
        if (orderResponse != null && orderResponse.state != null) {
            state = orderResponse.state.optInt("code", 0);
            errorMessage = orderResponse.state.optString("msg", uiUtils.getStringByName("com_bratevio_sdk_tip_order_failed"));
        }
        if (state == 1) {
            // order_id fills both orderId and gameOrderId; consumePurchase later replaces orderId
            // with the Google order id.
            String orderId = orderResponse.data.optString("order_id", "");
            String payUrl = orderResponse.data.optString("pay_url", "");
            PayInfo payInfo = new PayInfo();
            payInfo.setUid(uid);
            payInfo.setPrice(price);
            payInfo.setCurrencyType(currencyType);
            payInfo.setProductId(productId);
            payInfo.setOrderId(orderId);
            payInfo.setGameOrderId(orderId);
            payInfo.setPayType(payState);
            payInfo.setExtension(extension);
            // Cached before the channel starts, so consumePurchase can look it up later with the
            // same order id through pendingOrderId.
            PayInfoCache.getInstance().addPayInfo(payInfo);
            // "1" goes to Google Play billing and "2" opens ControlUI's pay dialog with pay_url;
            // any other value leaves the order cached with nothing launched.
            switch (payState) {
                case "1":
                    launchPurchase(productId, orderId);
                    break;
                case "2":
                    ControlUI.getInstance().showPayDialog(activity, payInfo, payUrl);
                    break;
            }


        } else {
            notifyError(ReturnCode.COM_PAY_COIN_FAIL, errorMessage);
        }

    }


    /**
     * A result of 0 is ConnectionResult.SUCCESS; any other status counts as unavailable.
     */
    public static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    /**
     * Logs at error level under the PaymentTest tag.
     */
    public static void logPayment(String message) {
        Log.e("PaymentTest", message);
    }

    /**
     * Returns early when Play services are missing (COM_PAY_COIN_FAIL) or billing setup has not
     * succeeded (-600).
     */
    private void launchPurchase(String productId, String orderId) {
        if (!isGooglePlayAvailable(activity)) {
            errorMessage = "google play services is not available in your device";
            notifyError(ReturnCode.COM_PAY_COIN_FAIL, errorMessage);
            LogUtil.e(errorMessage);
            return;
        }
        //检查商品支付环境
        if (!billingReady) {
            notifyError(-600, uiUtils.getStringByName("com_bratevio_sdk_tip_google_init_failed"));
            return;
        }


        // consumePurchase reads this field, not the purchase, to find the cached PayInfo, so it
        // holds the order from the latest launch.
        pendingOrderId = orderId;
        LogUtil.e("productId:" + productId);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        // The query also names "gas", but only the entry equal to productId starts a flow.
        skuList.add("gas");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // If no returned SKU matches productId, no flow starts and no error is
                        // reported.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            if (productId.equals(sku)) {
                                BillingFlowParams billingFlowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(orderId)
                                        .build();
                                // Launch the billing flow
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            }
                        }

                    }
                });

    }

    /**
     * Runs only after Google Play confirms consumption. The cached PayInfo is updated and written
     * to prefs before verification starts, so the record survives if verification never completes.
     * The purchaseData and purchaseSignature fields carry the raw purchase JSON and its signature.
     */
    private void consumePurchase(final Purchase purchase) {
        // Consuming makes an in-app product purchasable again; the listener below runs once Google
        // Play replies.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // A non-OK consume result does nothing: no verification starts and no error is
                // reported.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    LogUtil.e("Purchase finished: " + ", purchase: " + purchase);
                    // The callback info holds inapp_purchase_data (the parsed purchase JSON),
                    // inapp_data_signature and message (the billing debug message).
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (purchase == null) {
                            jsonObject.put("inapp_purchase_data", null);
                            jsonObject.put("inapp_data_signature", null);
                        } else {
                            JSONObject jsonPurchaseData = new JSONObject(purchase.getOriginalJson());
                            jsonObject.put("inapp_purchase_data", jsonPurchaseData);
                            jsonObject.put("inapp_data_signature", purchase.getSignature());
                        }
                        jsonObject.put("message", result.getDebugMessage());
                        Log.e("launchPurchaseFlow", "onIabPurchaseFinished: callbackInfo " + jsonObject.toString());

                        // Looked up by pendingOrderId, so this is the record that pay cached for
                        // the latest launchPurchase.
                        PayInfo payInfo = PayInfoCache.getInstance().getPayInfo(pendingOrderId);
                        LogUtil.e("payInfo: " + payInfo);
                        payInfo.setCallbackInfo(jsonObject);
                        payInfo.setPurchaseData(purchase.getOriginalJson());
                        payInfo.setPurchaseSignature(purchase.getSignature());
                        // orderId now holds the Google order id, while gameOrderId keeps the
                        // server order id.
                        payInfo.setOrderId(purchase.getOrderId());
                        payInfo.setConsumed(true);
                        PayInfoCache.getInstance().addPayInfo(payInfo);

                        PayInfoCache.getInstance().saveToPrefs(getContext());


                        // Read again after saving; verification starts only when the lookup
                        // returns a record.
                        final PayInfo info = PayInfoCache.getInstance().getPayInfo(pendingOrderId);
                        LogUtil.e("info: " + info);
                        if (info != null) {

                            // verifyPayment makes up to five synchronous server calls, so it runs
                            // off the calling thread and posts its results back through runOnMain.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    verifyPayment(info);
                                }
                            }).start();
                        }

                        // Refreshes the cache once per batch delivered to
                        // purchasesUpdatedListener.
                        if (lastPurchaseFlag) {
                            lastPurchaseFlag = false;
                            PayInfoCache.getInstance().refreshPayInfos(activity);
                        }
                    } catch (JSONException e) {
                        logPayment("onIabPurchaseFinished json error " + e.toString());
                        notifyError(ReturnCode.COM_PAY_COIN_FAIL, "verify failed.Exception:" + e);
                        e.printStackTrace();
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Runs on a worker thread and makes up to RETRY_TIMES calls to verifyGooglePay; the first call
     * that returns code 1 builds a PayResult, removes the cached order and notifies success.
     */
    private void verifyPayment(PayInfo info) {
        LogUtil.e("time:" + 0 + RETRY_TIMES);
        String failMessage = "";
        PayService service;
        SdkResponse sdkResponse;
        int code = 0;
        for (int i = 0; i < RETRY_TIMES; i++) {
            service = new PayService();
            sdkResponse = service.verifyGooglePay(info);
            // code is not reset between attempts, so a null response keeps the previous attempt's
            // code.
            if (sdkResponse != null && sdkResponse.state != null) {
                code = sdkResponse.state.optInt("code", 0);
                failMessage = sdkResponse.state.optString("msg", "verify failed");
            }
            if (code == 1) {
                PayResult result = new PayResult();
                result.setUid(info.getUid());
                result.setPrice(info.getPrice());
                result.setProductId(info.getProductId());
                result.setOrderId(info.getOrderId());
                result.setPayType(info.getPayType());
                result.setCurrencyType(info.getCurrencyType());
                result.setExtension(info.getExtension());
                // An isSend of 1 in the response data marks the result for the AppsFlyer purchase
                // event in notifyPaySuccess.
                if (sdkResponse.data.optInt("isSend", 0) == 1) {
                    result.setSend(true);
                }
                //验证成功 删除本地订单
                PayInfoCache.getInstance().removePayInfo(info.getOrderId());
                PayInfoCache.getInstance().saveToPrefs(getContext());

                // Listener calls and toasts go to the main thread because this method runs on a
                // worker thread.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyPaySuccess(result);
                    }
                });

                return;
            }
        }

        // After five failed attempts, the last server message, or an empty string, is reported;
        // notifyError replaces an empty one with the generic error tip.
        final String failMessageF = failMessage;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyError(ReturnCode.COM_PAY_COIN_FAIL, failMessageF);
            }
        });
        // The unverified order is put back and saved so it stays in the persisted cache.
        PayInfoCache.getInstance().addPayInfo(info);

        PayInfoCache.getInstance().saveToPrefs(getContext());

    }

    /**
     * Written by launchPurchase and read by consumePurchase.
     */
    private String pendingOrderId = "";

    /**
     * Shared by pay and launchPurchase; each server step overwrites it only when a response
     * arrives.
     */
    private String errorMessage = "錯誤";

    /**
     * Sends the role and server details to the game service. Needs init, and needs a login unless
     * type is "5".
     */
    public void enterGame(JSONObject json) {

        // type defaults to "5" when absent, so an omitted type passes the login check.
        String type = json.optString("type", "5");

        if (!isInitialized()) {
            notifyError(ReturnCode.COM_SUBMITEXTRADATA_FAIL, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_init", "string", packageName)));
            return;
        }

        if (!isLoggedIn() && !"5".equals(type)) {
            notifyError(ReturnCode.COM_SUBMITEXTRADATA_FAIL, activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_not_login", "string", packageName)));
            return;
        }

        // type "5" is allowed without a login
        String uid = session.loginResult != null ? session.loginResult.getUid() : "";

        String serverId = json.optString("serverId", "");
        String serverName = json.optString("serverName", "");
        String roleId = json.optString("roleId", "");
        String roleName = json.optString("roleName", "");
        String roleLevel = json.optString("roleLevel", "");
        String payLevel = json.optString("payLevel", "");
        String extension = json.optString("extension", "");

        // The type value is not part of the bean.
        EnterGameBean enterGameBean = new EnterGameBean(uid, serverId, serverName, roleId, roleName, roleLevel, payLevel, extension);

        gameService.enterGame(enterGameBean);
    }


    /**
     * Bound to the main looper when the instance is built.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    public SdkState getSession() {
        return session;
    }

    /**
     * mainHandler is assigned at construction and not reassigned in this class, so posting to it
     * is the path taken; the activity fallback is used only without a handler.
     */
    public void runOnMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(runnable);
            return;
        }
    }

    /**
     * Recreates the static service if it is null; the constructor normally sets it.
     */
    public UserApiService getGameService() {
        if (gameService == null) {
            gameService = new UserApiService();
        }
        return gameService;
    }

    /**
     * Returns the activity from initSdk, or null before that call.
     */
    public Context getContext() {
        return activity;
    }

    /**
     * Only a non-null listener is added, and only while none is registered; later calls are
     * ignored, so the first listener stays in place.
     */
    public void addListener(IListener listener) {
        if (listeners != null && listeners.size() == 0 && listener != null) {
            listeners.add(listener);
        }
    }


    /**
     * Replaced on every share; each new dialog registers its own callback on callbackManager.
     */
    ShareDialog shareDialog;

    /**
     * Does nothing without a listener. Needs an SDK login and a non-empty url; when the Facebook
     * token is missing or expired, it runs a Facebook login first and shares on success.
     */
    public void shareLink(String url, FaceBookShareListener shareListener) {
        if (shareListener == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            shareListener.onFailed("分享链接为空！");
            return;
        }

        if (!isLoggedIn()) {
            shareListener.onFailed("请登录后再分享");
            return;
        }

        // An SDK login does not imply a Facebook token, so the token is checked separately.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if (!isLoggedIn) {
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    String userId = accessToken.getUserId();
                    String token = accessToken.getToken();
                    shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            if (shareListener != null) {
                                shareListener.onSuccess(result);
                            }
                            gameService.createFbShareLog();

                        }

                        @Override
                        public void onCancel() {
                            if (shareListener != null) {
                                shareListener.onCancel();
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (shareListener != null) {
                                shareListener.onError(error);
                            }
                        }
                    });

                    // When the dialog cannot show link content, nothing is shown and the listener
                    // gets no callback.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(url))
                                .build();
                        shareDialog.show(linkContent);
                    }
                }

                @Override
                public void onCancel() {
                    // A login cancel or error clears facebookLogin but does not call
                    // shareListener.
                    session.facebookLogin = false;
                    LogUtil.e("登录取消");
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtil.e("登录错误:" + error);
                    session.facebookLogin = false;
                    if (error instanceof FacebookAuthorizationException) {

                        // 退出当前登录
                        LoginManager.getInstance().logOut();
                    }

                }
            });
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (shareListener != null) {
                        shareListener.onSuccess(result);
                    }
                    // Each successful share is also reported through createFbShareLog.
                    gameService.createFbShareLog();

                }

                @Override
                public void onCancel() {
                    if (shareListener != null) {
                        shareListener.onCancel();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (shareListener != null) {
                        shareListener.onError(error);
                    }
                }
            });

            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            }
        }


    }

    /**
     * Same flow as shareLink, using FriendFinderDialog. The login path is handled by
     * InviteLoginCallback. A successful invite is reported through updateFbInviteUser with the app
     * id, token, server id, role id and user id.
     */
    public void inviteFriends(final String serverId, final String roleId, final FaceBookInviteListener inviteListener) {
        // Does nothing without a listener; without an SDK login, the listener gets onFailed. A
        // missing or expired Facebook token runs a login first through InviteLoginCallback.
        if (inviteListener == null) {
            return;
        }
        if (!isLoggedIn()) {
            inviteListener.onFailed("请登录后再邀请");
            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (!isLoggedIn) {
            LoginManager.getInstance().registerCallback(callbackManager, new InviteLoginCallback(this, inviteListener, serverId, roleId));
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            FriendFinderDialog dialog = new FriendFinderDialog(activity);
            dialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
                public void onSuccess(FriendFinderDialog.Result result) {
                    if (inviteListener != null) {
                        inviteListener.onSuccess(result);
                    }
                    // Token and user id come from the access token read before the dialog opened.
                    String userId = accessToken.getUserId();
                    String token = accessToken.getToken();

                    gameService.updateFbInviteUser(facebookAppId, token, serverId, roleId, userId);
                }

                public void onCancel() {
                    if (inviteListener != null) {
                        inviteListener.onCancel();
                    }
                }

                public void onError(FacebookException error) {
                    if (inviteListener != null) {
                        inviteListener.onError(error);
                    }
                }
            });
            dialog.show();

        }

    }

    /**
     * Requires an SDK login and non-empty text; each failure shows only a toast.
     */
    public void inviteLine(String msg) {
        if (!isLoggedIn()) {
            toast("请登录后再邀请");
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            toast("邀请文本为空!");
            return;
        }
        try {
            // The text is appended to the line: URI as given, with no encoding.
            Uri uri = Uri.parse("line://msg/text/" + msg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central failure path: an empty message is replaced by the generic error tip, then toasted,
     * logged with its code and passed to each listener's onResult.
     */
    public void notifyError(int code, String message) {

        if (TextUtils.isEmpty(message)) {
            message = activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_error", "string", packageName));
        }
        toast(message);
        LogUtil.e(message + ";code:" + code);
        for (IListener listener : listeners) {
            listener.onResult(code, message);
        }
    }

    public void notifyInitSuccess() {
        // Read again here so the session holds the UID current at init success, not only the value
        // taken during initAppsFlyer.
        session.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);

        toast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_init_success", "string", packageName)));
        for (IListener listener : listeners) {
            listener.onInit();
        }
    }

    /**
     * Logs a Facebook Login event and an AppsFlyer af_login event with session.channel, sets the
     * AppsFlyer customer user id to the SDK uid, then tells listeners.
     */
    public void notifyLoginSuccess(com.bratevio.sdk.inner.base.LoginResult result) {
        toast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_login_success", "string", packageName)));
        LogUtil.e("登錄成功:" + result.toString());
        eventsLogger.logEvent("Login");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_channel", session.channel);
        eventValue.put("af_content_type", "category_a");

        AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventValue);

        AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventValue);

        AppsFlyerLib.getInstance().setCustomerUserId(result.getUid());

        for (IListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void notifyLogout() {
        toast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_logout_success", "string", packageName)));
        // eventsLogger is used without a check, so initFacebook must have run.
        eventsLogger.logEvent("Logout");
        for (IListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * Price must parse as a number and currencyType must be an ISO 4217 code, or parseDouble or
     * Currency.getInstance throws before listeners are told. With price "4.99" and currency "USD",
     * logPurchase receives 4.99 US dollars.
     */
    public void notifyPaySuccess(PayResult result) {

        toast(activity.getString(activity.getResources().getIdentifier("com_bratevio_sdk_tip_pay_success", "string", packageName)));

        eventsLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(result.getPrice())), Currency.getInstance(result.getCurrencyType()));
        LogUtil.e("isSend:" + result.isSend());
        // The AppsFlyer af_purchase event is sent only when the server set isSend.
        if (result.isSend()) {
            Map<String, Object> eventValue = new HashMap<String, Object>();

            eventValue.put("af_revenue", result.getPrice());
            eventValue.put("af_content_type", result.getPayType());
            eventValue.put("af_content_id", result.getProductId());
            eventValue.put("af_currency", result.getCurrencyType());

            AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventValue);
        }

        for (IListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * Only relays to listeners.
     */
    public void notifySubmitExtra() {
        for (IListener listener : listeners) {
            listener.onSubmitExtraDataResult();
        }
    }

    ///////////////////权限处理//////

    private String[] permissions;

    /**
     * Does nothing when every permission is granted; otherwise the stored pemissionDenied flag
     * chooses the denied dialog over the tip dialog. permissions must be set through
     * setPermissions first.
     */
    private void checkPermissions() {
        boolean checked = PermissionUtils.checkPermission(activity, permissions);
        boolean permissionDenied = CommonUtils.getBoolean(activity, "pemissionDenied");
        if (!checked) {
            if (permissionDenied) {
                PermissionDeniedDialog dialog = new PermissionDeniedDialog(activity);
                dialog.show();
            } else {
                PermissionTipDialog permissionTipDialog = new PermissionTipDialog(activity, permissions);
                permissionTipDialog.show();
            }
        }
    }


    /**
     * permissionCheckPending triggers a single permission check on the next resume and is then cleared.
     */
    public void onResume() {
        LogUtil.d("onActivityResume");
        if (session.permissionCheckPending) {
            session.permissionCheckPending = false;
            checkPermissions();
        }
    }

    /**
     * Every result goes to the Facebook callbackManager first, which dispatches by request code.
     * The Google result is read only for request 3222 while googleLogin is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Every result is passed on, so the Facebook login, share and invite callbacks
            // registered on callbackManager run from here.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (session.googleLogin) {
            if (requestCode == 3222) {
                GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GoogleSignInAccount account = signInResult.getSignInAccount();
                // Both a success status and a non-null account are needed; anything else counts as
                // a failed login.
                if (signInResult.isSuccess() && account != null) {
                    onGoogleAccount(account);
                } else {
                    onGoogleLoginFail();
                }
            }
        }
    }

    /**
     * Copies the account's profile fields, ID token and granted scopes into a GoogleAccount for
     * ControlUI.showGoogleLogin. googleLogin stays set, so logout can later sign the client out.
     */
    protected void onGoogleAccount(GoogleSignInAccount account) {
        String displayName = account.getDisplayName();
        String familyName = account.getFamilyName();
        String givenName = account.getGivenName();
        String email = account.getEmail();
        String id = account.getId();
        String idToken = account.getIdToken();
        String serverAuthCode = account.getServerAuthCode();
        Set<Scope> grantedScopes = account.getGrantedScopes();
        Uri photoUrl = account.getPhotoUrl();
        GoogleAccount result = new GoogleAccount(displayName, familyName, givenName, email, id, idToken, serverAuthCode, grantedScopes, photoUrl);
        ControlUI.getInstance().showGoogleLogin(result);
    }

    /**
     * Clearing googleLogin means later results for request 3222 are ignored until loginWithGoogle
     * runs again.
     */
    private void onGoogleLoginFail() {
        session.googleLogin = false;
        notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, "google login fail");
        LogUtil.e("google login fail");
    }


    public void onDestroy() {

    }

    public void onPause() {
        // Pairs with activateApp in initFacebook.
        AppEventsLogger.deactivateApp(activity);
    }

    /**
     * Posted to the main thread, so worker threads such as the verification thread can call it;
     * without an activity nothing is shown.
     */
    public void toast(final String message) {
        if (activity != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Skipped silently until initSdk has set the activity.
     */
    public void logAppsFlyerEvent(String eventName, Map<String, Object> eventValues) {
        if (activity != null) {
            AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
        }

    }
}

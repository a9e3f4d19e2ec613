/*
 * Sends the SDK's account, payment, gift and analytics requests through HttpClientHolder, each as
 * a parameter map sent to an ApiUrls endpoint. Most public methods build a CommonParams map, add
 * their own fields plus the stored token from PreferenceUtil where needed, sign the map with
 * CommonUtil.signParams and hand the caller's RequestCallback to the request unchanged. The
 * report* methods instead go through reportEvent, which adds app, display, locale and device
 * fields and handles the reply itself. That reply handling forwards chat and role results to
 * SDKManager and opens dialogs for certain heartbeat error codes. Stored user, game-account and
 * init data read from PreferenceUtil decide whether a report is sent and what it carries.
 */
package com.bradalix.sdk.commom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bradalix.sdk.SDKBuildInfo;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.dialog.AlertDialog2;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.framework.http.CommonParams;
import com.bradalix.sdk.framework.http.HttpClientHolder;
import com.bradalix.sdk.framework.http.callback.HttpCallback;
import com.bradalix.sdk.framework.http.callback.RequestCallback;
import com.bradalix.sdk.util.CommonUtil;
import com.bradalix.sdk.util.GsonUtil;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * Builds and sends the SDK's HTTP requests. Each signed call fills a CommonParams map and puts
 * sign last, so only the fields added before it reach signParams.
 */
public class AccountCache {

    /**
     * Action names sent in the action field of each reportEvent request. The onSuccess and onError
     * handlers compare against CHAT, CREATE_ROLE, ROLE_LEVEL_UP and HEARTBEAT to pick follow-up
     * behaviour, so changing a value changes both what the server receives and which branch runs.
     */
    private static final String ACTIVATION = "activation";//激活

    private static final String REGISTER = "register";//注册

    private static final String LOGIN = "login";//登陆

    private static final String CHAT = "chat";//聊天

    private static final String CREATE_ROLE = "create_role";//创建角色

    private static final String ROLE_LEVEL_UP = "role_level_up";//角色等级提升

    private static final String CUSTOM_EVENT = "customevent";//用户自定义事件

    private static final String HEARTBEAT = "heartbeat";//用户心跳操作

    /**
     * 激活上报
     */
    public static void reportActivation(Context context) {

        // Passes an empty string as content, so the event carries only the shared fields that
        // reportEvent adds.
        reportEvent(context, ACTIVATION, "");

    }

    /**
     * 用户心跳
     */
    public static void reportHeartbeat(Context context) {

        // Sends only the shared fields, but heartbeat replies are the only ones whose error codes
        // open the offline, real-name or anti-addiction dialogs in reportEvent's onError.
        reportEvent(context, HEARTBEAT, "");

    }

    /**
     * 登录上报
     */

    public static void reportLogin(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // IS_SIMULATOR is a mutable global in Constants, so the value sent is whatever was set
        // before this call, 0 if nothing set it.
        params.put("is_simulator", Constants.IS_SIMULATOR);
        params.put("login_time", CommonUtil.currentTimeSeconds());

        reportEvent(context, LOGIN, params);

    }

    /**
     * 注册
     */
    public static void reportRegister(Context context, String username, String password) {

        // Only the account name and a fixed source string are reported. The string equals the
        // value of Constants.SOURCE_DEFAUL.
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", username);
        params.put("source", "DEFAULT");

        reportEvent(context, REGISTER, params);

    }

    /**
     * 用户自定义事件上报
     */
    public static void reportCustomEvent(Context context) {

        reportEvent(context, CUSTOM_EVENT, "");

    }

    /**
     * 聊天
     */
    public static void reportChat(Context context, String content) {

        // Without a stored game account the chat is not reported at all. No SDKManager chat
        // success or failure notification follows either, because those are only raised from
        // reportEvent's callback.
        final SDKGameAccountParam gameAccountParam = PreferenceUtil.getInstance().getGameAccount();
        if (gameAccountParam == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("role_id", gameAccountParam.getRole_id());
        params.put("server_id", gameAccountParam.getServer_id());
        params.put("chat_content", content);

        reportEvent(context, CHAT, params);

    }

    /**
     * 创建角色或角色升级上报
     */
    public static void reportCreateRole(Context context) {

        // Returns silently unless both a stored game account and a stored user exist, and the
        // caller gets no notification in that case.
        final SDKGameAccountParam gameAccountParam = PreferenceUtil.getInstance().getGameAccount();

        if (gameAccountParam == null) return;

        final UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("account", userInfo.getAccount());
        params.put("role_id", gameAccountParam.getRole_id());
        params.put("role_name", gameAccountParam.getRole_name());
        params.put("role_level", gameAccountParam.getRole_level());
        params.put("sevice_id", gameAccountParam.getServer_id());
        params.put("sevice_name", gameAccountParam.getServer_name());
        params.put("create_role_time", gameAccountParam.getCreate_role_time());
        params.put("money", gameAccountParam.getMoney());
        params.put("experience", gameAccountParam.getExperience());

        // role_type selects the event: 2 sends CREATE_ROLE, 3 sends ROLE_LEVEL_UP, and null or any
        // other value sends nothing, so no game-account callback reaches SDKManager. The null
        // check is needed because the != null test shows getRole_type returns a boxed type, and
        // comparing a null with == 2 would throw on unboxing.
        if (gameAccountParam.getRole_type() != null) {
            if (gameAccountParam.getRole_type() == 2) {
                reportEvent(context, CREATE_ROLE, params);
            }

            if (gameAccountParam.getRole_type() == 3) {
                reportEvent(context, ROLE_LEVEL_UP, params);
            }
        }

    }

    public static void appInit(RequestCallback requestCallback) {
        // Carries only the fields CommonParams puts in on its own, signed.
        HashMap<String, Object> params = new CommonParams();
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getAppInitUrl()).params(params).request().callback(requestCallback);
    }

    public static void login(String account, String password, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        params.put("account", account);
        params.put("password", password);
        params.put("is_simulator", Constants.IS_SIMULATOR);
        // The three login methods share getLoginUrl and differ only in their credential fields and
        // the source value: DEFAULT for account and password, MOBILE for phone and code, TOKEN for
        // a token.
        params.put("source", Constants.SOURCE_DEFAUL);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getLoginUrl()).params(params).request().callback(requestCallback);
    }

    public static void loginByPhone(String phone, String code, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("is_simulator", Constants.IS_SIMULATOR);
        params.put("source", Constants.SOURCE_MOBILE);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getLoginUrl()).params(params).request().callback(requestCallback);
    }

    /**
     * The token comes from the caller, unlike logout and the other calls below, which read the
     * stored token from PreferenceUtil.
     */
    public static void loginByToken(String token, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        params.put("token", token);
        params.put("is_simulator", Constants.IS_SIMULATOR);
        params.put("source", Constants.SOURCE_TOKEN);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getLoginUrl()).params(params).request().callback(requestCallback);
    }

    /**
     * 第三方登录
     * @param openId
     * @param openToken
     * @param requestCallback
     */
    public static void thirdLogin(String openId, String openToken, String realName, String age, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        params.put("open_id", openId);
        params.put("open_token", openToken);

        // An empty or null real name or age is left out, so it is neither sent nor passed to
        // signParams.
        if(!TextUtils.isEmpty(realName)) {
            params.put("real_name", realName);
        }

        if(!TextUtils.isEmpty(age)) {
            params.put("age", age);
        }

        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getThirdLoginUrl()).params(params).request().callback(requestCallback);
    }

    /**
     * 游客登录
     */
    public static void registerGuest(RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        // Guest registration carries no credentials, only the simulator flag and the GUEST source.
        // It goes to the same register URL that registerByPhone uses with source MOBILE.
        params.put("is_simulator", Constants.IS_SIMULATOR);
        params.put("source", Constants.SOURCE_GUEST);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getRegisterUrl()).params(params).request().callback(requestCallback);
    }

    /**
     * 确认账号密码
     * @param account
     * @param password
     * @param requestCallback
     */
    public static void affirmAccount(String account, String password, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        // Sends account and password like login but with no source field, and to a different
        // endpoint.
        params.put("account", account);
        params.put("password", password);
        params.put("is_simulator", Constants.IS_SIMULATOR);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getAffirmAccountUrl()).params(params).request().callback(requestCallback);
    }

    /**
     * 手机注册
     * @param phone
     * @param password
     * @param code
     * @param requestCallback
     */
    public static void registerByPhone(String phone, String password, String code, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("is_simulator", Constants.IS_SIMULATOR);
        params.put("source", Constants.SOURCE_MOBILE);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getRegisterUrl()).params(params).request().callback(requestCallback);
    }

    public static void logout(RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        // The stored token is read when the call is made, so logging out requires the token to
        // still be in PreferenceUtil at that point.
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getLogoutUrl()).params(params).request().callback(requestCallback);
    }

    public static void wechatSubscription(RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        // Identified only by the stored token.
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getWeChatSubscriptionUrl()).params(params).request().callback(requestCallback);
    }

    public static void createOrder(PayConfig.ListBean payListBean, SDKPayParam payParam, SDKGameAccountParam param, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // Merges three sources: purchase fields from payParam, role and server from the
        // game-account param, channel and way from the chosen pay-config entry. Precondition: a
        // UserInfo must be stored, because getUserInfo() is dereferenced directly for uid.
        params.put("amount", payParam.getAmount());
        params.put("goods_id", payParam.getGoods_id());
        params.put("goods_desc", payParam.getGoods_desc());
        params.put("cp_order_id", payParam.getCp_order_id());

        params.put("role_id", param.getRole_id());
        params.put("role_name", param.getRole_name());
        params.put("server_id", param.getServer_id());
        params.put("server_name", param.getServer_name());

        params.put("pay_channel", payListBean.getPay_channel());
        params.put("pay_way", payListBean.getType());
        params.put("uid", PreferenceUtil.getInstance().getUserInfo().getUid());
        params.put("token", PreferenceUtil.getInstance().getToken());
        // ext is URL-encoded by CommonUtil before signing, so the signature is computed over the
        // encoded form that is sent.
        params.put("ext", CommonUtil.urlEncode(payParam.getExt()));

        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getOrderUrl()).params(params).request().callback(requestCallback);
    }

    public static void queryOrderStatus(String cpOrderId, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // Looks the order up by the game's own order id, which createOrder sent as cp_order_id,
        // together with the stored token.
        params.put("cp_order_id", cpOrderId);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getOrderStatusUrl()).params(params).request().callback(requestCallback);

    }

    public static void queryPayConfig(String amount, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        // amount arrives here as a String and is signed as given.
        params.put("amount", amount);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getPayConfigUrl()).params(params).request().callback(requestCallback);
    }


    /**
     * 上报事件及设备信息
     * @param action
     * @param content
     */
    private static void reportEvent(final Context context, final String action, Object content) {

        // The only request built with a Context-taking CommonParams. content is typed Object so
        // callers can pass either an empty string or a HashMap, and it is serialized to JSON only
        // at the end.
        HashMap<String, Object> params = new CommonParams(context);
        params.put("action", action);

        UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
        // A missing user or empty uid sends user_id as an empty string, so events sent before
        // login, such as activation, are still reported.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            params.put("user_id", userInfo.getUid());
        } else {
            params.put("user_id", "");
        }
        // Milliseconds since the epoch.
        params.put("gen_time", System.currentTimeMillis());

        String advId = "";
        if (TextUtils.isEmpty(advId)) {
            params.put("adv_id", "1");
        }

        params.put("sdk_version", SDKBuildInfo.VERSION_NAME);
        params.put("app_name", CommonUtil.getAppName(context));
        params.put("app_version", CommonUtil.getVersionName(context));
        params.put("test_id", 1);
        //分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // If no WindowManager is returned, a fixed 1080*1920 is sent instead. For example a 1080
        // by 2340 display metric yields "1080*2340".
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            params.put("resolution", width + "*" + height);
        } else {
            params.put("resolution", "1080*1920");
        }

        //语言
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getDisplayLanguage();
        String country = locale.getCountry();
        params.put("language", language);
        params.put("country", country);

        String timeZone = CommonUtil.getTimeZoneOffset();
        params.put("time_zone", timeZone);
        String token = PreferenceUtil.getInstance().getToken();
        // A null or empty stored token is sent as an empty string so the key is always present
        // before signing.
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        // Signed here, before the device info and content are added. info and content are
        // therefore not part of what signParams receives.
        params.put("sign", CommonUtil.signParams(params));

        //设备信息
        String imei = CommonUtil.getImei(context);
        String imsi = CommonUtil.getImsi(context);
        String mac = CommonUtil.getMacAddress();
        // Device details are collected into their own map and nested as one JSON string under info
        // rather than sent as top-level fields.
        HashMap<String, Object> infoParams = new HashMap<>();
        infoParams.put("idfa", "");
        infoParams.put("imei", imei);
        infoParams.put("imsi", imsi);
        infoParams.put("mac", mac);
        infoParams.put("model", CommonUtil.getDeviceModel());
        infoParams.put("buildid", Build.ID);
        infoParams.put("manufacturer", Build.BRAND);
        infoParams.put("memory_free", CommonUtil.getAvailableMemory(context));
        infoParams.put("memory_total", CommonUtil.getTotalMemory(context));
        infoParams.put("network_type", CommonUtil.getNetworkType(context));
        infoParams.put("battery", CommonUtil.getBatteryLevel(context));
        infoParams.put("android_id", CommonUtil.getAndroidId(context));
        infoParams.put("advertising_id", "1");
        infoParams.put("deep_link", "1");
        infoParams.put("wifi_name", CommonUtil.getWifiSsid(context));

        params.put("info", GsonUtil.bean2Json(infoParams));
        // Serialized last, after the sign was computed.
        params.put("content", GsonUtil.bean2Json(content));

        // Report methods take no callback, so this inline HttpCallback alone decides what happens
        // on reply.
        HttpClientHolder.getInstance().url(ApiUrls.getReportUrl()).params(params).request().callback(new HttpCallback() {

            @Override
            protected boolean isShowLoading() {
                return false;
            }

            @Override
            public void onSuccess(String response) {

                LOG.i("Callback", "response:" + response);
                // Only chat and role events notify SDKManager on success; every other action just
                // logs the response.
                if (action.equals(CHAT)) {
                    SDKManager.getInstance().notifyChatSuccess();
                } else if (action.equals(CREATE_ROLE) || action.equals(ROLE_LEVEL_UP)) {
                    SDKManager.getInstance().notifyGameAccountSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {

                LOG.e("Callback", "msg:" + msg);


                // Branches by action, then by code for heartbeats. 50005 shows the offline alert
                // with the server message. 50078 shows the auth alert only when init info enables
                // real-name auth, a user is stored with no identity, and isShowAuthentication is
                // false. 50080 or 50085 shows the anti-addiction alert when init info enables it.
                // Any other code or action only logs.
                if (action.equals(CHAT)) {
                    SDKManager.getInstance().notifyChatFailed(code, msg);
                } else if (action.equals(CREATE_ROLE) || action.equals(ROLE_LEVEL_UP)) {
                    SDKManager.getInstance().notifyGameAccountFailed(code, msg);
                } else if (action.equals(HEARTBEAT) && code == 50005) {
                    AlertDialog2.getInstance().showOfflineAlert(msg).show();
                } else if (action.equals(HEARTBEAT) && code == 50078) {//实名认证
                    SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
                    // Without stored init info no dialog is shown; the return just ends onError.
                    if (sdkInitInfo == null) return;
                    if (sdkInitInfo.getReal_name_auth() == 1) {
                        LOG.i("heartbeat", "检查实名信息-------------->");
                        UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
                        // A null user skips the alert, as does a user whose identity is already
                        // filled.
                        if (userInfo != null && TextUtils.isEmpty(userInfo.getIdentity())) {
                            LOG.i("heartbeat", "需要实名认证-------------->");
                            // The global flag in Constants suppresses the alert whenever it is
                            // true; it is only read here.
                            if (!Constants.isShowAuthentication) {
                                AlertDialog2.getInstance().showAuthAlert(true).show();
                            }
                        }
                    }

                } else if (action.equals(HEARTBEAT) && (code == 50080 || code == 50085)) {//防沉迷
                    SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
                    if (sdkInitInfo == null) return;
                    // Shown only when init info has anti-addiction set to 1, with the server
                    // message as text.
                    if (sdkInitInfo.getPrevention_of_addiction() == 1) {
                        //防沉迷弹框
                        AlertDialog2.getInstance().showAntiAddictionAlert(true, msg).show();
                    }
                }
            }

        });
    }

    public static void sendCode(String phone, String purpose, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        params.put("phone", phone);
        // purpose goes out under the key action.
        params.put("action", purpose);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getCodeUrl()).params(params).request().callback(requestCallback);

    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param code
     * @param requestCallback
     */
    public static void bindPhone(String phone, String code, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // The phone goes under bind_phone rather than phone, and the stored token identifies the
        // account.
        params.put("bind_phone", phone);
        params.put("code", code);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getBindPhoneUrl()).params(params).request().callback(requestCallback);

    }

    public static void forgetPassword(String account, RequestCallback requestCallback) {


        HashMap<String, Object> params = new CommonParams();
        // Only the account is sent; no token is attached.
        params.put("account", account);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getForgetPasswordUrl()).params(params).request().callback(requestCallback);

    }

    public static void resetPassword(String phone, String password, String code, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // Goes to the phone update URL and carries no token or account, unlike updatePassword.
        params.put("new_password", password);
        params.put("code", code);
        params.put("phone", phone);
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getPhoneUpdateUrl()).params(params).request().callback(requestCallback);

    }

    public static void updatePassword(String account, String password, String phone, String code, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // Sends the account, the new password, phone and code together with the stored token to
        // the update-password URL.
        params.put("account", account);
        params.put("new_password", password);
        params.put("code", code);
        params.put("phone", phone);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getUpdatePasswordUrl()).params(params).request().callback(requestCallback);

    }

    public static void checkPhoneCode(String phone, String code, RequestCallback requestCallback) {
        HashMap<String, Object> params = new CommonParams();
        // Sends phone, code and the stored token to the check URL.
        params.put("phone", phone);
        params.put("code", code);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getIsCheckUrl()).params(params).request().callback(requestCallback);

    }

    public static void authenticate(String realName, String identity, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // real name and identity are sent with the stored token to the user profile URL.
        params.put("real_name", realName);
        params.put("identity", identity);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getUserProfileUrl()).params(params).request().callback(requestCallback);
    }

    public static void getGiftList(RequestCallback requestCallback) {


        HashMap<String, Object> params = new CommonParams();
        // Fixed paging from Constants: limit 99 and page 1, so each call asks for the same first
        // page.
        params.put("limit", Constants.LIMIT);
        params.put("page", Constants.PAGE);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getGiftUrl()).params(params).request().callback(requestCallback);

    }

    public static void receiveGift(int giftId, RequestCallback requestCallback) {

        HashMap<String, Object> params = new CommonParams();
        // The gift id goes out as an int, signed with the stored token.
        params.put("gift_id", giftId);
        params.put("token", PreferenceUtil.getInstance().getToken());
        params.put("sign", CommonUtil.signParams(params));
        HttpClientHolder.getInstance().url(ApiUrls.getReceiveGiftUrl()).params(params).request().callback(requestCallback);
    }

    public static void getNativeConfig(String gameId, RequestCallback requestCallback) {
        // The only request here built on a plain HashMap: no CommonParams fields and no sign, just
        // game_id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        HttpClientHolder.getInstance().url(ApiUrls.getNativeUrl()).params(params).request().callback(requestCallback);

    }
}

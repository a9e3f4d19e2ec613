/*
 * Sends the SDK's account, login and game-event requests to one HTTP endpoint, with one method per
 * server service name. Each method reads the current SdkState from the ControlCenter singleton and
 * builds a JSON data object. It signs that object with CommonUtils.getSign together with the
 * service name, appId and appKey, then posts the service, appid, serialized data, sign and device
 * identifiers as string params through the HttpUtil singleton. Most methods copy the reply's
 * "state" and "data" objects into a returned SdkResponse; the others turn the reply into listener
 * or ControlCenter callbacks. Methods that send a uid read it from session.loginResult, so a login
 * must have stored one first.
 */
package com.bratevio.sdk.inner.service;

import android.app.Activity;

import com.bratevio.sdk.inner.base.EnterGameBean;
import com.bratevio.sdk.inner.base.GoogleAccount;
import com.bratevio.sdk.inner.base.InitInfo;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.SendPhoneCodeListener;
import com.bratevio.sdk.inner.utils.CommonUtils;
import com.bratevio.sdk.inner.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Declares no fields, so any instance can serve any call; the state these methods read lives in
 * the SdkState from ControlCenter.getInstance().getSession(), and results reach callers only
 * through return values, listeners or ControlCenter notifications.
 */
public class UserApiService {

    /**
     * The loop checks the count before each send, so with RETRY_TIMES of 3 and replies of code 0
     * then code 2 it sends twice: i=0 sends and gets true, i=1 sends and gets false, and the loop
     * stops. If every reply is code 0 it sends three times and stops when i reaches 3; a
     * RETRY_TIMES of 0 or less sends nothing.
     */
    public void initSdk() {
        // retry while the server reports code 0, at most RETRY_TIMES sends in all
        for (int i = 0; i < ControlCenter.RETRY_TIMES && requestInitSdk(); i++) {
        }
    }

    /**
     * One init attempt. It returns true only when the reply parsed and its state code was 0, and
     * then initSdk sends again at once, up to ControlCenter.RETRY_TIMES sends in all. A reply with
     * no "state" object or no "code" also counts as 0. Any other code ends the loop. So does any
     * exception, such as a network failure or a body that is not JSON, which means initSdk can
     * return without a successful init.
     */
    private boolean requestInitSdk() {
        boolean retry = false;
        // The session is read before the try block, so an exception from getSession is not caught
        // here and propagates out of initSdk to its caller.
        SdkState session = ControlCenter.getInstance().getSession();
        // Every method in this class reads the session's appKey, appId, channel and udid the
        // same way.
        String appKey = session.appKey;
        String appId = session.appId;
        String channel = session.channel;
        String udid = session.udid;
        // The service name selects the server operation and is also the first input to getSign, so
        // changing it changes the sign as well.
        String service = "sdk.game.initsdk";
        JSONObject data = new JSONObject();
        try {
            // InitInfo supplies the device and channel details that only the init request sends;
            // no other method in this class reads it.
            InitInfo initInfo = InitInfo.getInstance();
            String decryptChanId=initInfo.getChannelId();
            String logicChanId = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String model = initInfo.getModel();
            String u8OldChannel = initInfo.getU8OldChannel();

            // JSONObject.put with a null value drops the key, so this replacement keeps
            // decryptChannel present in the signed data, while a null from any other InitInfo
            // getter leaves that key out of both data and sign.
            if (decryptChanId == null) {
                decryptChanId = "";
            }

            data.put("decryptChannel", decryptChanId);
            data.put("unDecryptChannel", logicChanId);
            data.put("androidVersion", androidVersion);
            data.put("manufacturer", manufacturer);
            data.put("phoneModel", model);
            data.put("oldChannel", u8OldChannel);
            data.put("channel", channel);
            data.put("udid", udid);

            // Sign only after data is complete. getSign receives service, appId, appKey and data,
            // and that same data object is serialized into the "data" param, so a put after this
            // line would be sent but not passed to getSign. androidId, advertisingId and
            // appsFlyerId are never passed to getSign.
            String sign = CommonUtils.getSign(service, appId, appKey, data);

            // Besides the signed data, the init params carry the three device identifiers, which
            // the server receives outside the sign.
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("sign", sign);
            // request takes the endpoint and the params and returns the reply body as a string; a
            // body that is not a JSON object makes the next line throw into the catch, which
            // leaves retry false.
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            JSONObject json = new JSONObject(result);
            SdkResponse response = new SdkResponse();
            response.state = json.optJSONObject("state");
            int code = 0;
            if (response.state != null) {
                code = response.state.optInt("code", 0);
            }
            // Only an exact 0 asks for another send; a code of 1 ends the loop just as an error
            // code does.
            retry = code == 0;

            // The body is logged only after it parsed; when parsing fails, only the exception is
            // logged.
            LogUtil.e("notifyInitSDK result: " + result);
        } catch (Exception e) {
            LogUtil.e("notifyInitSDK result:Exception " + e);
            e.printStackTrace();
        }

        return retry;
    }

    /**
     * Identifies the visitor by the session's channel and udid alone in the signed data, plus the
     * unsigned device identifiers in params. On success the response carries the reply's state and
     * data; on any exception the method only logs, and neither field is assigned here.
     */
    public SdkResponse loginVisitor() {
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.loginVisitor";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("sign", sign);
            // Every request in this class posts to this same endpoint, so the server tells them
            // apart only by the service param.
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            // The body is logged before parsing, so a body that fails to parse still shows up in
            // the log ahead of the exception.
            LogUtil.e("loginVisitor result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            // optJSONObject yields null for a missing or non-object key, so callers must check
            // state and data for null even when no exception occurred.
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginVisitor result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends the email and password inside the signed data, so both are covered by the sign and
     * travel in the data param; the password itself is not logged here.
     */
    public SdkResponse loginEmail(String email, String password) {
        LogUtil.e("loginEmail.............");
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.login";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("password", password);
            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("loginEmail result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginEmail result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the same payload as loginEmail but under sdk.user.reg, so to the server the two
     * requests differ only in the service param and the sign derived from it.
     */
    public SdkResponse registerEmail(String email, String password) {
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.reg";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("password", password);
            // Only the email is logged; the password stays out of the log.
            LogUtil.e("data: email=" + email);
            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("registerEmail result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("registerEmail result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends the old and new password in the signed data, keyed by email. Unlike the login calls,
     * its params carry appsFlyerId but not androidId or advertisingId.
     */
    public SdkResponse modifyPassword(String email, String pwdOld, String pwdNew) {
        SdkResponse response = new SdkResponse();

        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.updatePwd";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("passwordOld", pwdOld);
            data.put("passwordNew", pwdNew);
            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
            // Logged after parsing, so an unparsable body never reaches the log here; only the
            // exception message does.
            LogUtil.e("modifyPassword result: " + result);
        } catch (Exception e) {
            LogUtil.e("modifyPassword result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The session is read before the try block, so a failure there escapes this method instead of
     * being logged and turned into an empty response.
     */
    public SdkResponse loginFacebook(String userId, String token) {
        SdkResponse response = new SdkResponse();

        SdkState session = ControlCenter.getInstance().getSession();
        String channelId = session.channel;
        String appKey = session.appKey;
        String appId = session.appId;
        String udid = session.udid;
        String service = "sdk.user.facebookLogin";
        JSONObject data = new JSONObject();
        try {
            data.put("channel", channelId);
            data.put("udid", udid);
            data.put("userId", userId);//facebook user id
            data.put("token", token);
            String sign = CommonUtils.getSign(service, appId, appKey, data);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            // userId and token are sent twice, inside the signed data and again as top-level
            // params; only the copies inside data are covered by the sign.
            params.put("userId", userId);
            params.put("token", token);
            params.put("data", data.toString());
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("loginFacebook result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginFacebook result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reports a role entering a server, taking every role and server field from the EnterGameBean,
     * and acts on the reply itself instead of leaving that to the caller. Only state is copied
     * into the returned response; data is never assigned here.
     */
    public SdkResponse enterGame(EnterGameBean info) {
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            // A null info throws on this line and is caught, so neither the success nor the
            // failure notification is sent.
            String uid = info.getUid();
            String roleName = info.getRoleName();
            String roleId = info.getRoleId();
            String roleLevel = info.getRoleLv();
            String serverId = info.getServerId();
            String serverName = info.getServerName();
            String payLevel = info.getRechargeLv();
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.game.enterGame";
            String extension = info.getExtension();
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("roleName", roleName);
            data.put("roleID", roleId);
            data.put("roleLevel", roleLevel);
            data.put("serverID", serverId);
            data.put("serverName", serverName);
            data.put("payLevel", payLevel);
            data.put("channel", channel);
            data.put("udid", udid);
            // The bean's extension string goes out under the key "extends".
            data.put("extends", extension);

            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("enterGame result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            // A reply without a state object keeps code at 0, which takes the failure branch
            // below.
            int code = 0;
            if (response.state != null) {
                code = response.state.optInt("code", 0);
            }
            // Success here is code 1, unlike requestInitSdk, where 0 triggers a resend. Both
            // branches post through runOnUiThread, so the notification may run after this method
            // has returned. The context must be an Activity, or the cast throws into the catch and
            // no notification is sent.
            if (code == 1) {
                Activity activity = (Activity) ControlCenter.getInstance().getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().notifySubmitExtra();
                    }
                });
            }else {
                Activity activity = (Activity) ControlCenter.getInstance().getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlCenter.getInstance().notifyError(ReturnCode.COM_SUBMITEXTRADATA_FAIL, "submitExtraData failed");
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("enterGame result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Only the account id is signed; the full account goes out in the unsigned googleInfo param as
     * account.toString(). The session is read outside the try block, so an exception there is not
     * caught.
     */
    public SdkResponse loginGoogle(GoogleAccount account) {
        SdkResponse response = new SdkResponse();

        SdkState session = ControlCenter.getInstance().getSession();
        String channelId = session.channel;
        String appKey = session.appKey;
        String appId = session.appId;
        String udid = session.udid;

        String service = "sdk.user.googleLogin";
        try {
            JSONObject data = new JSONObject();
            data.put("channel", channelId);
            data.put("udid", udid);
            // A null account throws here and is caught, so the returned response has neither state
            // nor data assigned.
            data.put("id", account.getId());

            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("googleInfo", account.toString());
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            JSONObject json = new JSONObject(result);
            // Logs the parsed JSON rather than the raw body, so nothing is logged for a body that
            // does not parse.
            LogUtil.e("loginGoogle result: " + json.toString());
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("loginGoogle result:Exception " + e);
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Attaches an email and password to the account whose uid is stored in session.loginResult. If
     * loginResult is null, the read below throws inside the try, and the method logs and returns a
     * response with nothing assigned.
     */
    public SdkResponse bindEmail(String email, String password) {

        LogUtil.e("bindEmail.............");
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;

            String uid = session.loginResult.getUid();
            LogUtil.d("loginResult" + uid);

            String service = "sdk.user.bindEmail";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("uid", uid);
            data.put("email", email);
            data.put("password", password);

            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("advertisingId", session.advertisingId);
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("data", data.toString());
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("bindEmail result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("bindEmail result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Asks the server to send a code to the given email, signing only channel, udid and email, and
     * returns the reply without checking its code. Like the other email-code calls, its params
     * omit androidId and advertisingId.
     */
    public SdkResponse getEmailCode(String email) {

        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.getEmailCode";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            String sign = CommonUtils.getSign(service, appId, appKey, data);

            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("getEmailCode result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("getEmailCode result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends the email together with the code the user entered and returns the reply as is;
     * deciding whether the check passed is left to the caller, who reads it from the returned
     * state.
     */
    public SdkResponse checkEmailCode(String email, String code) {
        SdkResponse response = new SdkResponse();
        try {

            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.checkEmail";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("code", code);

            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("checkEmailCode result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("checkEmailCode result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Resets a password from an email code. The new password is the second argument and the code
     * the third, so swapping them at a call site still compiles but sends each value under the
     * other's key.
     */
    public SdkResponse retrievePassword(String email, String newPassword, String code) {
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.lookForPwd";
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("email", email);
            data.put("code", code);
            data.put("passwordNew", newPassword);

            String sign = CommonUtils.getSign(service, appId, appKey, data);

            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("retrievePassword result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("retrievePassword result:Exception " + e);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Records a share for the logged-in uid. It returns nothing and takes no listener, so callers
     * learn the server's answer only from the log.
     */
    public void createFbShareLog() {
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.createFbShareLog";
            // requestTime is the clock plus a random offset of under one second. It is sent as a
            // decimal string.
            Random r = new Random();
            long requestTime = System.currentTimeMillis() + r.nextInt(1000);

            JSONObject data = new JSONObject();
            // A null loginResult throws here and is caught, so nothing is sent and only the
            // exception is logged.
            data.put("uid", session.loginResult.getUid());
            data.put("requestTime", "" + requestTime);

            String sign = CommonUtils.getSign(service, appId, appKey, data);
            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);
            LogUtil.e("createFbShareLog result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            LogUtil.e("createFbShareLog result:Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * Reports its outcome only through the listener, which is called on the thread that invoked
     * this method: onSuccess for code 1 and onFailed otherwise. A null listener makes it return
     * without sending anything, and when no one is logged in it calls onFailed with a fixed
     * message before any request.
     */
    public void sendPhoneCode(String areaCode, String phoneNumber, final SendPhoneCodeListener listener) {
        if (listener == null) {
            return;
        }
        boolean isLogin = ControlCenter.getInstance().isLoggedIn();
        if (!isLogin) {
            listener.onFailed("请登录后再重试！");
            return;
        }
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.sendPhoneCode";
            JSONObject data = new JSONObject();
            data.put("areaCode", areaCode);
            data.put("phoneNumber", phoneNumber);
            // The uid still comes from loginResult after the isLoggedIn check; if that read
            // throws, the catch reports the exception text through onFailed.
            data.put("uid", session.loginResult.getUid());

            String sign = CommonUtils.getSign(service, appId, appKey, data);

            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);

            LogUtil.e("sendPhoneCode result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
            // A reply without a state object makes this line throw, and the catch then reports the
            // exception text through onFailed; a state without a code reads as 0 and takes the
            // onFailed branch.
            int code = response.state.optInt("code", 0);
            // optString gives an empty string when msg is absent, so onFailed can receive an empty
            // message.
            String msg = response.state.optString("msg");
            if (code == 1) {
                listener.onSuccess();
            } else {
                listener.onFailed(msg);
            }
        } catch (Exception e) {
            LogUtil.e("sendPhoneCode result:Exception " + e);
            e.printStackTrace();
            listener.onFailed(e.toString());
        }
    }

    /**
     * Follows the same listener rules as sendPhoneCode: a null listener sends nothing, a
     * logged-out session fails at once, and results arrive on the calling thread. The area code,
     * number, received code and uid all go inside the signed data, with phoneCode under the key
     * "code".
     */
    public void bindPhoneNumber(String areaCode, String phoneNumber,String phoneCode, final BindPhoneListener listener) {
        if (listener == null) {
            return;
        }

        boolean isLogin = ControlCenter.getInstance().isLoggedIn();
        if (!isLogin) {
            listener.onFailed("请登录后再重试！");
            return;
        }

        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String service = "sdk.user.bindPhoneNumber";
            JSONObject data = new JSONObject();
            data.put("areaCode", areaCode);
            data.put("phoneNumber", phoneNumber);
            data.put("code", phoneCode);
            data.put("uid", session.loginResult.getUid());

            String sign = CommonUtils.getSign(service, appId, appKey, data);

            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);

            LogUtil.e("sendPhoneCode result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
            // Uses the same code handling as sendPhoneCode: 1 calls onSuccess, any other value
            // calls onFailed with the state's msg, and a missing state ends in the catch.
            int code = response.state.optInt("code", 0);
            String msg = response.state.optString("msg");
            if (code == 1) {
                listener.onSuccess();
            } else {
                listener.onFailed(msg);
            }
        } catch (Exception e) {
            LogUtil.e("sendPhoneCode result:Exception " + e);
            e.printStackTrace();
            listener.onFailed(e.toString());
        }
    }

    /**
     * Sends Facebook invite details for a role on a server, together with the logged-in uid. It
     * returns nothing and takes no listener, so the reply reaches only the log. A null loginResult
     * or a reply without state throws into the catch and is only logged.
     */
    public void updateFbInviteUser(String fbAppId, String token, String serverId, String roleId, String fbUserId) {
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;

            String service = "sdk.userTest.updateFbInviteUser";
            JSONObject data = new JSONObject();
            data.put("serverId", serverId);
            data.put("roleId", roleId);
            data.put("fbUserId", fbUserId);
            data.put("fbAppId", fbAppId);
            data.put("token", token);
            data.put("uid", session.loginResult.getUid());

            String sign = CommonUtils.getSign(service, appId, appKey, data);

            Map<String, String> params = new HashMap();
            params.put("service", service);
            params.put("appid", appId);
            params.put("data", data.toString());
            params.put("appsFlyerId", session.appsFlyerId);
            params.put("sign", sign);

            String result = HttpUtil.getInstance().request("https://api.sdk-service.example/", params);

            LogUtil.e("updateFbInviteUser result: " + result);
            JSONObject json = new JSONObject(result);
            response.state = json.optJSONObject("state");
            response.data = json.optJSONObject("data");
            int code = response.state.optInt("code", 0);
            String msg = response.state.optString("msg");
            if (code == 1) {
                int count = response.data.optInt("fbInviteCount");
            }
        } catch (Exception e) {
            LogUtil.e("updateFbInviteUser result:Exception " + e);
            e.printStackTrace();
        }
    }
}

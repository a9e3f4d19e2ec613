/*
 * Builds and sends the signed payment requests: price check, order creation, Google purchase
 * verification and order query. Each method reads the channel, app id, app key, udid and AppsFlyer
 * id from the ControlCenter session and packs the business fields into a data JSON. It signs that
 * JSON with CommonUtils.getSign under the service name, then posts the data, the sign and some
 * extra fields to one endpoint through HttpUtil. The reply's state and data objects are copied
 * into a fresh SdkResponse, which is returned even when the call fails.
 */
package com.bratevio.sdk.inner.service;

import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.utils.CommonUtils;
import com.bratevio.sdk.inner.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService {

    /**
     * The caller supplies uid here, unlike verifyGooglePay and queryPay, which read it from the
     * session's login result.
     */
    public SdkResponse getPayState(String uid, String price, String serverId, String serverName, String roleId, String roleName,
                                   String roleLevel, String productId, String productName, String currencyType, String extension) {
        SdkResponse response = new SdkResponse();
        SdkState session = ControlCenter.getInstance().getSession();
        String channel = session.channel;
        String appKey = session.appKey;
        String appId = session.appId;
        String udid = session.udid;
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("channel",channel);
            dataJson.put("uid", uid);
            dataJson.put("udid",udid);
            dataJson.put("price", price);
            dataJson.put("serverId", serverId);
            dataJson.put("serverName", serverName);
            dataJson.put("roleId", roleId);
            dataJson.put("roleName", roleName);
            dataJson.put("roleLevel", roleLevel);
            dataJson.put("productId", productId);
            dataJson.put("productName", productName);
            dataJson.put("currencytype", currencyType);
            // The signature covers only the service name, app id, app key and dataJson, so
            // extension and appsFlyerId travel unsigned beside it.
            String sign = CommonUtils.getSign("sdk.pay.getPayState", appId, appKey, dataJson);
            Map<String, String> params = new HashMap<String, String>();
            // The service value sent must be the same string that was passed to getSign just
            // above.
            params.put("service", "sdk.pay.getPayState");
            params.put("appid", appId);
            params.put("appsFlyerId",session.appsFlyerId);
            params.put("extension", extension);
            params.put("data", dataJson.toString());
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk.example/", params);
            try {
                LogUtil.e("getPayState result: " + URLDecoder.decode(result, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A reply that is not JSON throws JSONException, caught below, so the caller gets back
            // a response whose state and data are still empty objects.
            JSONObject resultObject = new JSONObject(result);
            // optJSONObject returns null for a missing or non-object key, so state or data can end
            // up null here rather than empty.
            response.state = resultObject.optJSONObject("state");
            response.data = resultObject.optJSONObject("data");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Same request shape as getPayState, plus notifyURL inside the signed data; the order of puts
     * into the HashMap does not matter.
     */
    public SdkResponse getOrder(String uid, String price, String serverId, String serverName, String roleId, String roleName,
                                String roleLevel, String productId, String productName, String currencyType, String notifyUrl, String extension) {
        SdkResponse response = new SdkResponse();
        SdkState session = ControlCenter.getInstance().getSession();
        String channel = session.channel;
        String appKey = session.appKey;
        String appId = session.appId;
        String udid = session.udid;
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("channel",channel);
            dataJson.put("uid", uid);
            dataJson.put("udid",udid);
            dataJson.put("price", price);
            dataJson.put("serverId", serverId);
            dataJson.put("serverName", serverName);
            dataJson.put("roleId", roleId);
            dataJson.put("roleName", roleName);
            dataJson.put("roleLevel", roleLevel);
            dataJson.put("productId", productId);
            dataJson.put("productName", productName);
            dataJson.put("currencytype", currencyType);
            dataJson.put("notifyURL", notifyUrl);
            String sign = CommonUtils.getSign("sdk.pay.getOrder", appId, appKey, dataJson);
            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.getOrder");
            params.put("appid", appId);
            params.put("extension", extension);
            params.put("data", dataJson.toString());
            params.put("appsFlyerId",session.appsFlyerId);
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk.example/", params);
            // Unlike getPayState, the result is logged as received, without URL-decoding.
            LogUtil.e("getOrderId result: " + result);
            JSONObject resultObject = new JSONObject(result);
            response.state = resultObject.optJSONObject("state");
            response.data = resultObject.optJSONObject("data");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }



    /**
     * Reads uid from session.loginResult, so with no login result the call throws; the broad catch
     * then returns the still-empty response.
     */
    public SdkResponse verifyGooglePay(PayInfo payInfo){
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String uid = session.loginResult.getUid();
            String currencyType = payInfo.getCurrencyType();
            JSONObject dataJson = new JSONObject();
            dataJson.put("channel", channel);
            dataJson.put("udid", udid);
            dataJson.put("uid", uid);
            dataJson.put("price", payInfo.getPrice());
            dataJson.put("currencytype", currencyType);
            // The purchase data and its signature go inside the signed data, while productId,
            // gameOrderId and callbackInfo ride as plain params.
            dataJson.put("inappPurchaseData", payInfo.getPurchaseData());
            dataJson.put("inappDataSignature", payInfo.getPurchaseSignature());
            String sign = CommonUtils.getSign("sdk.pay.googleBl4", appId, appKey, dataJson);
            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.googleBl4");
            params.put("appid", appId);
            params.put("extension", payInfo.getExtension());
            params.put("productId", payInfo.getProductId());
            // price is sent both here and inside the signed data.
            params.put("price", payInfo.getPrice());
            params.put("gameOrderId", payInfo.getGameOrderId());
            // callbackInfo is sent as its toString form; a null value throws and is caught below.
            params.put("callbackInfo", payInfo.getCallbackInfo().toString());
            params.put("appsFlyerId",session.appsFlyerId);
            params.put("data", dataJson.toString());
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk.example/", params);
            LogUtil.e("verifyGooglePay result: " + result);
            JSONObject resultObject = new JSONObject(result);
            response.state = resultObject.optJSONObject("state");
            // If the reply has no state object, response.state is null and this line throws, so
            // the caller gets state null with data still the empty default.
            LogUtil.e("msg: "+ URLDecoder.decode(response.state.optString("msg")));
            response.data = resultObject.optJSONObject("data");
        }catch (Exception e){
            LogUtil.e("verifyGooglePay result:Exception " + e);
            e.printStackTrace();
        }
        return response;
    }




    /**
     * Queries an order by id for the logged-in uid, with the same session reads, null-state
     * behaviour and catch-all handling as verifyGooglePay.
     */
    public SdkResponse queryPay(String orderId){
        SdkResponse response = new SdkResponse();
        try {
            SdkState session = ControlCenter.getInstance().getSession();
            String appKey = session.appKey;
            String appId = session.appId;
            String channel = session.channel;
            String udid = session.udid;
            String uid = session.loginResult.getUid();
            JSONObject dataJson = new JSONObject();
            dataJson.put("channel", channel);
            dataJson.put("udid", udid);
            dataJson.put("uid", uid);
            // Only the order id is added to the common channel, udid and uid fields before
            // signing.
            dataJson.put("orderId", orderId);
            String sign = CommonUtils.getSign("sdk.pay.query", appId, appKey, dataJson);
            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.query");
            params.put("appid", appId);
            params.put("data", dataJson.toString());
            params.put("appsFlyerId",session.appsFlyerId);
            params.put("sign", sign);
            String result = HttpUtil.getInstance().request("https://api.sdk.example/", params);
            LogUtil.e("queryPay result: " + result);
            JSONObject resultObject = new JSONObject(result);
            response.state = resultObject.optJSONObject("state");
            LogUtil.e("msg: "+ URLDecoder.decode(response.state.optString("msg")));
            response.data = resultObject.optJSONObject("data");
        }catch (Exception e){
            LogUtil.e("queryPay result:Exception " + e);
            e.printStackTrace();
        }
        return response;
    }
}

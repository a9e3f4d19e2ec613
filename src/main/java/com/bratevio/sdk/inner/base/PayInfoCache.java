/*
 * Keeps pending purchase orders in memory, keyed by orderId, and mirrors them into
 * SharedPreferences as one JSON string. Callers add, look up and remove orders. refreshPayInfos
 * walks every entry, verifies consumed orders with the server through PayService, ages the
 * unconsumed ones, and then rewrites the stored snapshot. Every public method is synchronized on
 * the single instance, so a refresh and its network calls block all other cache access until it
 * finishes.
 */
package com.bratevio.sdk.inner.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.service.PayService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值信息本地缓存
 */
public class PayInfoCache {
    public static final String PAY_INFO_CACHE = "pay_info_cache";
    /**
     * Bounds the back-to-back server verification attempts in one verifyPayInfo call. The age
     * limit in refreshPayInfos is a separate literal 5.
     */
    int retryLimit = 5;
    private HashMap<String, PayInfo> payInfos;

    private PayInfoCache() {
        payInfos = new HashMap<>();
    }

    public static PayInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class creates the instance when getInstance first touches it, which gives a
     * single object without explicit locking.
     */
    private static class InstanceHolder {
        private static final PayInfoCache instance = new PayInfoCache();
    }

    /**
     * Rewrites the full snapshot each time. purchaseData, purchaseSignature and retryCount are
     * not written, so they are lost on reload.
     */
    public synchronized void saveToPrefs(Context context) {
        // The stored text has the form {"data":[{...},...]}, and an empty cache writes
        // {"data":[]}.
        JSONObject payInfosObj = new JSONObject();
        JSONArray payInfosArray = new JSONArray();
        try {


            for (String key :
                    payInfos.keySet()) {
                PayInfo payInfo = payInfos.get(key);
                JSONObject payInfoObj = new JSONObject();
                // org.json's put removes a key whose value is null, so an order with a null
                // callbackInfo or a null String field is saved without that key.
                payInfoObj.put("uid", payInfo.getUid())
                        .put("price", payInfo.getPrice())
                        .put("gameOrderId", payInfo.getGameOrderId())
                        .put("orderId", payInfo.getOrderId())
                        .put("productId", payInfo.getProductId())
                        .put("payType", payInfo.getPayType())
                        .put("currencyType", payInfo.getCurrencyType())
                        .put("extension", payInfo.getExtension())
                        .put("isConsumed", payInfo.isConsumed())
                        .put("callbackInfo", payInfo.getCallbackInfo());
                Log.e("PayInfoCache", "saveCachePayInfos: payInfoObj" + payInfoObj.toString());
                payInfosArray.put(payInfoObj);
            }

            Log.e("PayInfoCache", "saveCachePayInfos: payInfosArray" + payInfosArray.toString());
            payInfosObj.put("data", payInfosArray);
            Log.e("PayInfoCache", "saveCachePayInfos: payInfosObj" + payInfosObj.toString());
            // commit writes synchronously, and its boolean result is not checked. A JSONException
            // skips the write entirely and leaves the previous snapshot in place.
            SharedPreferences preferences = context.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PAY_INFO_CACHE, payInfosObj.toString());
            editor.commit();
            Log.e("PayInfoCache", "saveCachePayInfos: mPayInfos" + payInfos.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public synchronized void removePayInfo(String orderId) {

        payInfos.remove(orderId);
    }

    /**
     * Orders are keyed by their orderId at the moment of adding, so a second order with the same
     * id replaces the first. A null order is ignored.
     */
    public synchronized void addPayInfo(PayInfo payInfo) {
        if (payInfo == null) return;
        payInfos.put(payInfo.getOrderId(), payInfo);

    }

    public synchronized PayInfo getPayInfo(String orderId) {
        return payInfos.get(orderId);
    }

    /**
     * 刷新缓存中已完成的支付订单
     */
    public synchronized void refreshPayInfos(Context context) {
        Iterator<Map.Entry<String, PayInfo>> iterator = payInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PayInfo> entry = iterator.next();
            PayInfo payInfo = entry.getValue();
            // A consumed order is removed only when verification succeeds. Otherwise it stays with
            // its retryCount unchanged and is verified again on every refresh.
            if (payInfo.isConsumed()) {
                boolean result = verifyPayInfo(payInfo);
                if (result) {
                    iterator.remove();
                }
                continue;
            }

            // An unconsumed order ages one step per refresh: starting at 0, it survives five
            // refreshes, reaching 5, and is removed on the sixth.
            if (payInfo.getRetryCount() >= 5) {
                iterator.remove();
            } else {
                payInfo.incrementRetryCount();
                payInfos.put(payInfo.getOrderId(), payInfo);
            }
        }

        saveToPrefs(context);
    }

    /**
     * Calls verifyGooglePay up to retryLimit times in a row and returns true on the first response
     * whose state code is 1. A null response or missing state counts as a failed pass, and after
     * five failed passes the method returns false.
     */
    private boolean verifyPayInfo(PayInfo info) {
        int count = 0;
        int code = 0;
        while (count < retryLimit) {
            count++;
            PayService payService = new PayService();
            SdkResponse response = payService.verifyGooglePay(info);
            if (response != null && response.state != null) {
                code = response.state.optInt("code", 0);
            }
            if (code == 1) {
                //付款成功
                PayResult result = new PayResult();
                result.setUid(info.getUid());
                result.setPrice(info.getPrice());
                result.setProductId(info.getProductId());
                result.setOrderId(info.getOrderId());
                result.setPayType(info.getPayType());
                result.setCurrencyType(info.getCurrencyType());
                result.setExtension(info.getExtension());
                if (response.data.optInt("isSend", 0)==1) {
                    result.setSend(true);
                }

                return true;
            }
        }
        return false;
    }

}

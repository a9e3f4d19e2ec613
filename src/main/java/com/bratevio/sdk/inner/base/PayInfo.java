/*
 * Describes one purchase order: the payer, price, game and SDK order ids, product, currency and
 * pay type, plus the store receipt, signature and callback JSON. PayInfoCache files these objects
 * by orderId, ages them through retryCount, and removes consumed ones once verification succeeds.
 */
package com.bratevio.sdk.inner.base;

import org.json.JSONObject;

public class PayInfo {

    /**
     * GOOGLE_PAY and WEB_PAY are ints, while payType itself is stored as text.
     */
    public static final int GOOGLE_PAY = 0;

    public static final int WEB_PAY = 1;

    private String uid;
    private String price;
    private String gameOrderId;
    private String orderId;
    private String productId;


    /**
     * The constructor does not set callbackInfo, so it stays null until setCallbackInfo runs.
     */
    private JSONObject callbackInfo;


    private String currencyType;

    private String extension;

    private String purchaseData;

    private String purchaseSignature;

    private String payType;

    /**
     * retryCount starts at 0 and only grows, by one for each incrementRetryCount call. consumed
     * starts false.
     */
    private int retryCount;
    private boolean consumed;

    /**
     * price starts as "0" and payType as "1", which is the same digit as WEB_PAY's value. Every
     * other String starts as "".
     */
    public PayInfo() {
        uid = "";
        price = "0";
        gameOrderId = "";
        orderId = "";
        productId = "";
        currencyType = "";
        payType = "1";
        extension = "";
        purchaseData = "";
        purchaseSignature = "";
    }
    public String getPurchaseData() {
        return purchaseData;
    }


    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }



    public String getPurchaseSignature() {
        return purchaseSignature;
    }


    public void setPurchaseSignature(String purchaseSignature) {
        this.purchaseSignature = purchaseSignature;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public String getUid() {
        return uid;
    }


    /**
     * Setters store the value as given, null included, and PayInfoCache leaves out of its saved
     * JSON any key whose value is null.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getPrice() {
        return price;
    }


    public void setPrice(String price) {
        this.price = price;
    }


    public String getGameOrderId() {
        return gameOrderId;
    }


    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }


    public String getProductId() {
        return productId;
    }


    public void setProductId(String productId) {
        this.productId = productId;
    }


    public JSONObject getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(JSONObject callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }



    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        // orderId is the key PayInfoCache uses when the object is added, so changing it after
        // addPayInfo does not move the existing entry.
        this.orderId = orderId;
    }


    /**
     * callbackInfo is inserted as its own JSON text wrapped in quotes, or as the word null inside
     * quotes when it is unset.
     */
    @Override
    public String toString() {
        // Builds JSON-like text by hand; purchaseData, purchaseSignature, retryCount and consumed
        // are left out.
        return "{" +
                "\"uid\":\"" + uid + '\"' +
                ",\"price\":\"" + price + '\"' +
                ",\"gameOrderId\":\"" + gameOrderId + '\"' +
                ",\"orderId\":\"" + orderId + '\"' +
                ",\"productId\":\"" + productId + '\"' +
                ",\"payType\":\"" + payType + '\"' +
                ",\"currencyType\":\"" + currencyType + '\"' +
                ",\"callbackInfo\":\"" + callbackInfo + '\"' +
                ",\"extension\":\"" + extension + '\"' +
                '}';
    }


}

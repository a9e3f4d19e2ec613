/*
 * Plain data holder for one confirmed payment. String fields start as empty text and send starts
 * as false, so an unset field never reads as null. uid, orderId and extension can be set but only
 * show up in toString.
 */
package com.bratevio.sdk.inner.base;

/**
 * A payment the server confirmed; isSend tells whether it is also reported to AppsFlyer.
 */
public class PayResult {
    private String uid = "";
    /**
     * Price is kept as text, so no rounding happens here; any parsing is up to the reader.
     */
    private String price = "";
    private String productId = "";
    private String orderId = "";
    private String payType = "";
    private String currencyType = "";
    private String extension = "";
    /**
     * False until setSend(true); isSend and setSend are its bean accessors.
     */
    private boolean send;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    /**
     * Debug text that lists every field, including the send flag.
     */
    @Override
    public String toString() {
        return "PayResult{" +
                "uid='" + uid + '\'' +
                ", price='" + price + '\'' +
                ", productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payType='" + payType + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", extension='" + extension + '\'' +
                ", send=" + send +
                '}';
    }
}

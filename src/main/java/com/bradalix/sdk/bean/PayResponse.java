/*
 * The answer to placing an order: type decides how url is used (page, Alipay order string, WeChat
 * pay parameters or scheme), and referer is a further string.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：PayResponse 下单结果（api/order）
 * <p>
 * 2、功能描述：type 为 h5 / app / close / schemes
 */
public class PayResponse {

    private String type;
    private String url;//H5地址、支付宝订单串、微信支付参数或 scheme
    private String referer;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }
}

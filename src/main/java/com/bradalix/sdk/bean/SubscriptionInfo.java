/*
 * The data for the WeChat official account screen: the addresses of its QR code image and
 * background image, and its name. There are getters only.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：SubscriptionInfo 微信公众号信息（api/WeChatSubscription）
 */
public class SubscriptionInfo {

    private String QR_code;//二维码图片地址
    private String background;//背景图片地址
    private String name;//公众号名称

    public String getQR_code() {
        return QR_code;
    }

    public String getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }
}

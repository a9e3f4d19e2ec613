package com.bradalix.sdk.commom;

/**
 * Url地址
 */

public class ApiUrls {

    /**
     * Every endpoint below is this base plus a relative path, so the base must keep its trailing
     * slash and no path may start with one. The system property bradalix.sdk.baseUrl (read on each
     * call, same form) takes its place when set.
     */
    private static final String baseUrl = "https://api.sdkserver.example/";
    private static ApiUrls instance;

    /**
     * Creates the single instance lazily. It is synchronized on the class, so concurrent first
     * callers still get the same object.
     */
    public static synchronized ApiUrls getInstance() {
        if (instance == null)
            instance = new ApiUrls();
        return instance;
    }

    private static String getBaseUrl() {
        return System.getProperty("bradalix.sdk.baseUrl", baseUrl);
    }

    /**
     * sdk初始化:api/appinit
     *
     * @return Url
     */
    public static String getAppInitUrl() {
        return getBaseUrl() + "api/appinit";
    }

    /**
     * 获取手机验证:api/phone/getCode
     */
    public static String getCodeUrl() {
        // The path sits under the api/phone/ segment, as does the isCheck path, unlike the other
        // flat paths.
        return getBaseUrl() + "api/phone/getCode";
    }

    /*
    登录接口
     */
    public static String getLoginUrl() {
        return getBaseUrl() + "api/login";
    }

    /*
    第三方登录
    */
    public static String getThirdLoginUrl() {
        return getBaseUrl() + "api/thirdLogin";
    }

    /*
    注册接口
    */
    public static String getRegisterUrl() {
        return getBaseUrl() + "api/register";
    }

    public static String getAffirmAccountUrl() {
        return getBaseUrl() + "api/affirmAccount";
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "api/logout";
    }

    //微信订阅号
    public static String getWeChatSubscriptionUrl() {
        return getBaseUrl() + "api/WeChatSubscription";
    }

    public static String getOrderUrl() {
        return getBaseUrl() + "api/order";
    }

    public static String getPayConfigUrl() {
        return getBaseUrl() + "api/getPayConfig";
    }

    public static String getH5PayUrl() {
        // The path ends in "?", so callers append a query string directly, for example
        // "...api/h5pay/index?" + "a=1", and must not add another "?".
        return getBaseUrl() + "api/h5pay/index?";
    }


    public static String getOrderStatusUrl() {
        return getBaseUrl() + "api/orderStatus";
    }

    public static String getReportUrl() {
        return getBaseUrl() + "api/report";
    }

    public static String getBindPhoneUrl() {
        return getBaseUrl() + "api/bindPhone";
    }

    public static String getUserProfileUrl() {
        return getBaseUrl() + "api/userProfile";
    }

    public static String getForgetPasswordUrl() {
        return getBaseUrl() + "api/forgetPassword";
    }

    public static String getPhoneUpdateUrl() {
        return getBaseUrl() + "api/phoneUpdate";
    }

    public static String getUpdatePasswordUrl() {
        return getBaseUrl() + "api/updatePassword";
    }

    public static String getIsCheckUrl() {
        return getBaseUrl() + "api/phone/isCheck";
    }

    public static String getGiftUrl() {
        return getBaseUrl() + "api/gift";
    }

    public static String getReceiveGiftUrl() {
        return getBaseUrl() + "api/receiveGift";
    }

    public static String getNativeUrl() {
        return getBaseUrl() + "api/native";
    }

}

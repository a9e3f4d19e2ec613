package com.bradalix.sdk.commom;

/**
 * Url地址
 */

public class ApiUrls {

    /**
     * Every endpoint below is this base plus a relative path, so the base must keep its trailing
     * slash and no path may start with one.
     */
    private static final String baseUrl = "https://api.sdkserver.example/";
    private static ApiUrls instance;

    /**
     * Synchronized so concurrent first calls create only one instance; the URL getters are static
     * and do not need it.
     */
    public static synchronized ApiUrls getInstance() {
        if (instance == null)
            instance = new ApiUrls();
        return instance;
    }

    /**
     * sdk初始化:api/appinit
     *
     * @return Url
     */
    public static String getAppInitUrl() {
        return baseUrl + "api/appinit";
    }

    /**
     * 获取手机验证:api/phone/getCode
     */
    public static String getCodeUrl() {
        return baseUrl + "api/phone/getCode";
    }

    /*
    登录接口
     */
    public static String getLoginUrl() {
        return baseUrl + "api/login";
    }

    /*
    第三方登录
    */
    public static String getThirdLoginUrl() {
        return baseUrl + "api/thirdLogin";
    }

    /*
    注册接口
    */
    public static String getRegisterUrl() {
        return baseUrl + "api/register";
    }

    public static String getAffirmAccountUrl() {
        return baseUrl + "api/affirmAccount";
    }

    public static String getLogoutUrl() {
        return baseUrl + "api/logout";
    }

    //微信订阅号
    public static String getWeChatSubscriptionUrl() {
        return baseUrl + "api/WeChatSubscription";
    }

    public static String getOrderUrl() {
        return baseUrl + "api/order";
    }

    public static String getPayConfigUrl() {
        return baseUrl + "api/getPayConfig";
    }

    /**
     * Ends with "?" so callers append the query string directly, e.g. "a=1&b=2" gives
     * ".../api/h5pay/index?a=1&b=2".
     */
    public static String getH5PayUrl() {
        return baseUrl + "api/h5pay/index?";
    }


    public static String getOrderStatusUrl() {
        return baseUrl + "api/orderStatus";
    }

    public static String getReportUrl() {
        return baseUrl + "api/report";
    }

    public static String getBindPhoneUrl() {
        return baseUrl + "api/bindPhone";
    }

    public static String getUserProfileUrl() {
        return baseUrl + "api/userProfile";
    }

    public static String getForgetPasswordUrl() {
        return baseUrl + "api/forgetPassword";
    }

    public static String getPhoneUpdateUrl() {
        return baseUrl + "api/phoneUpdate";
    }

    public static String getUpdatePasswordUrl() {
        return baseUrl + "api/updatePassword";
    }

    /**
     * Shares the "api/phone/" prefix with getCodeUrl.
     */
    public static String getIsCheckUrl() {
        return baseUrl + "api/phone/isCheck";
    }

    public static String getGiftUrl() {
        return baseUrl + "api/gift";
    }

    public static String getReceiveGiftUrl() {
        return baseUrl + "api/receiveGift";
    }

    public static String getNativeUrl() {
        return baseUrl + "api/native";
    }

}

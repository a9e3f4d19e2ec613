/*
 * This stub's AppsFlyerLib never keeps or calls the listener.
 */
package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's attribution listener (the AppsFlyer SDK is not served here).
 */
public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}

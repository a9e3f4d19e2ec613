/*
 * Provides one shared BratevioSDK object, created on the first getInstance call, whose behaviour
 * comes entirely from PlatformBridge.
 */
package com.bratevio.sdk;

import com.bratevio.sdk.inner.platform.PlatformBridge;

public class BratevioSDK extends PlatformBridge {
    private static BratevioSDK mClassInstance = null;

    private BratevioSDK() {
    }

    public static BratevioSDK getInstance() {
        if (mClassInstance == null) {
            mClassInstance = new BratevioSDK();
        }
        return mClassInstance;
    }
}

package com.bradalix.sdk.helper;

/**
 * 验证码
 */

public interface CodeCallback {
    /**
     * 验证成功回调
     */
    void onComplete();

    /**
     * 验证错误回调
     */
    void onError(String message);
}

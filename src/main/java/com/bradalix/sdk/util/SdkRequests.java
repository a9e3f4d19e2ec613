/*
 * Both methods pass straight through to CommonUtil; encrypt adds a fixed third argument of 0.
 */
package com.bradalix.sdk.util;

/**
 * Encrypts and decrypts saved data with the authcode that CommonUtil holds.
 */
public class SdkRequests {

    public static String encrypt(String plain, String key) {
        return CommonUtil.encodeAuthCode(plain, key, 0);
    }

    /**
     * Gives "2" when the text was not made with this key, "" when it cannot be read at all.
     */
    public static String decrypt(String cipher, String key) {
        return CommonUtil.decodeAuthCode(cipher, key);
    }
}

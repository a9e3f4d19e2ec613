package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login behaviour setting (the Facebook SDK is not served here).
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY
}

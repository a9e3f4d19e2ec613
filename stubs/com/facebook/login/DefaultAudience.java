package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's audience setting (the Facebook SDK is not served here).
 */
public enum DefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}

package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (the Facebook SDK is not served here). The local
 * stand-in login (com.facebook.login.LoginManager) sets the current token; logOut clears it.
 */
public class AccessToken {

    /**
     * Kept only in memory, unlike the SDK's current token, which is cached and survives a process
     * restart.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The stand-in's tokens do not expire.
     */
    public boolean isExpired() {
        return false;
    }
}

package com.facebook;

/**
 * Stand-in for the Facebook SDK's login authorization error (the Facebook SDK is not served here).
 */
public class FacebookAuthorizationException extends FacebookException {
}

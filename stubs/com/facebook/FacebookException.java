package com.facebook;

/**
 * Stand-in for the Facebook SDK's error type (the Facebook SDK is not served here).
 */
public class FacebookException extends RuntimeException {
}

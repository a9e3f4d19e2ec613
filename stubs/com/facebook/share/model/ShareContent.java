package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's share content base type (the Facebook SDK is not served here).
 */
public abstract class ShareContent {
}

package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SSL error (see com.tencent.smtt.sdk.WebView); nothing reads it.
 */
public interface SslError {
}

package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web settings: forwards to the android.webkit.WebSettings of the system view
 * (see WebView).
 */
public class WebSettings {

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }
}

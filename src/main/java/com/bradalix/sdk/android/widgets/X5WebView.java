/*
 * A Tencent X5 WebView whose only addition is turning on JavaScript when it is created through the
 * two-argument layout constructor.
 */
package com.bradalix.sdk.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * SDK网页所用的X5 WebView，开启JavaScript（网页通过JsBridge与SDK交互）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}

/*
 * Shows a web page in an in-app browser screen, either a plain link or a payment page described by
 * a JSON PayResponse, chosen by the "type" extra. onCreate inflates the layout, wires the WebView
 * in initViews, then loads the URL. The web view client hands wallet-app schemes to other apps and
 * keeps every other link inside this view. The on-screen back button and the hardware back key
 * both go through goBackOrExit, which reads the title and starting URL kept in fields. Images
 * picked for the page return through onActivityResult, and onDestroy deletes a working folder and
 * tears the WebView down.
 */
package com.bradalix.sdk.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradalix.sdk.manager.PayManager;
import com.bradalix.sdk.android.widgets.X5WebView;
import com.bradalix.sdk.bean.PayResponse;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.framework.bridge.JsBridge;
import com.bradalix.sdk.framework.luban.LuBanUtils;
import com.bradalix.sdk.util.FileUtil;
import com.bradalix.sdk.util.GsonUtil;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.ToastUtil;
import com.bradalix.sdk.util.ImageWebUploadUtil;
import com.bradalix.sdk.util.ResourceUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WebViewActivity";

    protected Activity activity;
    private X5WebView webView;
    private View backButton;
    private TextView titleView;
    private String url;
    private String title;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ltsdk_dialog_webview"));
        // The anonymous clients below use this field as the Activity for intents, toasts and the
        // image picker.
        this.activity = this;
        initViews();

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        LOG.e(TAG, "mUrl --------> " + url);

        // Type 0, also the default when the extra is absent, means a plain link; any other value
        // means the page comes from the payment flow.
        int type = getIntent().getIntExtra("type", 0);
        showTitle(title);
        if (type == 0) {
            if (TextUtils.isEmpty(url)) {
                url = "http://www.portal.example";
                webView.loadUrl(url);
            } else {
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                } else if (url.startsWith("www")) {
                    webView.loadUrl("http://" + url);
                }
            }

        } else { //支付过来的链接处理
            String json = getIntent().getStringExtra("json");
            PayResponse response = GsonUtil.json2Bean(json, PayResponse.class);
            // If the JSON does not parse into a PayResponse, nothing is loaded and the page stays
            // empty.
            if (response != null) {
                url = response.getUrl();
                // On releases 4.4.3 and 4.4.4 the referer is passed as the base URL of a one-line
                // page whose script redirects to the payment URL. On other releases it is sent as
                // a Referer request header.
                if (url.contains("https://wx.tenpay.com")) { //微信
                    if("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        webView.loadDataWithBaseURL(response.getReferer(), "<script>window.location.href=\"" + url + "\";</script>",
                                "text/html", "utf-8", null);
                    } else {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", response.getReferer());
                        webView.loadUrl(url, extraHeaders);
                    }
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    private void initViews() {
        backButton = findViewById(getResourceIdByName("ylhd_webview_back"));
        backButton.setOnClickListener(this);
        titleView = findViewById(getResourceIdByName("tv_ylhd_title"));

        webView = findViewById(getResourceIdByName("wv_ylhd_webview"));

        progressBar = findViewById(getResourceIdByName("sdk_web_progressBar"));

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            LOG.e(TAG, "User-Agent\n" + settings.getUserAgentString());
        }

        webView.setBackgroundColor(Color.parseColor("#eeeeee"));
        // Pages reach native code through the object named "JSObjHandlers".
        webView.addJavascriptInterface(new JsBridge(this, webView), "JSObjHandlers");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                // Any certificate error cancels the load, so such a page is never shown.
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                try {
                    // Wallet-app links are opened by whichever installed app handles the scheme.
                    // When none does, startActivity throws, and the catch reports failure code 1
                    // to the pay manager, shows a toast and closes this screen.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                    ) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    PayManager sdkPayManager = SDKManager.getInstance().getPayManager();
                    if(sdkPayManager != null) {
                        sdkPayManager.onPayFailed(1, "手机还没有安装支持此支付的应用！");
                    }
                    ToastUtil.show(activity, "手机还没有安装支持此支付的应用！");
                    WebViewActivity.this.finish();
                    return false;
                }

                // Every other link loads in this same view, and returning true stops the default
                // handling.
                webview.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                LOG.e(TAG, "onProgressChanged: " + newProgress);
                // The bar is hidden from 95 percent on, so it disappears before progress reaches
                // 100.
                if (newProgress >= 95) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // Both file chooser hooks store the page's callback in ImageWebUploadUtil and open the
            // picker; the chosen image comes back through onActivityResult.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                ImageWebUploadUtil.uriCallback = valueCallback;
                LOG.e(TAG, "openFileChooser --------> ");
                ImageWebUploadUtil.pickImage(activity);
            }

            @SuppressWarnings("unused")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                ImageWebUploadUtil.uriArrayCallback = filePathCallback;
                LOG.e(TAG, "onShowFileChooser --------> ");

                ImageWebUploadUtil.pickImage(activity);
                // Returning true tells the WebView that the callback has been taken and will be
                // answered.
                return true;
            }

        });
    }

    protected int getResourceIdByName(String name) {
        return ResourceUtil.getId(this, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on whatever request started it, and ImageWebUploadUtil decides
        // whether it belongs to the picker.
        ImageWebUploadUtil.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            goBackOrExit();
        }
    }

    // 拦截物理返回按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for both the down and up events keeps the Activity's default back
        // handling from also closing the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //需点击的时候才执行，否则会执行两次
            if (event.getAction() == KeyEvent.ACTION_UP) {
                goBackOrExit();
            }
            //表示该事件不需要其他组件处理
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void goBackOrExit() {
        // Any title containing "支付" closes the screen at once, skipping the page history.
        if (!TextUtils.isEmpty(title) && title.contains("支付")) {
            finish();
            return;
        }

        // Steps back only while there is history and the current page URL does not contain the
        // starting URL. If the start is S and the current page is S plus a query string, the
        // current URL contains S, so the screen closes instead.
        if (webView != null && webView.canGoBack() && !webView.getUrl().contains(url)) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The folder returned by LuBanUtils.getPath is deleted every time this screen is
        // destroyed.
        File file = new File(LuBanUtils.getPath(activity));
        FileUtil.delete(file);

        if (webView != null) {
            // The WebView is emptied step by step before destroy releases it: cache, history,
            // loaded page and JavaScript.
            webView.clearCache(true);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public void showTitle(String title) {
        // The field is updated as well because goBackOrExit reads it to decide whether to close at
        // once.
        this.title = title;
        titleView.setText(title);
    }
}

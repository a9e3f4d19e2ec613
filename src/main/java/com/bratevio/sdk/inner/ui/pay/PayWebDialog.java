/*
 * Shows a payment page in a full-screen WebView and reports the paid or failed outcome when the
 * dialog closes. onCreate inflates the layout, initWebView sets up the WebView and loads the URL,
 * and the dismiss listener is registered last. Links with http or https stay in the WebView, and
 * other schemes are handed to an activity. Any dismiss, including the close button, starts a
 * worker thread. That thread waits, queries the order by PayInfo's order id, and posts
 * notifyPaySuccess with a PayResult or notifyError to the main thread through
 * ControlCenter.runOnMain.
 */
package com.bratevio.sdk.inner.ui.pay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.service.PayService;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

import org.json.JSONObject;

public class PayWebDialog extends BaseDialog implements View.OnClickListener
{
    private String url;
    private WebView webView;
    private ImageView closeButton;
    private ProgressBar progressBar;
    /**
     * Supplies the order id for the query and every field copied into PayResult.
     */
    private PayInfo payInfo;
    public PayWebDialog(Context context, PayInfo payInfo,String url)
    {
        super(BaseDialog.TYPE.PAY, context);
        this.payInfo = payInfo;
        this.url = url;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // FLAG_FULLSCREEN is set on every focus change; the immersive flags are added only when
        // focused on API 19+.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // 使用系统标志进入沉浸式全屏模式，隐藏状态栏和导航栏。
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |     // 沉浸式粘性全屏
                            View.SYSTEM_UI_FLAG_FULLSCREEN |           // 全屏
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |      // 隐藏导航栏
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |        // 稳定布局
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |    // 全屏布局
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 全屏布局，隐藏导航栏
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_pay_web", "layout"));
        initWebView();


        // Set after the content is in place, so every way the dialog closes leads to an order
        // query.
        setOnDismissListener(dismissListener);
    }

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            // The wait and the order query run on a worker thread; the result goes back to the main
            // thread, as verifyPayment does.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Waits 1.5 s before querying; an interruption is only printed and the
                        // query still runs.
                        Thread.sleep(1500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    PayService service = new PayService();
                    SdkResponse response = service.queryPay(payInfo.getOrderId());

                    String msg = "";
                    int code = 0;
                    JSONObject stateObj;
                    // A null response or state leaves code 0 and msg empty, which leads to the
                    // failure branch. A state without "msg" gives the pay-failed string.
                    if (response != null && null != (stateObj = response.state))
                    {
                        code = stateObj.optInt("code", 0);
                        msg = response.state.optString("msg", uiUtils.getStringByName("com_bratevio_sdk_tip_pay_failed"));
                    }

                    // Only code 1 counts as paid; any other code, e.g. 0, goes to notifyError.
                    if (code == 1)
                    {
                        PayResult result = new PayResult();
                        result.setUid(payInfo.getUid());
                        result.setPrice(payInfo.getPrice());
                        result.setProductId(payInfo.getProductId());
                        result.setOrderId(payInfo.getOrderId());
                        result.setPayType(payInfo.getPayType());
                        result.setCurrencyType(payInfo.getCurrencyType());
                        result.setExtension(payInfo.getExtension());
                        // Only an isSend of exactly 1 sets send; a missing key reads as 0 and
                        // leaves the default.
                        if (response.data.optInt("isSend",0)==1)
                        {
                            result.setSend(true);
                        }
                        ControlCenter.getInstance().runOnMain(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ControlCenter.getInstance().notifyPaySuccess(result);
                            }
                        });
                    }
                    else
                    {
                        // An empty msg means no state came back, e.g. the user closed before
                        // paying, so the cancel text is reported instead.
                        if (TextUtils.isEmpty(msg))
                        {
                            msg = uiUtils.getStringByName("com_bratevio_sdk_tip_pay_cancel");
                        }
                        // msg is reassigned above, so a final copy is needed to capture it in the
                        // Runnable.
                        final String failMessage = msg;
                        ControlCenter.getInstance().runOnMain(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ControlCenter.getInstance().notifyError(ReturnCode.COM_PAY_COIN_FAIL, failMessage);
                            }
                        });
                    }
                }
            }).start();
        }
    };

    private void initWebView()
    {
        progressBar  = findViewById(uiUtils.getResId("bratevio_pay_webview_progress", "id"));
        webView = findViewById(uiUtils.getResId("bratevio_pay_webview", "id"));
        WebSettings settings = webView.getSettings();
        // Low density maps to CLOSE, medium to MEDIUM, high to FAR; any other density, e.g. 320
        // dpi, keeps MEDIUM.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch (density)
        {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }

        settings.setJavaScriptEnabled(true);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultZoom(zoomDensity);
        // This later call wins, so overview mode ends up off.
        settings.setLoadWithOverviewMode(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {


            // On API 21+ the request form forwards to the string overload, so one rule handles
            // both.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request)
            {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.e("shouldOverrideUrlLoading");
                // Web links are loaded in this same WebView; returning true tells it the load was
                // handled here.
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    view.loadUrl(url);
                    return true;
                }
                // Another scheme (a payment app's link) goes to the app that handles it.
                try
                {
                    // If no app can open the link, the exception is printed. True is still
                    // returned, so the WebView never tries to load the scheme itself.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                LogUtil.e("onPageStarted");
                // Shown at each page start and hidden in onPageFinished, so redirects show it
                // again.
                showProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                LogUtil.e("onPageFinished");
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPageCommitVisible(WebView view, String url)
            {
                LogUtil.e("onPageCommitVisible");
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale)
            {
                LogUtil.e("onScaleChanged");
            }

            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
            {
                LogUtil.e("onRenderProcessGone");
                return super.onRenderProcessGone(view, detail);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.loadUrl(url);
        closeButton = (ImageView) findViewById(uiUtils.getResId("bratevio_pay_webview_close", "id"));
        closeButton.setOnClickListener(this);
    }

    private void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        // Only the close button is handled; dismissing sets off the order query in
        // dismissListener.
        if (v == closeButton)
        {
            dismiss();
        }
    }

}

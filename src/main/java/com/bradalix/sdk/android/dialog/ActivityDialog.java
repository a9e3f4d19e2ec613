/*
 * Shows a web page in a dialog that slides in from one side of the screen or rises from the
 * bottom. `showDialog` closes any dialog it already holds and builds a new one for the current
 * activity. The constructor sizes the content panel from the screen size and orientation.
 * `loadPage` adds game, channel and user parameters to the link and sends it through
 * `loadSdkPage`, which keeps pages on the API origin inside the JS-bridged web view and hands any
 * other link to the system. `dismiss` clears the web view, the image folder and the result
 * listener that `loadPage` set.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.window.DialogManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.widgets.X5WebView;
import com.bradalix.sdk.commom.ApiUrls;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.framework.bridge.JsBridge;
import com.bradalix.sdk.framework.luban.LuBanUtils;
import com.bradalix.sdk.util.ChannelUtil;
import com.bradalix.sdk.util.FileUtil;
import com.bradalix.sdk.util.ImageWebUploadUtil;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ResourceUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class ActivityDialog extends BaseDialog2 {
    private static final String TAG = "ActivityDialog";
    /**
     * Holds the dialog for the current page; `showDialog` replaces it on each call, and the static
     * helpers act on it.
     */
    private static ActivityDialog sInstance;
    private View rootLayout, contentLayout;
    private X5WebView webView;
    private ProgressBar progressBar;

    /**
     * In landscape, `percent` is a fraction of the screen height used as the panel width.
     * `direction` is "left", "middle" or "right"; any other value keeps the left layout. In
     * portrait both are ignored.
     */
    public static void showDialog(double percent, String direction, String url) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //如果之前打开了Dialog，先关闭，显示新的Dialog
        hideDialog();
        sInstance = new ActivityDialog(activity, percent, direction);
        // A freshly built dialog is not yet showing, so this always loads the page. `loadPage`
        // calls `show()` only if the link stays inside the web view.
        if (!sInstance.isShowing()) {
            sInstance.loadPage(url);
        }
    }

    /**
     * Does nothing while there is no live activity, so a dialog held for a finishing activity is
     * not dismissed from here.
     */
    public static void hideDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sInstance != null && sInstance.isShowing()) {
            sInstance.dismiss();
        }
    }

    public static boolean isDialogShowing() {
        return sInstance != null && sInstance.isShowing();
    }

    /**
     * `contentLayout` can be used here because the superclass constructor has already inflated the
     * layout and called `initView`.
     */
    private ActivityDialog(Activity activity, double percent, String direction) {
        super(activity, ResourceUtil.getStyleId(activity, "lt_dialog_activity_style"));
        int screenWidth = 0, screenHeight = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Landscape: the panel fills the height and its width is screen height times `percent`.
        // For example, a 1080 px height and 0.6 give a 648 px wide panel. It starts on the left
        // with the left animation, and `direction` may then move it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏左右布局，比例固定
            layoutParams.gravity = Gravity.START;
            if (getWindow() != null) {
                getWindow().setWindowAnimations(ResourceUtil.getStyleId(activity, "lt_left_anim_style"));
            }
            // Uses the screen height, not the width, so in landscape the panel width does not
            // depend on how wide the device is.
            layoutParams.width = (int) (screenHeight * percent);
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            if (!TextUtils.isEmpty(direction)) {
                switch (direction) {
                    case "middle":
                        layoutParams.gravity = Gravity.CENTER;
                        break;
                    case "left":
                        layoutParams.gravity = Gravity.START;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(ResourceUtil.getStyleId(activity, "lt_left_anim_style"));
                        }
                        break;
                    case "right":
                        layoutParams.gravity = Gravity.END;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(ResourceUtil.getStyleId(activity, "lt_right_anim_style"));
                        }
                        break;
                }
            }
        } else {
            //竖屏，从底部升起布局
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * 1.25);
            if (getWindow() != null) {
                getWindow().setWindowAnimations(ResourceUtil.getStyleId(activity, "lt_bottom_anim_style"));
            }
        }
        contentLayout.setLayoutParams(layoutParams);
    }


    /**
     * Registers the activity-result listener and shows the dialog only when the page loads in the
     * web view. When the link goes to an external app, the method returns with no dialog shown.
     */
    private void loadPage(String url) {
        //链接不能为空且必须是http兼容链接
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            // An empty link, or one not starting with "http", falls back to a fixed page, which
            // still passes the same origin check.
            if (!loadSdkPage("http://www.gamehome.example")) return;
        } else {
            // Adds the parameters with "?" or "&" depending on whether a query already exists. For
            // example, "…/p" becomes "…/p?game_id=…", while "…/p?a=1" becomes "…/p?a=1&game_id=…".
            url += (url.contains("?") ? "&" : "?") + "game_id=" + Constants.getGameId(activity) + "&channel_id=" + ChannelUtil.getChannel(activity) +
                    "&uid=" + PreferenceUtil.getInstance().getUid();
            if (!loadSdkPage(url)) return;
        }
        //监听活动界面回调
        SDKManager.getInstance().setActivityResultListener(new SDKManager.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ImageWebUploadUtil.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
        show();
    }

    /**
     * 只有SDK自己的页面（与接口地址同协议、同域名端口）在此加载，可调用JS桥；其余链接交给系统打开
     */
    private boolean loadSdkPage(String url) {
        // Compares the scheme and the encoded authority (host and port) with the app-init API URL.
        // The path is not checked, so any page on that origin is loaded here.
        Uri page = Uri.parse(url), sdk = Uri.parse(ApiUrls.getAppInitUrl());
        if (TextUtils.equals(page.getScheme(), sdk.getScheme()) && TextUtils.equals(page.getEncodedAuthority(), sdk.getEncodedAuthority())) {
            webView.loadUrl(url);
            return true;
        }
        // Other links open through `ACTION_VIEW`. If no app can handle the link, it is only logged
        // and the method still returns false.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            LOG.e(TAG, "no app opens " + url);
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_activity");
    }

    @Override
    public void initView(View view) {
        // The root layout covers the whole window. A tap on it outside the panel reaches `onClick`
        // and closes the dialog.
        rootLayout = view.findViewById(getIdRes("bc_activity_root_layout"));
        rootLayout.setOnClickListener(this);
        contentLayout = view.findViewById(getIdRes("bc_activity_layout"));
        // The content panel also gets the listener, which makes it clickable. Taps inside the
        // panel are therefore taken by the panel and do not reach the root and close the dialog.
        contentLayout.setOnClickListener(this);
        webView = view.findViewById(getIdRes("bc_activity_webview"));
        progressBar = view.findViewById(getIdRes("bc_activity_progressBar"));

        // Pages call into the SDK through the name "JSObjHandlers". Only pages that `loadSdkPage`
        // lets into this web view can reach it.
        webView.addJavascriptInterface(new JsBridge(this, webView), "JSObjHandlers");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is hidden from 95% on, without waiting for 100%. Below that it shows the
                // current progress.
                if (newProgress >= 95) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // Both file-chooser callbacks store the page's callback in a static field of
            // `ImageWebUploadUtil` and open the image picker. The picked result then arrives
            // through the activity-result listener set in `loadPage`.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                ImageWebUploadUtil.uriCallback = uploadMsg;
                LOG.e(TAG, "openFileChooser --------> ");
                ImageWebUploadUtil.pickImage(activity);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                ImageWebUploadUtil.uriArrayCallback = filePathCallback;
                LOG.e(TAG, "onShowFileChooser --------> ");
                ImageWebUploadUtil.pickImage(activity);
                // Returning true tells the web view that the callback has been taken and will be
                // answered.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels that load; the page is never shown with a certificate
                // error.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation goes through the origin check. Returning true always stops the
                // web view's own load, because `loadSdkPage` has already loaded the link here or
                // handed it to the system.
                loadSdkPage(url);
                return true;
            }
        });
        // A fully transparent background, so the dialog's transparent window shows through around
        // the page content.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the root layout closes the dialog. It goes through `hideDialog`, which checks the
        // activity first.
        if (v.getId() == rootLayout.getId()) {
            hideDialog();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Deletes the directory at `LuBanUtils.getPath` and unregisters the result listener, so
        // nothing is left behind after an image upload.
        FileUtil.delete(new File(LuBanUtils.getPath(activity)));
        SDKManager.getInstance().setActivityResultListener(null);
        webView.clearHistory();
        webView.clearCache(true);
        // Loading a blank page after clearing history and cache stops the old page from running
        // while the dialog is hidden.
        webView.loadUrl("about:blank");
        DialogManager.recordTouch();
    }
}

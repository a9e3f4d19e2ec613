/*
 * Exposes native SDK actions to web pages shown in an X5WebView whose host is either a BaseDialog2
 * or an Activity. Most JavaScript-callable methods post their work through handler so it runs on
 * the looper of the thread that built the bridge. They then resolve the current Activity through
 * getActivity to show toasts, start intents or open SDK dialogs. Getters such as getToken answer
 * the script directly from PreferenceUtil. Longer tasks (saving an image, WeChat login and share)
 * answer by loading javascript: URLs that call window.BCNativeObjHandlers functions, and WeChat
 * results are read from shared Constants fields inside a resume listener registered on SDKManager.
 */
package com.bradalix.sdk.framework.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import okhttp3.Call;
import com.bradalix.sdk.SDKHelper;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.activity.WebViewActivity;
import com.bradalix.sdk.android.dialog.ActivityDialog;
import com.bradalix.sdk.android.dialog.AuthenticationDialog;
import com.bradalix.sdk.android.dialog.BaseDialog2;
import com.bradalix.sdk.android.dialog.LoadingDialog;
import com.bradalix.sdk.android.dialog.MineDialog;
import com.bradalix.sdk.android.dialog.PhoneCodeDialog;
import com.bradalix.sdk.android.window.FloatHomeWindow;
import com.bradalix.sdk.android.widgets.X5WebView;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.luban.LuBanUtils;
import com.bradalix.sdk.framework.luban.OnListener;
import com.bradalix.sdk.framework.http.CommonParams;
import com.bradalix.sdk.framework.http.HttpClientHolder;
import com.bradalix.sdk.framework.http.callback.FileCallback;
import com.bradalix.sdk.util.GsonUtil;
import com.bradalix.sdk.util.ImageSaver;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ToastUtil;
import com.bradalix.sdk.util.ChannelUtil;
import com.bradalix.sdk.wechat.WeChatApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: js与java交互类
 */
public class JsBridge {

    /**
     * Log tag passed to LOG.e in the share path.
     */
    private static final String TAG = "a";
    /**
     * Dialog host; set only by the first constructor and closed by closeHost.
     */
    private BaseDialog2 host;
    private X5WebView webView;
    /**
     * Activity host; set only by the second constructor, and preferred by getActivity over the
     * dialog's activity when set.
     */
    private Activity activity;
    /**
     * Created in each constructor, so it posts to the looper of the thread that built the bridge;
     * the bridge methods use it to move UI work onto that thread.
     */
    private Handler handler;

    public JsBridge(BaseDialog2 host, X5WebView webView) {
        this.host = host;
        this.webView = webView;
        this.handler = new Handler();
    }

    public JsBridge(Activity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.handler = new Handler();
    }

    /**
     * Returns the activity host when present, otherwise host.getActivity(); it is null when
     * neither yields one, which is why most callers check it first.
     */
    private Activity getActivity() {
        Activity dialogActivity = null;
        if (host != null)
            dialogActivity = host.getActivity();
        if (activity != null)
            return activity;

        return dialogActivity;
    }

    /**
     * Every answer to the page goes through here as a javascript: URL; nothing happens once
     * webView is null.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @JavascriptInterface
    public void backToGame() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeHost();
            }
        });
    }

    /**
     * Both checks run independently, so a bridge holding both a dialog and an activity would close
     * both; each constructor sets only one of them.
     */
    private void closeHost() {
        if (host != null)
            host.closeDialog();
        if (activity != null)
            activity.finish();
    }

    /**
     * Reports a custom event through AccountCache with the current activity, and skips it when
     * there is no activity.
     */
    @JavascriptInterface
    public void uploadCustomEvent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    AccountCache.reportCustomEvent(getActivity());
            }
        });
    }

    @JavascriptInterface
    public void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ToastUtil.show(getActivity(), msg);
            }
        });
    }


    /**
     * ACTION_DIAL opens the dialer with tel:<phoneNum> filled in but places no call; any failure,
     * such as no app handling the intent, is only printed.
     */
    public static void dialPhone(Context context, String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends uin unencoded to the mqqwpa chat URI; if no app can handle it, startActivity throws
     * and the catch shows a toast instead.
     */
    @JavascriptInterface
    public void openQq(final String uin) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
                    if (getActivity() != null)
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    if (getActivity() != null)
                        ToastUtil.show(getActivity(), "未安装手Q或安装的版本不支持");
                }
            }
        });
    }

    /**
     * Same as openHomeMenu with the key "customer".
     */
    @JavascriptInterface
    public void customerService() {
        openHomeMenu("customer");
    }

    /**
     * Looks key up in the app_module map of the stored SDK init info and opens that module; empty
     * or unknown keys do nothing.
     */
    @JavascriptInterface
    public void openHomeMenu(String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    return;
                }

                Map<String, SDKInitInfo.AppModuleBean> app_module = PreferenceUtil.getInstance()
                        .getSDKInitInfo().getApp_module();

                if (null != app_module.get(key)) {
                    SDKInitInfo.AppModuleBean appModuleBean = app_module.get(key);
                    // The "wode" key always opens MineDialog, whatever its bean holds.
                    if ("wode".equals(key)) {
                        MineDialog.showMineDialog();
                    } else {
                        // Outcomes by field: no position but a url opens WebViewActivity; both
                        // position and url open ActivityDialog; an empty url does nothing whatever
                        // the position.
                        if (TextUtils.isEmpty(appModuleBean.getPosition()) || TextUtils.isEmpty(appModuleBean.getUrl())) {
                            String name = appModuleBean.getName();
                            String url = appModuleBean.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                Activity activity = getActivity();
                                // Joins with ? or & depending on whether the url already has a
                                // query, e.g. p becomes p?game_id=...&channel_id=...&uid=...,
                                // while p?a=1 becomes p?a=1&game_id=....
                                String realUrl = url + (url.contains("?") ? "&" : "?") + "game_id=" + Constants.getGameId(activity)
                                        + "&channel_id=" + ChannelUtil.getChannel(activity)
                                        + "&uid=" + PreferenceUtil.getInstance().getUid();
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                // The module name becomes the page title extra.
                                intent.putExtra("title", name);
                                intent.putExtra("url", realUrl);
                                activity.startActivity(intent);
                            }
                        } else {
                            // Shows the module in an ActivityDialog sized and placed by its bean.
                            ActivityDialog.showDialog(appModuleBean.getSize(), appModuleBean.getPosition(), appModuleBean.getUrl());
                        }
                    }
                }
            }
        });
    }


    /**
     * Alias of openQq.
     */
    @JavascriptInterface
    public void contactService(final String uin) {
        openQq(uin);
    }

    /**
     * Reaches openQqGroup after two posts through handler, one here and one inside joinQqgroup.
     */
    @JavascriptInterface
    public void contactServiceg(final String group) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                joinQqgroup(group);
            }
        });
    }

    /**
     * Dials only when an activity is available at the time the posted task runs.
     */
    @JavascriptInterface
    public void openPhone(final String phone) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    dialPhone(getActivity(), phone);
                }
            }
        });
    }

    @JavascriptInterface
    public void joinQqgroup(final String group) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                openQqGroup(group);
            }
        });
    }

    /**
     * Replaces the clipboard text through the android.text ClipboardManager, then confirms with a
     * toast; nothing happens without an activity.
     */
    @JavascriptInterface
    public void copyString(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(text);

                    ToastUtil.show(getActivity(), "复制成功");
                }
            }
        });
    }

    /**
     * Empty urls are dropped before anything is posted; otherwise the url goes to whatever app
     * handles ACTION_VIEW for it.
     */
    @JavascriptInterface
    public void outWeb(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends key as is to a url parameter that is already percent-encoded inside the
     * mqqopensdkapi URI. Returns false with a toast only when startActivity throws, otherwise
     * true.
     */
    public boolean openQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            if (getActivity() != null)
                getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            if (getActivity() != null)
                ToastUtil.show(getActivity(), "未安装手Q或安装的版本不支持");
            return false;
        }
    }

    /**
     * Answered synchronously to the calling script from PreferenceUtil, without going through
     * handler.
     */
    @JavascriptInterface
    public String getToken() {
        return PreferenceUtil.getInstance().getToken();
    }

    /**
     * Like getToken, returns the stored uid directly.
     */
    @JavascriptInterface
    public String getUid() {
        return PreferenceUtil.getInstance().getUid();
    }

    /**
     * Serializes a newly built CommonParams to JSON with GsonUtil, so the page receives whatever
     * fields it holds as one string.
     */
    @JavascriptInterface
    public String getParam() {
        CommonParams param = new CommonParams();
        return GsonUtil.bean2Json(param);
    }

    /**
     * Sets the unread-mail flag of the stored UserInfo to 0 and saves it; runs on the calling
     * thread and does nothing when no user is stored.
     */
    @JavascriptInterface
    public void isReadMail() {
        UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setIs_un_read_mail(0);
            PreferenceUtil.getInstance().saveUserInfo(userInfo);
        }
    }

    /**
     * Finds word characters, a dot and one of the suffixes from getFileSuffixes anywhere in url,
     * e.g. .../img/a1.png?x=2 gives a1.png; with no match the name is the current time in
     * milliseconds plus .png.
     */
    private String getFileName(String url) {
        Pattern pattern = Pattern.compile("[\\w]+[\\.](" + getFileSuffixes() + ")");
        Matcher matcher = pattern.matcher(url);
        String name = System.currentTimeMillis() + ".png";
        // Each match overwrites the last so the final one wins, e.g. a path .../dl.zip/b.pdf
        // yields b.pdf.
        while (matcher.find()) {
            name = matcher.group();
        }

        return name;
    }

    /**
     * 链接末尾的文件类型
     */
    private String getFileSuffixes() {
        // Joined with | into a regex alternation; docx comes before doc, so b.docx matches whole
        // rather than as b.doc.
        StringBuilder suffix = new StringBuilder();
        suffix.append("avi|")
                .append("mpeg|")
                .append("3gp|")
                .append("mp3|")
                .append("mp4|")
                .append("wav|")
                .append("jpeg|")
                .append("gif|")
                .append("jpg|")
                .append("png|")
                .append("apk|")
                .append("exe|")
                .append("pdf|")
                .append("rar|")
                .append("zip|")
                .append("docx|")
                .append("doc");
        return suffix.toString();
    }

    /**
     * Downloads imgUrl into the app's external cache dir, adds the file to the gallery with
     * ImageSaver, and answers saveBackcall(true) or saveBackcall(false).
     */
    @JavascriptInterface
    public void savePhoto(final String imgUrl) {
        // Checked before posting, so without an activity the call is ignored and the page gets no
        // answer.
        if (getActivity() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                File targetDir = getActivity().getExternalCacheDir();
                String targetName = getFileName(imgUrl);
                // When there is no external cache dir, failure is reported before any download
                // starts.
                if (targetDir == null) {
                    loadUrl("javascript:window.BCNativeObjHandlers.saveBackcall(false)");
                    return;
                }
                // The loading dialog covers only the download and is hidden in both onError and
                // onResponse.
                LoadingDialog.showLoading();

                HttpClientHolder.get()
                        .url(imgUrl)
                        .build()
                        .execute(new FileCallback(targetDir.getPath(), targetName) {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                loadUrl("javascript:window.BCNativeObjHandlers.saveBackcall(false)");
                                LoadingDialog.hideLoading();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                LoadingDialog.hideLoading();
                                // The gallery save, not the download, decides the final answer to
                                // the page.
                                ImageSaver.saveToGallery(getActivity(), response, new ImageSaver.SaveListener() {

                                    @Override
                                    public void onSaved() {
                                        loadUrl("javascript:window.BCNativeObjHandlers.saveBackcall(true)");
                                    }

                                    @Override
                                    public void onFailed() {
                                        loadUrl("javascript:window.BCNativeObjHandlers.saveBackcall(false)");
                                    }

                                });
                            }
                        });
            }
        });
    }

    /**
     * 显示绑定手机对话框
     */
    @JavascriptInterface
    public void showBindPhone() {
        // Opens the phone-code dialog with the stored account, an empty second argument and 1,
        // only when a user is stored, then closes the host either way.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
                if (userInfo != null) {
                    PhoneCodeDialog.showPhoneCode(userInfo.getAccount(), "", 1);
                }
                closeHost();
            }
        });
    }

    /**
     * 显示实名认证对话框
     */
    @JavascriptInterface
    public void showRealName() {
        // Opens the authentication dialog with false, then closes the host.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AuthenticationDialog.showAuthentication(false);
                closeHost();
            }
        });
    }

    /**
     * 打开首页对话框
     */
    @JavascriptInterface
    public void showHome() {
        // The home window is shown before closeHost runs, while the host is still open.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatHomeWindow.show(getActivity());
                closeHost();
            }
        });
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout() {
        // Delegates to SDKHelper.logout on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKHelper.logout();
            }
        });
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void exit() {
        // Delegates to SDKHelper.exit on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKHelper.exit();
            }
        });
    }

    /**
     * Checks for WeChat on the calling thread and toasts when it is missing; otherwise sends an
     * auth request and returns the code to the page when the app resumes.
     */
    @JavascriptInterface
    public void wechatLogin() {
        if (!WeChatApi.getInstance(getActivity()).isAppInstalled()) {
            toast("微信未安装或版本过低");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                WeChatApi.getInstance(getActivity()).sendAuthRequest();
                // Registered after the request is sent; on resume it reads whatever
                // Constants.WECHAT_CODE holds.
                SDKManager.getInstance().setResumeListener(new SDKManager.ResumeListener() {

                    @Override
                    public void onResumed() {
                        String code = Constants.WECHAT_CODE;
                        // An empty code sends nothing, so the page is called back only when a code
                        // is present.
                        if (!TextUtils.isEmpty(code)) {
                            // The code goes inside single quotes, giving
                            // wechatLoginBackcall('<code>').
                            loadUrl("javascript:window.BCNativeObjHandlers.wechatLoginBackcall('" + code + "')");
                        }
                        // Cleared on every resume so a later resume cannot send the same code
                        // again.
                        Constants.WECHAT_CODE = "";
                    }
                });
            }
        });
    }

    /**
     * shareType 1 shares to a chat through shareWebpage and any other value shares to the
     * timeline; imgUrl supplies the thumbnail.
     */
    @JavascriptInterface
    public void wechatShare(final int shareType, final String title, final String desc, final String url, final String imgUrl) {
        LOG.e(TAG, imgUrl);
        if (!WeChatApi.getInstance(getActivity()).isAppInstalled()) {
            toast("微信未安装或版本过低");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing or non-http image url skips the download and shares without a
                // thumbnail.
                if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
                    shareToWechat(null, shareType, title, desc, url);
                } else {
                    File targetDir = getActivity().getExternalCacheDir();
                    String targetName = getFileName(imgUrl);
                    // Without a cache dir the share is dropped and reported as failed; unlike
                    // download or compression errors, no share is sent here.
                    if (targetDir == null) {
                        loadUrl("javascript:window.BCNativeObjHandlers.wechatShareBackcall(false)");
                        return;
                    }
                    LoadingDialog.showLoading();

                    HttpClientHolder.get()
                            .url(imgUrl)
                            .build()
                            .execute(new FileCallback(targetDir.getPath(), targetName) {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LoadingDialog.hideLoading();
                                    LOG.e(TAG, "分享图片下载失败");
                                    loadUrl("javascript:window.BCNativeObjHandlers.wechatShareBackcall(false)");
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    LOG.e(TAG, "分享图片下载成功：" + response);
                                    LoadingDialog.hideLoading();
                                    // LuBanUtils turns the download into another file; its onError
                                    // still shares, only without image bytes.
                                    LuBanUtils.getShareImage(getActivity(), response.getPath(), new OnListener() {
                                        @Override
                                        public void onSuccess(File file) {
                                            ByteArrayOutputStream baos = null;
                                            FileInputStream fis = null;
                                            LOG.e(TAG, "onLuBan onSuccess：" + file.getPath());
                                            try {
                                                baos = new ByteArrayOutputStream();
                                                fis = new FileInputStream(file);
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // RGB_565 uses 2 bytes per pixel instead of 4,
                                                // halving the decode memory.
                                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                                Bitmap img = BitmapFactory.decodeStream(fis, null, options);
                                                img.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                                int quality = 100;
                                                // Re-encodes at quality 100, 90, ... down to 20
                                                // while the output is over 32 bytes; quality
                                                // reaching 10 ends the loop, so at most nine
                                                // re-encodings follow the first.
                                                while (baos.toByteArray().length > 32 && quality != 10) {
                                                    baos.reset();
                                                    img.compress(Bitmap.CompressFormat.PNG, quality, baos);
                                                    quality -= 10;
                                                }
                                                byte[] content = baos.toByteArray();
                                                shareToWechat(content, shareType, title, desc, url);
                                            } catch (Exception e) {
                                                LOG.e(TAG, "onLuBan(File response) Exception1：" + e.getMessage());
                                                shareToWechat(null, shareType, title, desc, url);
                                            } finally {
                                                // Close failures are only logged, so they never
                                                // cancel a share already sent.
                                                try {
                                                    if (baos != null) {
                                                        baos.close();
                                                    }
                                                    if (fis != null) {
                                                        fis.close();
                                                    }
                                                } catch (Exception e) {
                                                    LOG.e(TAG, "onLuBan(File response) Exception2：" + e.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            shareToWechat(null, shareType, title, desc, url);
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Sends the share with thumbnail bytes, or none when content is null, then registers a resume
     * listener that passes Constants.WECHAT_SHARE to wechatShareBackcall and resets it to false,
     * so a stale true is not reported for a later share.
     */
    private void shareToWechat(final byte[] content, final int shareType, final String title, final String desc, final String url) {
        if (shareType == 1) {
            WeChatApi.getInstance(getActivity()).shareWebpage(title, desc, url, content);
        } else {
            WeChatApi.getInstance(getActivity()).shareWebpageToTimeline(title, desc, url, content);
        }
        SDKManager.getInstance().setResumeListener(new SDKManager.ResumeListener() {

            @Override
            public void onResumed() {
                boolean backcall = Constants.WECHAT_SHARE;
                loadUrl("javascript:window.BCNativeObjHandlers.wechatShareBackcall(" + backcall + ")");
                Constants.WECHAT_SHARE = false;
            }
        });
    }
}

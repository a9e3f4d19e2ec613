/*
 * Loads the subscription QR code and background image into two image views and copies the
 * subscription name to the clipboard. loadImages fetches the subscription record from
 * AccountCache, keeps it in the subscription field, then starts two Glide loads. Each load's
 * target sets a flag, and onComplete fires when the second one lands. The background is downloaded
 * into the external cache directory and reused while its file name matches the one kept in
 * preferences. copySubscriptionName reads the record left by the last successful fetch.
 */
package com.bradalix.sdk.android.contract.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import okhttp3.Call;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.contract.SubscriptionHelper;
import com.bradalix.sdk.bean.SubscriptionInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.http.HttpClientHolder;
import com.bradalix.sdk.framework.http.callback.FileCallback;
import com.bradalix.sdk.framework.http.callback.SimpleCallback;
import com.bradalix.sdk.helper.CodeCallback;
import com.bradalix.sdk.util.PreferenceUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Default {@link SubscriptionHelper} implementation.
 */
public class SubscriptionHelperImpl implements SubscriptionHelper {

    /**
     * Set by the image targets; onComplete fires only once both are true. Each loadImages clears
     * them.
     */
    boolean backgroundLoaded = false;
    boolean qrLoaded = false;

    /**
     * Null until a subscription fetch succeeds. It is then kept even if both images later fail, so
     * copying can still work.
     */
    SubscriptionInfo subscription;

    @Override
    public void loadImages(final ImageView ivResult, final ImageView ivResultQRCode, final CodeCallback callback) {
        // The flags live on this instance, so a second loadImages call resets them for any load
        // still running.
        backgroundLoaded = false;
        qrLoaded = false;
        AccountCache.wechatSubscription(new SimpleCallback<SubscriptionInfo>() {

            // Receives the background from both the cached-file path and the download path, so
            // both paths end in the same flag and the same check.
            private SimpleTarget<GlideDrawable> backgroundTarget = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                    applyBackground(resource, glideAnimation);
                }

                public void applyBackground(GlideDrawable resource, GlideAnimation glideAnimation) {
                    ivResult.setImageDrawable(resource);
                    backgroundLoaded = true;
                    // The ARGB value has alpha 00, so the view's background becomes fully
                    // transparent once the image is in place.
                    ivResult.setBackgroundColor(Color.parseColor("#00ffffff"));
                    notifyIfReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load calls onError but never sets its flag, so onComplete cannot
                    // follow. If both images fail, onError is called twice.
                    callback.onError("背景图片加载失败");
                }
            };

            private SimpleTarget<GlideDrawable> qrTarget = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                    applyQr(resource, glideAnimation);
                }

                public void applyQr(GlideDrawable resource, GlideAnimation glideAnimation) {
                    ivResultQRCode.setImageDrawable(resource);
                    qrLoaded = true;
                    notifyIfReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    callback.onError("二维码加载失败");
                }
            };

            // Loads a local file rather than the URL, so a reused or freshly downloaded background
            // goes through the same target.
            private void showFile(Context context, File file) {
                Glide.with(context)
                        .load(file)
                        .dontAnimate()
                        .into(backgroundTarget);
            }

            // Last file name with a known extension in the URL, else a timestamped .png name.
            private String resolveFileName(String url) {
                // The pattern matches word characters, a dot and one of these extensions, and the
                // loop keeps the last match. For example, "/files/old.png/bg_2.jpg?v=3" gives
                // "bg_2.jpg". A URL with no match gets a name from the current time, which differs
                // on every call, so such a background is downloaded again each time.
                final String format = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";
                Pattern pattern = Pattern.compile("[\\w]+[\\.](" + format + ")");
                Matcher matcher = pattern.matcher(url);
                String fileName = System.currentTimeMillis() + ".png";
                while (matcher.find()) {
                    fileName = matcher.group();
                }
                return fileName;
            }

            private void loadBackground(final String url) {
                final Context context = ivResult.getContext();
                final String fileName = resolveFileName(url);
                // getExternalCacheDir can return null when external storage is unavailable. In
                // that case the else branch loads the URL straight into Glide with no file
                // caching.
                final File path = context.getExternalCacheDir();
                if (path != null && path.exists()) {
                    // Reuse the cached background when it is the last downloaded file.
                    String subscription = PreferenceUtil.getInstance().getString("Subscription", "");
                    if (!TextUtils.isEmpty(subscription) && subscription.equals(fileName)) {
                        File file = new File(path, subscription);
                        if (file.exists()) {
                            showFile(context, file);
                            return;
                        }
                    }
                    // The file is written into the cache directory under fileName. Its name is
                    // saved only after the download succeeds, so a failed download leaves the
                    // earlier record in place.
                    HttpClientHolder.request().url(url).build().execute(new FileCallback(path.getPath(), fileName) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError("背景图片下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            PreferenceUtil.getInstance().saveString("Subscription", fileName);
                            showFile(context, response);
                        }
                    });
                } else {
                    Glide.with(context)
                            .load(url)
                            .dontAnimate()
                            .into(backgroundTarget);
                }
            }

            // Both targets call this, so whichever image lands second triggers onComplete.
            void notifyIfReady() {
                if (backgroundLoaded && qrLoaded) {
                    callback.onComplete();
                }
            }

            @Override
            public void onSuccess(SubscriptionInfo result) {
                // The record is stored before either image loads, and the QR and background loads
                // then run side by side.
                subscription = result;
                Glide.with(ivResult.getContext())
                        .load(result.getQR_code())
                        .dontAnimate()
                        .into(qrTarget);
                loadBackground(result.getBackground());
            }

            @Override
            public void onError(int code, String msg) {
                // Only the message is passed on; the numeric code is dropped.
                callback.onError(msg);
            }
        });
    }

    @Override
    public void copySubscriptionName(CodeCallback callback) {
        // This needs an earlier successful loadImages; before that it always reports onError.
        if (subscription != null) {
            Activity activity = SDKManager.getInstance().getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Uses the android.text ClipboardManager, so setText places the plain name on the
                // clipboard.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(subscription.getName());
                callback.onComplete();
            } else {
                callback.onError("复制出错");
            }
        } else {
            callback.onError("复制出错");
        }
    }
}

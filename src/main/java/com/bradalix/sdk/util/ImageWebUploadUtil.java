/*
 * Lets a web page's file input pick one image. pickImage asks for storage permission on API 23 to
 * 28 and then opens a system chooser. onActivityResult, to which the hosting Activity forwards its
 * results, turns the chosen image into a compressed local file. The pending web-view callback must
 * already be stored in uriArrayCallback or uriCallback. The result goes to uriArrayCallback if it
 * is set, otherwise to uriCallback, and the field is then cleared so it fires at most once. On API
 * 29 and up, the picked content is first copied into a local file through a file descriptor; older
 * versions compress the picked Uri directly.
 */
package com.bradalix.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.bradalix.permission.Action;
import com.bradalix.permission.AndPermission;
import com.bradalix.sdk.android.dialog.AlertDialog2;
import com.bradalix.sdk.framework.luban.LuBanUtils;
import com.bradalix.sdk.framework.luban.OnListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageWebUploadUtil {
    private static final String TAG = "ImageWebUploadUtil";
    /**
     * Tags the chooser launch so onActivityResult can ignore results for other requests; it must
     * differ from any other request code the hosting Activity uses.
     */
    private static int requestCode = 107;
    /**
     * Pending single-Uri callback, used on success only when uriArrayCallback is null; it receives
     * a file Uri or null and is then reset to null.
     */
    public static ValueCallback<Uri> uriCallback;
    /**
     * Pending Uri-array callback that takes precedence on success; it receives a one-element array
     * or null and is then reset to null.
     */
    public static ValueCallback<Uri[]> uriArrayCallback;

    /**
     * H5动态选择图片
     */
    public static void pickImage(final Activity activity) {
        // Only API 23 to 28 prompt for storage permission; below 23 there are no runtime checks,
        // and on 29 and up the chooser opens without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            AndPermission.with(activity)
                    .runtime()
                    .permission(
                            permissions
                    )
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Storage permission are allowed.
                            launchChooser(activity);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The grant state is re-checked here: if every listed permission is in
                            // fact granted the chooser still opens, otherwise the permission alert
                            // is shown and the pending callback is left unanswered.
                            if (!hasPermissions(activity, permissions)) {
                                // These permissions are denied.
                                AlertDialog2.getInstance().showPermissionAlert().show();
                            } else {
                                launchChooser(activity);
                            }
                        }
                    })
                    .start();
        } else {
            launchChooser(activity);
        }

    }

    /**
     * 选择图片
     */
    private static void launchChooser(Activity activity) {
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream, which
        // the API 29+ path needs for openFileDescriptor.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), requestCode);
    }

    /**
     * 授权判断
     */
    private static boolean hasPermissions(Activity context, List<String> permissions) {
        // Below API 23 there is nothing to check, so the result is true; an empty list also yields
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 选择回调
     */
    public static void onActivityResult(final Activity context, int req, int result, Intent intent) {
        // Results with any other request code are ignored, so the hosting Activity can forward all
        // of its results here.
        if (req == requestCode) {
            // On cancel or failure both pending callbacks get null, which releases the page's file
            // input, and both are cleared.
            if (result != Activity.RESULT_OK) {
                if (null != uriArrayCallback) {
                    uriArrayCallback.onReceiveValue(null);
                    uriArrayCallback = null;
                }
                if (null != uriCallback) {
                    uriCallback.onReceiveValue(null);
                    uriCallback = null;
                }
            } else {
                // If both callbacks are set, only uriArrayCallback is answered on success.
                if (null != uriArrayCallback) {
                    handlePickedIntent(context, intent);
                } else if (null != uriCallback) {
                    // A null intent passes a null Uri on; either listener branch clears the field
                    // after delivering Uri.fromFile of the compressed file or null.
                    LuBanUtils.getLubanImage(context, intent == null ? null : intent.getData(), new OnListener() {
                        @Override
                        public void onError() {
                            uriCallback.onReceiveValue(null);
                            uriCallback = null;
                        }

                        @Override
                        public void onSuccess(File file) {
                            LOG.e(TAG, "回调：" + file.getPath());
                            uriCallback.onReceiveValue(Uri.fromFile(file));
                            uriCallback = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Answers uriArrayCallback for a successful pick; a null intent returns without answering it.
     */
    private static void handlePickedIntent(final Activity context, Intent intent) {
        if (intent != null) {
            // getDataString gives the picked content Uri as text, which is parsed back into a Uri.
            Uri pickedUri = Uri.parse(intent.getDataString());
            // Android10适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // The content is opened read-only through the content resolver; a null
                    // descriptor returns without answering the callback.
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(pickedUri, "r");
                    if (parcelFileDescriptor == null) {
                        return;
                    }
                    // The whole image is decoded into memory and the descriptor closed before
                    // anything is written, so the copy no longer depends on the provider.
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    parcelFileDescriptor.close();
                    // 写入本地文件
                    String name = String.format("Image%s.jpg", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()));
                    File outImage = new File(LuBanUtils.getPath(context), name);
                    // try-with-resources closes the stream even if compress or flush throws; that
                    // exception then reaches the catch below.
                    try (FileOutputStream fos = new FileOutputStream(outImage)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                    }

                    // 压缩图片
                    LuBanUtils.getLubanImage(context, outImage.getPath(), new OnListener() {
                        @Override
                        public void onError() {
                            uriArrayCallback.onReceiveValue(null);
                            uriArrayCallback = null;
                        }

                        @Override
                        public void onSuccess(File file) {
                            LOG.e(TAG, "回调：" + file.getPath());
                            // The single file is wrapped in a one-element array because this
                            // callback takes Uri[].
                            uriArrayCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                            uriArrayCallback = null;
                        }
                    });

                } catch (Exception e) {
                    // Any failure while opening, decoding or writing the copy reports null to the
                    // page and clears the callback.
                    uriArrayCallback.onReceiveValue(null);
                    uriArrayCallback = null;
                }
            } else {
                // 压缩图片
                LuBanUtils.getLubanImage(context, pickedUri, new OnListener() {
                    // Below API 29 the picked Uri goes straight to compression without a local
                    // copy; both outcomes clear the callback.
                    @Override
                    public void onError() {
                        uriArrayCallback.onReceiveValue(null);
                        uriArrayCallback = null;
                    }

                    @Override
                    public void onSuccess(File file) {
                        LOG.e(TAG, "回调：" + file.getPath());
                        uriArrayCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                        uriArrayCallback = null;
                    }
                });
            }
        }
    }
}

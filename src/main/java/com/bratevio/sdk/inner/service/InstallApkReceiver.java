/*
 * Reacts to download-complete broadcasts. When the finished download ID is a key in
 * ScreenInfo.cache, it installs the APK named there from the external download folder, then
 * removes the entry.
 */
package com.bratevio.sdk.inner.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bratevio.sdk.inner.ui.ScreenInfo;
import com.bratevio.sdk.inner.utils.CommonUtils;

import java.io.File;

public class InstallApkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which then fails the cache lookup unless -1 was stored as a
        // key.
        long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!ScreenInfo.cache.keySet().contains(extraDownloadId)) {
            return;
        }
        // 得到该下载ID保存的apk文件名称
        String fileName = ScreenInfo.cache.get(extraDownloadId);
        // 通过文件名称定位该安装包位置
        File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/" + fileName);
        CommonUtils.installApk(apkFile, context);
        // 移除数据
        ScreenInfo.cache.remove(extraDownloadId);
    }

}

/*
 * Decides which Android runtime permissions a platform variant needs and asks the user for the
 * ones still missing. A variant string picks one of four fixed lists in GerPermissionList, and
 * GetNoPermission filters that list down to the entries not yet granted. HandAndroidPression
 * stores that result in the shared static field and requests it under code 10000. Runtime checks
 * apply only on API 23 (M) and above; below that, permissions come with installation, so the
 * helpers report nothing denied and skip the request.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing below API 23, so on older devices no onRequestPermissionsResult callback
     * follows from this call.
     */
    public static void requestPermissions(Activity activity, String[] permis, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ToolActivity.Logger("开始申请授权");
            activity.requestPermissions(permis, requestCode);
        }
    }

    /**
     * Returns the entries of permis not yet granted, in input order, or null when nothing is
     * denied or the device is below API 23, so callers must treat null and an empty array alike;
     * normal permissions such as INTERNET are granted at install and so never appear here.
     */
    public static String[] getDeniedPermissions(Context context, String[] permis) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> denied = new ArrayList<String>();

            for(String p : permis) {
                if(context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }

            if(denied.size() > 0) {
                return denied.toArray(new String[denied.size()]);
            }
        }

        return null;
    }

    /**
     * Holds the list found by the most recent HandAndroidPression call; each call overwrites it,
     * and it stays null until the first one.
     */
    public static String[] m_deniedPermissions = null;

    //活动启动初调用
    public static void HandAndroidPression(Activity curAct, String sdkType){
        // The list is recomputed here rather than reused from an earlier GetNoPermission call, and
        // when it is null or empty nothing is requested, so no permission callback follows.
        m_deniedPermissions = GetNoPermission( curAct,sdkType);
        if(m_deniedPermissions  != null && m_deniedPermissions .length > 0){
            for (int i = 0, l = m_deniedPermissions.length; i < l; i++) {
                ToolActivity.Logger("需要授权：" + m_deniedPermissions[i]);
            }
        }
        if (null != m_deniedPermissions && m_deniedPermissions.length > 0){ //有需要申请的权限
            // The code 10000 must match the one QYFirstActivity.onRequestPermissionsResult checks
            // before moving on to the main screen.
            requestPermissions(curAct,m_deniedPermissions, 10000);
        }
    }

    //获取需要申请的权限列表
    public static String[] GetNoPermission(Activity curAct, String sdkType){
        // Example: the Vietnam variant yields an empty list, so nothing is denied and this returns
        // null.
        String[] list = GerPermissionList(curAct,sdkType);
        return getDeniedPermissions(curAct,list);
    }


    /**
     * True only when both the app's targetSdkVersion and the running device are at API 23 or
     * higher; e.g. targetSdkVersion 22 on an API 30 device gives false, so callers skip runtime
     * requests entirely.
     */
    public static boolean CheckNeedPressmition(Activity curAct,String sdkType){
        boolean needCheck = false;
        ToolActivity.Logger("targetSdkVersion:" + curAct.getApplicationInfo().targetSdkVersion);
        int Android_M = Build.VERSION_CODES.M;
        ToolActivity.Logger("Android M:" + Android_M);
        ToolActivity.Logger("SDK_INT:" + Build.VERSION.SDK_INT);
        //判断版本高低
        if (curAct.getApplicationInfo().targetSdkVersion >= Android_M
                && Build.VERSION.SDK_INT >= Android_M){
            needCheck = true;
        }
        return needCheck;
    }

    public static String[] GerPermissionList(Activity curAct,String sdkType){
        // A null sdkType throws NullPointerException here, since a Java switch on a String
        // dereferences it; any unmatched name gets the default list.
        switch (sdkType){
            case "platformSDK_Vietnam":
                return GerPermissionList_Vietnam();
            case "platformSDK_FengQu":
                return GerPermissionList_FengQu();
            case "Min":
                return GerPermissionList_Min();
            default:
                return GerPermissionList_Default();
        }
    }

    /**
     * Seven entries, the smallest non-empty list.
     */
    public static String[] GerPermissionList_Min(){
        return new String[]{"android.permission.INTERNET"
                , "android.permission.ACCESS_NETWORK_STATE"
                , "android.permission.READ_PHONE_STATE"
                , "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
                ,"android.permission.CHANGE_WIFI_STATE"
                ,"android.permission.CHANGE_NETWORK_STATE"
        };
    }


    //平台空默认的权限验证方案
    public static String[] GerPermissionList_Default(){
        // Nineteen entries, the broadest list, used for every variant name not matched in
        // GerPermissionList.
        return new String[]{"android.permission.INTERNET"
                , "android.permission.ACCESS_NETWORK_STATE"
                , "android.permission.READ_PHONE_STATE"
                , "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
                ,"android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
                ,"android.permission.READ_SYNC_SETTINGS"
                ,"android.permission.BLUETOOTH"
                ,"android.permission.CHANGE_WIFI_STATE"
                ,"android.permission.CHANGE_NETWORK_STATE"
                ,"android.permission.ACCESS_FINE_LOCATION"
                ,"android.permission.ACCESS_COARSE_LOCATION"
                ,"android.permission.RECORD_AUDIO"
                ,"android.permission.READ_CONTACTS"
                ,"android.permission.WRITE_SETTINGS"
                ,"android.permission.READ_LOGS"
                ,"android.permission.READ_SMS"
                ,"android.permission.SEND_SMS"
                ,"android.permission.MODIFY_AUDIO_SETTINGS"
        };
    }

    /**
     * Fifteen entries: the default list without RECORD_AUDIO, READ_CONTACTS, READ_SMS and
     * SEND_SMS.
     */
    public static String[] GerPermissionList_FengQu(){
        return new String[]{"android.permission.INTERNET"
                , "android.permission.ACCESS_NETWORK_STATE"
                , "android.permission.READ_PHONE_STATE"
                , "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
                ,"android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
                ,"android.permission.READ_SYNC_SETTINGS"
                ,"android.permission.BLUETOOTH"
                ,"android.permission.CHANGE_WIFI_STATE"
                ,"android.permission.CHANGE_NETWORK_STATE"
                ,"android.permission.ACCESS_FINE_LOCATION"
                ,"android.permission.ACCESS_COARSE_LOCATION"
                ,"android.permission.WRITE_SETTINGS"
                ,"android.permission.READ_LOGS"
                ,"android.permission.MODIFY_AUDIO_SETTINGS"
        };
    }

    //Vietnam平台
    public static String[] GerPermissionList_Vietnam(){
        // Empty, so GetNoPermission returns null for this variant and no runtime request is ever
        // made.
        return new String[]{
        };
    }
}

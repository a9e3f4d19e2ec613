/*
 * Collects device, app and time fields into a map to be sent as shared request parameters. The
 * no-argument constructor takes its Context from the SDK manager's current activity.
 */
package com.bradalix.sdk.framework.http;

import android.content.Context;

import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.util.CommonUtil;
import com.bradalix.sdk.util.ChannelUtil;

import java.util.HashMap;

/**
 * 公共参数
 */

public class CommonParams extends HashMap<String, Object> {

    public CommonParams() {
        // Needs SDKManager to already hold an activity, since its Context is read for uuid,
        // game_id, channel and package values.
        this(SDKManager.getInstance().getActivity());
    }

    public CommonParams(Context context) {

        //公共参数
        put("mac", CommonUtil.getMacAddress());
        put("uuid", CommonUtil.getDeviceUniqueId(context));
        put("os", "android");
        put("equipment_os", CommonUtil.getOsVersion());
        put("equipment_name", CommonUtil.getDeviceModel());
        put("game_id", Constants.getGameId(context));
        put("channel_id", ChannelUtil.getChannel(context));
        put("package_code", context.getPackageName());
        // The timestamp is taken once, at construction, so an instance kept and reused sends the
        // same time each request.
        put("time", CommonUtil.currentTimeSeconds());
        put("unique_id", "9774d56d682e549c");
        put("version", "1.0.2"); //SDK 版本
        put("network_type",CommonUtil.getNetworkType(context)); //SDK 网络类型
    }
}

/*
 * Captures, at construction, an activity, a callback, and three ids taken from that activity. The
 * game id comes from Constants, the channel from ChannelUtil, and the package code from the
 * activity's package name. With no setters, these values stay as captured.
 */
package com.bradalix.sdk.bean;

import android.app.Activity;

import com.bradalix.sdk.SDKCallBack;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.util.ChannelUtil;

public class SDKParameter {
    private Activity activity;
    private SDKCallBack sdkCallBack;
    private String game_id;
    private String channel_id;
    private String package_code;

    public SDKParameter(Activity activity, SDKCallBack sdkCallBack) {
        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
        this.game_id = Constants.getGameId(activity);
        this.channel_id = ChannelUtil.getChannel(activity);
        this.package_code = activity.getPackageName();
        // Runs after the ids are read, with the same activity. A null activity makes the
        // constructor throw by the time getPackageName is called at the latest.
        Constants.setGameKey(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getPackage_code() {
        return package_code;
    }
}

/*
 * Turns each battery broadcast into a JSON callback such as {"level":75}, sent through the static
 * QYMainActivity instance.
 */
package com.pridevio.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.json.JSONObject;

/**
 * Registered by QYMainActivity.StartListenerBattery: reports each battery change to C# as
 * "Battery" with the level in percent.
 */
public class BatteryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			JSONObject jsonObject = new JSONObject();
			// The percentage uses integer division: level 45 of scale 60 gives 75. A scale of 0 or
			// less sends the raw level.
			jsonObject.put("level", scale > 0 ? level * 100 / scale : level);
			QYMainActivity.mQYMainActivity.DoCallBack("Battery", true, jsonObject.toString());
		} catch (Exception ex) {
			// Any failure, including a null activity reference, is only logged.
			ToolActivity.Logger(ex.toString());
		}
	}
}

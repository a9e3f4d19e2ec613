/*
 * Wraps platform calls for the game: app meta-data, asset checks and lengths, and the display
 * size. It also starts view intents for URLs and chat links and handles clipboard and settings
 * actions. Most helpers use the static mContext and mActivity of QYMainActivity, so they only work
 * once those are set. The link openers share StartView, which logs a failure and reports it
 * instead of throwing.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;

/**
 * Static helpers of the game's Java layer: logging, the app config, assets, the screen size and
 * the actions that C# reaches through ReflectionHelper.Execute2.
 */
public class ToolActivity {

	public static void Logger(String msg) {
		// Every message goes to logcat at info level under one tag.
		Log.i("com.pridevio.game", msg);
	}

	/**
	 * The application's meta-data value for key, as text; defaultValue when it is not set.
	 */
	public static String GetAppConfig(Context context, String key, String defaultValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Meta-data can hold numbers and booleans, so the value is read with get() and turned
			// into text; for example, the integer 5 returns "5".
			if (metaData == null || metaData.get(key) == null) {
				return defaultValue;
			}
			return String.valueOf(metaData.get(key));
		} catch (Exception ex) {
			Logger("GetAppConfig " + key + ":" + ex.toString());
			return defaultValue;
		}
	}

	public static boolean CheckOpenAssetFile(String path) {
		try {
			// Opening the asset is enough to show that it exists, and the stream is closed at
			// once.
			InputStream is = QYMainActivity.mContext.getAssets().open(path);
			is.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static int GetAssetFileLength(String path) {
		int length = 0;
		try {
			InputStream is = QYMainActivity.mContext.getAssets().open(path);
			byte[] buffer = new byte[4096];
			int read;
			// The length comes from reading the whole asset. A read error returns the bytes
			// counted before it, and a missing asset returns 0.
			while ((read = is.read(buffer)) > 0) {
				length += read;
			}
			is.close();
		} catch (Exception ex) {
			Logger(ex.toString());
		}
		return length;
	}

	private static DisplayMetrics GetDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int GetScreenSizeWidth(Activity activity) {
		return GetDisplayMetrics(activity).widthPixels;
	}

	public static int GetScreenSizeHight(Activity activity) {
		return GetDisplayMetrics(activity).heightPixels;
	}

	private static boolean StartView(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			QYMainActivity.mActivity.startActivity(intent);
			return true;
		} catch (Exception ex) {
			Logger(ex.toString());
			return false;
		}
	}

	public static void OpenUrlWithBroswer(String url) {
		StartView(url);
	}

	public static void CopyTextToClipboard(String text) {
		// The clip is labelled "text" and replaces whatever was on the clipboard.
		ClipboardManager clipboard = (ClipboardManager) QYMainActivity.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	//加QQ群，key为群的key
	public static void AddQQQun(String key) {
		// key is appended as it is, without URL encoding.
		StartView("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
	}

	public static String GetPackageName() {
		return QYMainActivity.mContext.getPackageName();
	}

	//打开本应用的系统设置页
	public static void OpenSysSetting() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + GetPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		QYMainActivity.mActivity.startActivity(intent);
	}

	public static String isQQClientAvailableForLua() {
		try {
			// Answers with the strings "true" or "false" rather than a boolean.
			QYMainActivity.mContext.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return "true";
		} catch (PackageManager.NameNotFoundException ex) {
			return "false";
		}
	}

	public static void AddQQFriend(String qq) {
		// qq is appended to the chat link without encoding.
		StartView("mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
	}
}

/*
 * Forwards titled messages to android.util.Log under one fixed tag as "title:msg", and drops all
 * of them while the public DEBUG flag is false.
 */
package com.bradalix.sdk.util;

import android.util.Log;

public class LOG {
	public static boolean DEBUG =true;
	private static final String TAG = "BCSDK";

	public static void d(String title, String msg) {
		if (DEBUG) {
			Log.d(TAG, title + ":" + msg);
		}
	}

	public static void i(String title, String msg) {
		if (DEBUG) {
			Log.i(TAG, title + ":" + msg);
		}
	}

	public static void w(String title, String msg) {
		if (DEBUG) {
			Log.w(TAG, title + ":" + msg);
		}
	}

	public static void e(String title, String msg) {
		if (DEBUG) {
			Log.e(TAG, title + ":" + msg);
		}
	}
}

/*
 * Static holder for display size, orientation and density. init fills it once from a Context, and
 * dialogs such as BaseDialog read it when computing their window size.
 */
package com.bratevio.sdk.inner.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;

public class ScreenInfo {
	// -1 before init, 0 landscape, 1 portrait
	public static int orientation=-1;
	public static int screenWidth;
	public static int screenHeight;
	// holds densityDpi after init
	public static float density;
	public static HashMap<Long,String> cache=new HashMap<Long, String>() ;

	public static void init(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// Orientation comes from the raw size alone, and a square screen counts as portrait:
		// 1080x1920 gives 1, 1920x1080 gives 0.
		ScreenInfo.orientation = wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight() ?
				0 : 1;
		ScreenInfo.screenWidth = wm.getDefaultDisplay().getWidth();
		ScreenInfo.screenHeight = wm.getDefaultDisplay().getHeight();

		DisplayMetrics displayMetrics = ctx.getApplicationContext().getResources().getDisplayMetrics();
		ScreenInfo.density = displayMetrics.density;
		ScreenInfo.density = displayMetrics.densityDpi;

	}
}

/*
 * Base for windows attached through the activity's WindowManager. It keeps the activity, its
 * window manager and the default display's pixel size read at construction, scales dimensions, and
 * looks resources up by name through ResourceUtil.
 */
package com.bradalix.sdk.android.window;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

import com.bradalix.sdk.util.ResourceUtil;

public class WindowHelper {

    protected Activity activity;
    protected WindowManager windowManager;
    protected int screenWidth;
    protected int screenHeight;

    protected WindowHelper(Activity activity) {
        this.activity = activity;

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the size stays 0, and scaleSize then returns 0.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    // 以 720 为基准，按屏幕短边缩放尺寸
    protected int scaleSize(int dimension) {
        // For example, in portrait on a 1080-pixel-wide screen, 100 becomes 100 * 1080 / 720 =
        // 150; multiplying first keeps the integer division from losing precision early.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return dimension * screenHeight / 720;
        else
            return dimension * screenWidth / 720;
    }

    protected int getIdRes(String id) {
        return ResourceUtil.getId(activity, id);
    }

    protected int getLayoutRes(String id) {
        return ResourceUtil.getLayoutId(activity, id);
    }
}

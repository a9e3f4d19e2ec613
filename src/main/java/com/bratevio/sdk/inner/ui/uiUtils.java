/*
 * Turns resource names into ids and text using the Context that ControlCenter holds;
 * getStringByName builds on getResId.
 */
package com.bratevio.sdk.inner.ui;

import android.content.Context;

import com.bratevio.sdk.inner.platform.ControlCenter;

/**
 * Looks the SDK's layouts, ids and strings up by name in the app's package, through the Activity
 * that ControlCenter.initSdk keeps, so it answers only after initSdk has run.
 */
public class uiUtils {

    /**
     * The resource id of name in type ("layout", "id", "string"), or 0 when there is none.
     */
    public static int getResId(String name, String type) {
        Context context = ControlCenter.getInstance().getContext();
        // With no Context the method answers 0, the same value getIdentifier gives for an unknown
        // name, so callers see one failure value.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The text of string resource name, or "" when there is none.
     */
    public static String getStringByName(String name) {
        int id = getResId(name, "string");
        // This is checked before getString, which throws for id 0.
        if (id == 0) {
            return "";
        }
        return ControlCenter.getInstance().getContext().getString(id);
    }
}

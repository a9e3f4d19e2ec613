/*
 * Supplies the attribute-ID array and attribute indices for the LTPercentLayout styleable. With
 * useStyleableLookup on, both come reflectively through ResourceUtil from R$styleable. With it
 * off, or when that lookup returns null, the array is rebuilt from individual attr IDs and indices
 * are found by searching it. The array is cached statically after the first call, so later calls
 * ignore their Context, and switching the flag later does not rebuild it.
 */
package com.bradalix.sdk.util;

import android.content.Context;

import java.util.Arrays;

/**
 * R.styleable反向查询工具类
 */
public class StyleableUtil {
    /**
     * Read on every call; after the array is cached, the flag only changes how getAttrIndex
     * resolves names.
     */
    public static boolean useStyleableLookup = true;
    private static final String TAG = "StyleableUtil";
    private static final String ATTR_TYPE = "attr";
    private static int[] cachedStyleable;

    public static int[] getStyleableIntArray(Context context) {
        if (useStyleableLookup) {
            if (cachedStyleable == null) {
                cachedStyleable = ResourceUtil.getStyleableIntArray(context, "LTPercentLayout");
                LOG.e(TAG, "MResource.getStyleableIntArray == " + Arrays.toString(cachedStyleable));
            }
        }

        // This order defines the indices getAttrIndex returns when reflection is off; an attr that
        // cannot be resolved contributes a 0 entry.
        if (cachedStyleable == null) {
            cachedStyleable = new int[]{
                    getAttrId(context, "lt_layout_heightPercent"),
                    getAttrId(context, "lt_layout_marginBottomPercent"),
                    getAttrId(context, "lt_layout_marginEndPercent"),
                    getAttrId(context, "lt_layout_marginLeftPercent"),
                    getAttrId(context, "lt_layout_marginPercent"),
                    getAttrId(context, "lt_layout_marginRightPercent"),
                    getAttrId(context, "lt_layout_marginStartPercent"),
                    getAttrId(context, "lt_layout_marginTopPercent"),
                    getAttrId(context, "lt_layout_maxHeightPercent"),
                    getAttrId(context, "lt_layout_maxWidthPercent"),
                    getAttrId(context, "lt_layout_minHeightPercent"),
                    getAttrId(context, "lt_layout_minWidthPercent"),
                    getAttrId(context, "lt_layout_paddingBottomPercent"),
                    getAttrId(context, "lt_layout_paddingLeftPercent"),
                    getAttrId(context, "lt_layout_paddingPercent"),
                    getAttrId(context, "lt_layout_paddingRightPercent"),
                    getAttrId(context, "lt_layout_paddingTopPercent"),
                    getAttrId(context, "lt_layout_textSizePercent"),
                    getAttrId(context, "lt_layout_widthPercent")
            };
            LOG.e(TAG, "new int[] == " + Arrays.toString(cachedStyleable));
        }

        return cachedStyleable;
    }

    public static int getAttrIndex(Context context, String name) {
        if (useStyleableLookup) {
            return ResourceUtil.getStyleableIntArrayIndex(context, name);
        }

        // Strips the styleable prefix, so LTPercentLayout_lt_layout_widthPercent becomes
        // lt_layout_widthPercent, whose ID is then searched for in the array.
        int attr = getAttrId(context, name.replaceAll("LTPercentLayout_", ""));

        int[] attrs = getStyleableIntArray(context);
        for (int i = 0, len = attrs.length; i < len; i++) {
            // Returns the first matching position: for lt_layout_widthPercent, the nineteenth
            // entry, that is 18. An unmatched ID falls through to 0.
            if (attr == attrs[i]) return i;
        }
        return 0;
    }

    private static int getAttrId(Context context, String key) {
        int responseId = 0;
        responseId = context.getResources().getIdentifier(key, ATTR_TYPE, context.getPackageName());
        if (responseId == 0) {
            // The second try uses the qualified package:attr/name form with null type and package.
            String uri = context.getPackageName() + ":attr/" + key;
            responseId = context.getResources().getIdentifier(uri, null, null);
        }
        if (responseId == 0) {
            LOG.e(TAG, "错误：StyleableUtil.getAttrId: " + key);
        }
        return responseId;
    }
}

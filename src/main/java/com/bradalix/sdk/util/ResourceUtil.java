/*
 * Resolves Android resource IDs from string names at runtime. It looks first in the host app's
 * package through Resources.getIdentifier and, when that yields 0, reflects on the SDK's own R
 * nested classes. getId, getDrawableId, getStyleId and getColorId share that fallback through
 * getResourceId, while getLayoutId looks only in the host package. The styleable lookups read
 * int[] or int fields from the host's R$styleable, then from the SDK's. Missing resources come
 * back as 0, or null for arrays, with a log entry instead of an exception.
 */
package com.bradalix.sdk.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceUtil {
    private static final String TAG = "com.bradalix.sdk.util.e";

    /**
     * Type names serve both as getIdentifier's type argument and as the simple name of R's nested
     * class, so one string covers both lookups.
     */
    private static final String layoutType = "layout";
    private static final String idType = "id";
    private static final String drawableType = "drawable";
    private static final String styleType = "style";
    private static final String colorType = "color";
    /**
     * Package whose R class is the fallback source; if SDK resources are generated under another
     * package, every fallback returns 0.
     */
    private static final String sdkPackageName = "com.bradalix.sdk";

    public static int getId(Context context, String key) {
        return getResourceId(context, key, idType);
    }

    public static int getLayoutId(Context context, String key) {
        String packName = context.getPackageName();
        int lid = 0;
        // The qualified form lets getIdentifier run with null type and package; for example, key
        // "main" in package a.b becomes "a.b:layout/main".
        String uri = packName + ":layout/" + key;
        lid = context.getResources().getIdentifier(uri, null, null);
        // Unlike the other getters, there is no SDK R fallback here; the log only records the 0.
        if (lid == 0) {
            Log.e(TAG, "错误：" + lid);
        }
        return lid;
    }

    public static int getDrawableId(Context context, String key) {
        return getResourceId(context, key, drawableType);
    }

    public static int getStyleId(Context context, String key) {
        return getResourceId(context, key, styleType);
    }

    public static int getColorId(Context context, String key) {
        return getResourceId(context, key, colorType);
    }

    /**
     * 获取资源ID
     *
     * @param context  上下文
     * @param key      资源标识Key
     * @param resource 资源类型
     */
    private static int getResourceId(Context context, String key, String resource) {
        int responseId = 0;
        String packName = context.getPackageName();
        // getIdentifier returns 0 when the name is absent from the host package, which triggers
        // the reflective fallback.
        responseId = context.getResources().getIdentifier(key, resource, packName);
        if (responseId == 0) {
            Log.e(TAG, context.getPackageName() + ".R." + resource + "." + key);
            responseId = getResourceFromSdkR(resource, key);
        }
        return responseId;
    }

    private static int getResourceFromSdkR(String resource, String key) {
        int responseId;
        try {
            // Reflection names nested classes with '$', for example
            // "com.bradalix.sdk.R$drawable".
            String RResource = sdkPackageName + ".R$" + resource;
            Class<?> clazz = Class.forName(RResource);
            Field field = clazz.getField(key);
            // R fields are static, so getInt ignores the object passed in.
            responseId = field.getInt(clazz);// 获取资源ID
        } catch (Exception e) {
            // A missing class or field, or a field that is not an int, all end as 0 with a log
            // entry.
            responseId = 0;
            Log.e(TAG, "缺少" + key + "文件!");
        }
        return responseId;
    }

    public static int[] getStyleableIntArray(Context context, String key) {
        if (context == null) {
            return null;
        }
        int[] responseId = null;
        try {
            // Styleable arrays are read reflectively from the host's R$styleable first; any
            // failure there, including a missing class, falls back to the SDK's class.
            String RResource = context.getPackageName() + ".R$styleable";
            Class<?> clazz = Class.forName(RResource);
            Field field = clazz.getDeclaredField(key);
            responseId = (int[]) field.get(null);//获取int[]资源
        } catch (Throwable e) {
            try {
                String sdkRResource = sdkPackageName + ".R$styleable";
                Class<?> sdkClazz = Class.forName(sdkRResource);
                Field sdkField = sdkClazz.getDeclaredField(key);
                responseId = (int[]) sdkField.get(null);//获取int[]资源
            } catch (Throwable ex) {
                // When both lookups fail, the method returns null, so callers must handle a null
                // array.
                Log.e(TAG, "StyleableIntArray Name:" + key);
            }
        }
        return responseId;
    }

    public static int getStyleableIntArrayIndex(Context context, String key) {
        if (context == null) {
            return 0;
        }
        int responseId = 0;
        try {
            String RResource = context.getPackageName() + ".R$styleable";
            Class<?> clazz = Class.forName(RResource);
            Field field = clazz.getDeclaredField(key);
            // get returns a boxed value that is unboxed through the Integer cast; a field of
            // another type throws and the SDK's R is tried next.
            responseId = (Integer) field.get(null);//获取int资源
        } catch (Throwable e) {
            try {
                String sdkRResource = sdkPackageName + ".R$styleable";
                Class<?> sdkClazz = Class.forName(sdkRResource);
                Field sdkField = sdkClazz.getDeclaredField(key);
                responseId = (Integer) sdkField.get(null);//获取int资源
            } catch (Throwable ex) {
                // When both lookups fail, the result is 0, the same value as a real first index.
                Log.e(TAG, "StyleableIntArrayIndex Name:" + key);
            }
        }
        return responseId;
    }
}

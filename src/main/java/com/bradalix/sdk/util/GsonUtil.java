/*
 * Thin wrapper over one shared Gson instance that turns objects into JSON and JSON back into an
 * object or a list.
 */
package com.bradalix.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json 与对象互转. An empty text gives null, which callers read as "nothing saved".
 */
public class GsonUtil {

    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String bean2Json(Object object) {
        return gson.toJson(object);
    }

    public static <T> T json2Bean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    /**
     * The TypeToken keeps the element type that erasure would lose, e.g. new
     * TypeToken<List<Foo>>(){}.
     */
    public static <T> List<T> json2List(String json, TypeToken<List<T>> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, typeToken.getType());
    }
}

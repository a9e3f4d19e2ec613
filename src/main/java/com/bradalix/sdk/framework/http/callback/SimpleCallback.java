/*
 * Finds T once, in the constructor, from the concrete subclass's generic superclass, then decodes
 * data into it on each successful answer.
 */
package com.bradalix.sdk.framework.http.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gets the answer's data decoded by Gson into T, the type argument of the subclass. onSuccess(T,
 * msg) is the one called; by default it passes on to onSuccess(T).
 */
public abstract class SimpleCallback<T> extends RequestCallback {

    private static final Gson GSON = new Gson();

    private final Type type;

    public SimpleCallback() {
        Type superclass = getClass().getGenericSuperclass();
        // For example, new ResultCallback<PayConfig>() {} yields PayConfig. A subclass whose
        // direct superclass has no type argument falls back to Object, and Gson then produces maps
        // and lists.
        if (superclass instanceof ParameterizedType) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            type = Object.class;
        }
    }

    @Override
    protected void onData(String body, JsonElement data, String msg) {
        T result;
        try {
            // A null or absent data decodes to null rather than failing, while a shape that does
            // not match T ends as onError(1).
            result = GSON.fromJson(data, type);
        } catch (Exception e) {
            onError(1, "数据解析错误");
            return;
        }
        onSuccess(result, msg);
    }

    public void onSuccess(T data, String msg) {
        onSuccess(data);
    }

    public abstract void onSuccess(T data);
}

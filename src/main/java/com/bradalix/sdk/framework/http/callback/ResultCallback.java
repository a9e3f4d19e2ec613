package com.bradalix.sdk.framework.http.callback;

/**
 * The same callback as SimpleCallback, under the name SDKManager uses.
 */
public abstract class ResultCallback<T> extends SimpleCallback<T> {
}

/*
 * FacebookCallback already supplies onSuccess, onCancel and onError, typed here to Sharer.Result.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Facebook share result, plus onFailed for the checks that stop a share before it opens.
 */
public interface FaceBookShareListener extends FacebookCallback<Sharer.Result> {

    void onFailed(String msg);
}

/*
 * Adds one method to the Facebook SDK's FacebookCallback, which already brings onSuccess, onCancel
 * and onError for the friend-finder dialog.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookCallback;
import com.facebook.gamingservices.FriendFinderDialog;

/**
 * Facebook friend-finder result, plus onFailed for the checks that stop an invite before it opens.
 */
public interface FaceBookInviteListener extends FacebookCallback<FriendFinderDialog.Result> {

    void onFailed(String msg);
}

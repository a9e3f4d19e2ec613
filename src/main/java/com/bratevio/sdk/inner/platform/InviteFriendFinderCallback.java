/*
 * Receives the FriendFinderDialog outcome after InviteLoginCallback has logged in to Facebook. It
 * forwards each outcome to that callback's invite listener and, on success, reports the invite to
 * the game service with the token and user id captured at login.
 */
package com.bratevio.sdk.inner.platform;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;

class InviteFriendFinderCallback implements FacebookCallback<FriendFinderDialog.Result> {
    final InviteLoginCallback loginCallback;
    final String token;
    final String userId;

    InviteFriendFinderCallback(InviteLoginCallback loginCallback, String token, String userId) {
        this.loginCallback = loginCallback;
        this.token = token;
        this.userId = userId;
    }

    public void onSuccess(FriendFinderDialog.Result result) {
        if (loginCallback.listener != null) {
            loginCallback.listener.onSuccess(result);
        }
        // serverId and roleId come from the original inviteFriends call, through loginCallback.
        ControlCenter.gameService.updateFbInviteUser(loginCallback.center.facebookAppId, token, loginCallback.serverId, loginCallback.roleId, userId);
    }

    public void onCancel() {
        if (loginCallback.listener != null) {
            loginCallback.listener.onCancel();
        }
    }

    public void onError(FacebookException error) {
        if (loginCallback.listener != null) {
            loginCallback.listener.onError(error);
        }
    }
}

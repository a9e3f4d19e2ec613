package com.bratevio.sdk.inner.platform;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bratevio.sdk.inner.log.LogUtil;

/**
 * Facebook login callback for inviteFriends when no valid token exists. On success it opens
 * FriendFinderDialog with the new token and user id. Cancel and error only log and clear
 * facebookLogin; the invite listener is not notified.
 */
class InviteLoginCallback implements FacebookCallback<LoginResult> {
    final ControlCenter center;
    final FaceBookInviteListener listener;
    final String serverId;
    final String roleId;

    InviteLoginCallback(ControlCenter center, FaceBookInviteListener listener, String serverId, String roleId) {
        this.center = center;
        this.listener = listener;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        final AccessToken accessToken = loginResult.getAccessToken();
        final String userId = accessToken.getUserId();
        final String token = accessToken.getToken();

        FriendFinderDialog dialog = new FriendFinderDialog(center.activity);

        dialog.registerCallback(center.callbackManager, new InviteFriendFinderCallback(InviteLoginCallback.this, token, userId));
        dialog.show();
    }

    @Override
    public void onCancel() {
        center.session.facebookLogin = false;
        LogUtil.e("登录取消");
    }

    @Override
    public void onError(FacebookException error) {
        LogUtil.e("登录错误:" + error);
        center.session.facebookLogin = false;
        if (error instanceof FacebookAuthorizationException) {

            // 退出当前登录
            LoginManager.getInstance().logOut();
        }

    }
}

package com.bradalix.sdk.android.view;

/**
 * View contract that supplies game, server, channel and role fields.
 */
public interface ChangePasswordView extends DialogView {

    String getGameId();

    String getGameName();

    String getServerId();

    String getChannelId();

    String getRoleName();

    void refreshView();
}

package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager (the Facebook SDK is not served here). A login
 * signs in as one local account: its user id and token are made from the device's ANDROID_ID. The
 * registered callback hears the success on the main thread, as after the real login screen.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback of the next login; a later registration replaces it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    /**
     * Unlike the SDK, which opens its login screen and reports back through
     * CallbackManager.onActivityResult, no screen opens here and the requested permissions are
     * only logged.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String androidId = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        String userId = String.valueOf(UUID.nameUUIDFromBytes(("facebook-user:" + androidId).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        String token = "local-fb-" + UUID.nameUUIDFromBytes(("facebook-token:" + androidId).getBytes(StandardCharsets.UTF_8));
        final AccessToken accessToken = new AccessToken(token, userId);
        final FacebookCallback<LoginResult> loginCallback = callback;
        Log.d("FacebookStandIn", "login " + userId + " " + permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(accessToken);
                if (loginCallback != null) {
                    loginCallback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        // Clears only the token; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}

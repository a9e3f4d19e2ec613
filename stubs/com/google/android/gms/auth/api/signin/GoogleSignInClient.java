package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' sign-in client (Play services are not served here). The
 * sign-in intent opens the stand-in sign-in screen (GoogleSignInActivity), which returns one local
 * account whose id and token are made from the device's ANDROID_ID.
 */
public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String androidId = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        Intent intent = new Intent(activity, GoogleSignInActivity.class);
        GoogleSignInAccount.forDevice(androidId, options).writeTo(intent);
        return intent;
    }

    /**
     * The stand-in keeps no signed-in state, so signing out is done at once.
     */
    public Task<Void> signOut() {
        return new Task<Void>();
    }
}

package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/**
 * Stand-in for Google Play services' GoogleSignIn (Play services are not served here).
 */
public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}

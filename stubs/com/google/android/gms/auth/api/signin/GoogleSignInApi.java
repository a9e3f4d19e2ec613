package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google Play services' sign-in API (Play services are not served here): reads the
 * account that the stand-in sign-in screen (GoogleSignInActivity) returned.
 */
public class GoogleSignInApi {

    /**
     * A successful result when data carries an account, else a failed one without an account
     * (for example when the sign-in was cancelled and data is null).
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignInAccount.fromIntent(data));
    }
}

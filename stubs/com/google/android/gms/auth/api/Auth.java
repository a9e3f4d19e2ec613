package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google Play services' Auth entry point (Play services are not served here).
 */
public class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}

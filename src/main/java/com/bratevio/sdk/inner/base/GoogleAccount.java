/*
 * Carries the profile and token fields of a signed-in Google account, set once in the constructor
 * and otherwise exposed only through getId and a JSON-like toString.
 */
package com.bratevio.sdk.inner.base;

import android.net.Uri;

import java.util.Set;

public class GoogleAccount {
    /**
     * The fields are package-private, so other classes in this package can read them directly.
     */
    String displayName;
    String familyName;
    String givenName;
    String email;
    String id;
    String idToken;
    String serverAuthCode;
    Set grantedScopes;

    Uri photoUrl;

    public GoogleAccount(String displayName, String familyName, String givenName, String email, String id, String idToken, String serverAuthCode, Set grantedScopes,  Uri photoUrl) {
        this.displayName = displayName;
        this.familyName = familyName;
        this.givenName = givenName;
        this.email = email;
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = grantedScopes;
        this.photoUrl = photoUrl;
    }


    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Values are inserted without escaping. A null field prints as the text null inside
        // quotes, and grantedScopes appears as the Set's own toString text, such as [a, b],
        // wrapped in quotes.
        return "{" +
                "\"displayName\":\"" + displayName + '\"' +
                ",\"familyName\":\"" + familyName + '\"' +
                ",\"givenName\":\"" + givenName + '\"' +
                ",\"email\":\"" + email + '\"' +
                ",\"id\":\"" + id + '\"' +
                ",\"idToken\":\"" + idToken + '\"' +
                ",\"serverAuthCode\":\"" + serverAuthCode + '\"' +
                ",\"grantedScopes\":\"" + grantedScopes + '\"' +
                ",\"photoUrl\":\"" + photoUrl + '\"' +
                '}';
    }
}

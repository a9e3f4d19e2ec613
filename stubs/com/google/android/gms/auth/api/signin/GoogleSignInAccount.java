package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play services' signed-in account (Play services are not served here). The
 * one local account is made from the device's ANDROID_ID; it travels in the sign-in intent.
 */
public class GoogleSignInAccount {

    private static final String EXTRA_ID = "googleSignIn.id";
    private static final String EXTRA_EMAIL = "googleSignIn.email";
    private static final String EXTRA_DISPLAY_NAME = "googleSignIn.displayName";
    private static final String EXTRA_GIVEN_NAME = "googleSignIn.givenName";
    private static final String EXTRA_FAMILY_NAME = "googleSignIn.familyName";
    private static final String EXTRA_ID_TOKEN = "googleSignIn.idToken";

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String idToken;

    private GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.idToken = idToken;
    }

    /**
     * The local account of the device with this ANDROID_ID, with the parts that options ask for.
     */
    static GoogleSignInAccount forDevice(String androidId, GoogleSignInOptions options) {
        // The id is set whether or not requestId was called, and no Google account is looked up,
        // unlike Play services, where getId is null without requestId.
        String id = String.valueOf(UUID.nameUUIDFromBytes(("google-user:" + androidId).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        String email = options.email ? "player" + id + "@local.invalid" : null;
        String idToken = options.serverClientId == null ? null
                : "local-google-" + UUID.nameUUIDFromBytes((options.serverClientId + ":" + androidId).getBytes(StandardCharsets.UTF_8));
        if (options.profile) {
            return new GoogleSignInAccount(id, email, "Player " + id, "Player", id, idToken);
        }
        return new GoogleSignInAccount(id, email, null, null, null, idToken);
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
        intent.putExtra(EXTRA_GIVEN_NAME, givenName);
        intent.putExtra(EXTRA_FAMILY_NAME, familyName);
        intent.putExtra(EXTRA_ID_TOKEN, idToken);
    }

    /**
     * The account that intent carries, or null when it carries none.
     */
    static GoogleSignInAccount fromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_EMAIL),
                intent.getStringExtra(EXTRA_DISPLAY_NAME), intent.getStringExtra(EXTRA_GIVEN_NAME),
                intent.getStringExtra(EXTRA_FAMILY_NAME), intent.getStringExtra(EXTRA_ID_TOKEN));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * The stand-in asks for no server auth code.
     */
    public String getServerAuthCode() {
        return null;
    }

    /**
     * Derived from which fields are set, not from the scopes the user granted as in Play services.
     */
    public Set<Scope> getGrantedScopes() {
        Set<Scope> scopes = new HashSet<>();
        scopes.add(new Scope("openid"));
        if (email != null) {
            scopes.add(new Scope("email"));
        }
        if (displayName != null) {
            scopes.add(new Scope("profile"));
        }
        return scopes;
    }

    /**
     * The local account has no photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}

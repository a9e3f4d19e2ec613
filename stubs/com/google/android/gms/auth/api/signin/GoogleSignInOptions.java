package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' sign-in options (Play services are not served here).
 */
public class GoogleSignInOptions {

    /**
     * Requests nothing here, unlike Play services, whose DEFAULT_SIGN_IN asks for the user id and
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null, false);

    final boolean email;
    final boolean profile;
    final String serverClientId;
    final boolean id;

    private GoogleSignInOptions(boolean email, boolean profile, String serverClientId, boolean id) {
        this.email = email;
        this.profile = profile;
        this.serverClientId = serverClientId;
        this.id = id;
    }

    public static class Builder {
        private boolean email;
        private boolean profile;
        private String serverClientId;
        private boolean id;

        public Builder(GoogleSignInOptions options) {
            this.email = options.email;
            this.profile = options.profile;
            this.serverClientId = options.serverClientId;
            this.id = options.id;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, profile, serverClientId, id);
        }
    }
}

package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (the Facebook SDK is not served here). The
 * stand-in login, share and friend-finder dialogs answer their callbacks directly, without an
 * activity result, so no activity result is ever Facebook's.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here, while the SDK's manager returns true for its own request
                    // codes.
                    return false;
                }
            };
        }
    }
}

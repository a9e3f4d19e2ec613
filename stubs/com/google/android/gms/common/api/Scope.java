package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' OAuth scope (Play services are not served here).
 */
public class Scope {

    /**
     * There is no equals here; Play services' Scope compares by URI.
     */
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}

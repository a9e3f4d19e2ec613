/*
 * BASIC is the only setting that writes anything, and it never logs headers or bodies.
 */
package com.bradalix.sdk.framework.http.logging;

/**
 * How much LoggingInterceptor writes: NONE nothing, BASIC the request line and the answer's status.
 */
public enum Level {
    NONE,
    BASIC
}

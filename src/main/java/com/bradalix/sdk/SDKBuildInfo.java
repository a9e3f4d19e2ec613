/*
 * Compile-time constants for this build: a release build with debug off, an empty channel, and
 * version name 1.0.2 with version code 3.
 */
package com.bradalix.sdk;

public final class SDKBuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.bradalix.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.2";
}

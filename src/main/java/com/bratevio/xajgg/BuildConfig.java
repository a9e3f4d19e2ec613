package com.bratevio.xajgg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratevio.xajgg";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.33457";
  public static final int VERSION_CODE = 33457;
}

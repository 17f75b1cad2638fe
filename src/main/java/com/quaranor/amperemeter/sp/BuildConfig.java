package com.quaranor.amperemeter.sp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quaranor.amperemeter.sp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.8";
  public static final int VERSION_CODE = 8;
}

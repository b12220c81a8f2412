package com.solvito.wantiku;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvito.chengrenGK";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "WTK_z_chengrenGK";
  public static final int VERSION_CODE = 5910;
  public static final String VERSION_NAME = "5.9.1.0-release";
  public static final boolean enableDebugLog = false;
  public static final Integer evnIndex = 1;
}

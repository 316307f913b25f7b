package com.obvono.m4jam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "app.engage.ipeople";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ipeople";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.1.12";
  // Fields from product flavor: ipeople
  public static final String SERVER_URL = "http://server.example";
}

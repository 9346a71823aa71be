package com.welvivik.serviceexpert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.smartlink.qqExpert";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 24000;
  public static final String VERSION_NAME = "2.4.0";
  // Fields from build type: release
  public static final Boolean BUGLY_DEBUG = false;
  public static final String HOST_FILE_UPLOAD = "https://files.example/app/fsm";
  public static final String HOST_UPDATE = "https://updates.example:5247/v1/app_version_update";
  public static final Integer PUSH_APPKEY = 0;
  public static final String RXD_APPID = "YOUR_RXD_APP_ID";
  public static final String server_url = "https://api.example:8081/api";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}

package com.miredor.alarmclock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miredor.alarmclock";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "yingyongbao";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean LOG_ENABLED = false;
  public static final String CHANNEL_BAIDU = "baidu";
  public static final boolean TEST_ENABLED = false;
  public static final boolean BETA_ENABLED = false;
}

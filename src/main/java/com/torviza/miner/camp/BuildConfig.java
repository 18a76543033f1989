package com.torviza.miner.camp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torviza.miner.camp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "0.6.2";
}

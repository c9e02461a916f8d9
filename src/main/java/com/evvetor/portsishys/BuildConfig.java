package com.evvetor.portsishys;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.evvetor.portsishys";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1432;
  public static final String VERSION_NAME = "14.3.4";
}

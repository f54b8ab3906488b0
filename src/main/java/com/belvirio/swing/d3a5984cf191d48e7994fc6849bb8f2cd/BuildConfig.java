package com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3008;
  public static final String VERSION_NAME = "";
  public static final long _BUILDINFO_TIMESTAMP = 1615431872766L;
}

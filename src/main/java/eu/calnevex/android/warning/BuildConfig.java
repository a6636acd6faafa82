package eu.calnevex.android.warning;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "eu.calnevex.android.warning";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gps";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "3.0.0";
}

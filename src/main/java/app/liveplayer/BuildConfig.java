package app.liveplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evmeto.module.liveplayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "market";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_NUMBER = "562";
  public static final String EXTRA = "";
  public static final boolean TEST_FLAG = false;
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.evmeto.module.liveplayer";
}

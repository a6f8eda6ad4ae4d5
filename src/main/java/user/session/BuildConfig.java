package user.session;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evmeto.module.user";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.evmeto.module.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "market";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean IS_OFFLINE = false;
}

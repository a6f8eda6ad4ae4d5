package app.util2;

import app.base.AppContext;

import douyu.tv.air.secret.SecretUtilRush;

public class AppConfig {
  public static final String PACKAGE_NAME = "com.evmeto.rush";
  static {
    init();
  }

  public static void init() {
    loadKeys();
  }

  public static String BUGLY_KEY;
  public static String UMENG_KEY;
  public static String SINA_APP_ID;
  public static String SINA_APP_KEY;
  public static String QQ_APP_ID;
  public static String QQ_APP_KEY;
  public static String WX_APP_ID;
  public static String WX_APP_KEY;
  public static String APP_NAME;
  public static String PROVIDER_AUTHORITY;

  public static void loadKeys() {
    BUGLY_KEY = SecretUtilRush.getBuglyKey(AppContext.application);
    UMENG_KEY = SecretUtilRush.getUMKey(AppContext.application);
    SINA_APP_ID = SecretUtilRush.getSinaAppId(AppContext.application);
    SINA_APP_KEY = SecretUtilRush.getSinaAppKey(AppContext.application);
    QQ_APP_ID = SecretUtilRush.getQQAppId(AppContext.application);
    QQ_APP_KEY = SecretUtilRush.getQQAppKey(AppContext.application);
    WX_APP_ID = SecretUtilRush.getWxAppId(AppContext.application);
    WX_APP_KEY = SecretUtilRush.getWxAppKey(AppContext.application);
    // These two values are fixed here and are not read from SecretUtilRush.
    PROVIDER_AUTHORITY = "com.evmeto.rush.provider";
    APP_NAME = "DyRush";
  }

}

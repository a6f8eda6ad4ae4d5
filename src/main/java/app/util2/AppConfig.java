/*
 * Holds keys for third-party SDKs in mutable static fields, which are filled when the class is
 * first loaded. Each key is read from a secret helper, which is passed the application reference
 * held by app.context.AppConfig at that moment. PROVIDER_AUTHORITY and APP_NAME are plain literals
 * assigned in the same pass.
 */
package app.util2;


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

  /**
   * It is public, so callers can run it again; each call re-reads every key and overwrites all ten
   * fields.
   */
  public static void loadKeys() {
    BUGLY_KEY = SecretUtilRush.getBuglyKey(app.context.AppConfig.application);
    UMENG_KEY = SecretUtilRush.getUMKey(app.context.AppConfig.application);
    SINA_APP_ID = SecretUtilRush.getSinaAppId(app.context.AppConfig.application);
    SINA_APP_KEY = SecretUtilRush.getSinaAppKey(app.context.AppConfig.application);
    QQ_APP_ID = SecretUtilRush.getQQAppId(app.context.AppConfig.application);
    QQ_APP_KEY = SecretUtilRush.getQQAppKey(app.context.AppConfig.application);
    WX_APP_ID = SecretUtilRush.getWxAppId(app.context.AppConfig.application);
    WX_APP_KEY = SecretUtilRush.getWxAppKey(app.context.AppConfig.application);
    PROVIDER_AUTHORITY = "com.evmeto.rush.provider";
    APP_NAME = "DyRush";
  }

}

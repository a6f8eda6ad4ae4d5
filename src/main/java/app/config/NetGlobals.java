/*
 * Process-wide defaults that NetInitializer.init overwrites with the matching NetConfig values,
 * including nulls and zeros.
 */
package app.config;

public class NetGlobals {

    public static String clientType = "android1";
    public static int versionCode = 0;
    public static int retryCount = 1;
    public static long cacheExpiryMs = NetConstants.CACHE_EXPIRY_MS;
    public static String sysId;
}

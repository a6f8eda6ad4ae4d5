/*
 * Shared string constants: two app keys, an analytics ID and four platform type codes.
 */
package app.liveplayer;

public interface AppKeys {
  String PRIMARY_APP_KEY = "100700E01001.3.1";

  String SECONDARY_APP_KEY = "100700E01001.1.1";

  String ANALYTICS_ID = "7113226";

  String PLATFORM_TYPE_ANDROID = "4";
  String PLATFORM_TYPE_OTHER = "3";
  String PLATFORM_TYPE_FIRST = "1";
  String PLATFORM_TYPE_SECOND = "2";
}

/*
 * Constant names for the splash config store scope and a first-run flag key.
 */
package app.splash;

public class SplashKeys {
  public static final String SCOPE = "splash";
  public static final String RUN_FIRST_KEY = "runFirst_440";
}

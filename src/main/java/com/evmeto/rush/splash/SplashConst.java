/*
 * Holds the preference file name and the first-run key used by splash code.
 */
package com.evmeto.rush.splash;

public class SplashConst {

    public static final String SPLASH_SP_NAME = "splash";
    public static final String RUN_FIRST_KEY = "runFirst_440";
}

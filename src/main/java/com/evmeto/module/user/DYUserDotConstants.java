/*
 * Holds three fixed dot code strings as interface constants.
 */
package com.evmeto.module.user;

public interface DYUserDotConstants {
    String myPageDotCode= "100700801001.1.1";
    String dotCodeFirst="100700D02.1.1";
    String dotCodeThird="100700D02.3.1";
}

/*
 * Declares the two constants ON_EVENT and ON_LAUNCHER.
 */
package com.evmeto.lib.hawkeye.business;

public enum BusinessUploadType {

        ON_EVENT,
        ON_LAUNCHER;
}

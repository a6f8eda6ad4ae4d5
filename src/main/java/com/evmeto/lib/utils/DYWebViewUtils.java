/*
 * Returns the JVM's http.agent system property, or the empty string if reading it throws.
 */
package com.evmeto.lib.utils;

public class DYWebViewUtils {
    public static String getUserAgent() {
        String ua = "";
        try {
            ua = System.getProperty("http.agent");
        } catch (Exception e) {
        }
        return ua;
    }
}

/*
 * Callback that receives a string value and answers with a boolean.
 */
package com.evmeto.sdk.net2;

public interface DYNetConfigCallback {
    boolean configCallback(String value);
}

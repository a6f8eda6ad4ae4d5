/*
 * An empty public class with no fields or methods declared.
 */
package com.evmeto.rush.roomlist;

public class ProviderUtils {
}

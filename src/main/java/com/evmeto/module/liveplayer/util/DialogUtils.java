/*
 * Declares an empty utility class with no members.
 */
package com.evmeto.module.liveplayer.util;

public class DialogUtils {
}

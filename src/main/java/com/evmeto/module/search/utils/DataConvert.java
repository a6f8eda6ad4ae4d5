/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.evmeto.module.search.utils;

public class DataConvert {
}

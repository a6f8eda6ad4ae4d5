/*
 * An unchecked exception type with no fields or constructors of its own, so only its class
 * identifies it.
 */
package com.evmeto.sdk.net.cache;

public class NoCacheException extends RuntimeException{
}

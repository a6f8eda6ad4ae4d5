/*
 * Converts a finished measurement record into a caller-chosen type T.
 */
package com.evmeto.sdk.net2.eventlistener;

public interface DYNetworkInfoAdapter<T> {
    T convert(DYNetworkInfo networkInfo);
}

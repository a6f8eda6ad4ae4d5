/*
 * Holds the default queue type value, 1, as an interface constant.
 */
package com.evmeto.module.base.common;

public interface QueueType {
    int defaultQueueType = 1;
}

/*
 * Supplies an event's id, name, app key, extra info, timestamp, and a payload built from Dot
 * lists.
 */
package com.evmeto.dot.sdk.callback;

import com.evmeto.dot.sdk.Dot;

import java.util.List;

/**
 * 埋点事件监听
 */
public interface PointInitListenter {

    String getEventId();

    String getName();

    String getAppKey();

    String getExtraInfo();

    String buildPayload(List<Dot> list);

    long getTimestamp();
}

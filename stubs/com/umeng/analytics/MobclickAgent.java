// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (no registry serves it).
// Keeps what it was told in memory (events, pages, session state); sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** Each event as "id" or "id {attributes}" (with "=value" for onEventValue). */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Pages started and not yet ended. */
    public static final List<String> openPages = Collections.synchronizedList(new ArrayList<>());
    public static volatile boolean resumed;
    public static volatile PageMode pageMode = PageMode.AUTO;

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        events.add(eventId + " " + map + "=" + value);
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void onPageStart(String page) {
        openPages.add(page);
    }

    public static void onPageEnd(String page) {
        openPages.remove(page);
    }

    public static void onKillProcess(Context context) {
        resumed = false;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}

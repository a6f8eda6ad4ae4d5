/*
 * Fetches a server timestamp once and anchors it to the device's elapsed-since-boot clock, so
 * later reads report server time without another request. syncServerTime sets serverTime and
 * deviceRunningTime together. The getters add the elapsed time since then, or fall back to local
 * time while either value is still 0.
 */
package com.evmeto.sdk.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.utils.LogFormatUtils;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

/**
 * 本地时间与服务器时间同步工具
 */
public class DYNetTime {

    public static final long INVALID_TIME = -999;
    private static long offsetSeconds = INVALID_TIME;

    /**
     * 服务器时间
     */
    private static long serverTime = 0;

    /**
     * 开机时间
     */
    private static long deviceRunningTime = 0;
    private static int syncCount = 0;

    interface TimeApi {
        @GET("/lapi/authority/timestamp")
        Observable<String> fetchTimestamp(@Query("host") String host, @Query("retryTimes") int retryTimes);
    }

    public static void syncServerTime(final OnCheckComplteListener listener) {
        TimeApi service = ServiceGenerator.createAsync(TimeApi.class);
        // The request passes the current videoApiHost and a retry count of 3 as query parameters,
        // so it uses whichever host applyRunModeHosts last set.
        Observable<String> observable = service.fetchTimestamp(DYHostAPI.videoApiHost, 3);

        observable.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the listener is still told that the sync finished, and the earlier
                // time values are kept.
                if (listener != null) {
                    listener.onSyncComplete();
                }
            }

            @Override
            public void onNext(String s) {
                onTimeReceived(s);
            }

            public void onTimeReceived(String timestamp) {
                // Offset is server seconds minus local epoch seconds, so a server time of 1005
                // against a local time of 1000 gives 5.
                offsetSeconds = parseServerTime(timestamp) - System.currentTimeMillis() / 1000;
                serverTime = parseServerTime(timestamp);
                // elapsedRealtime counts from boot and ignores wall-clock changes, so later reads
                // measure time since this sync regardless of the device clock.
                deviceRunningTime = SystemClock.elapsedRealtime();
                DyNetworkBusinessManager.notifyLogUpload(LogFormatUtils.logField("initServerTime",serverTime + "").put("initDeviceRunningTime",deviceRunningTime).toJsonString());


                if (listener != null) {
                    listener.onSyncComplete();
                }
            }

        });
    }


    public interface OnCheckComplteListener {
        public void onSyncComplete();
    }

    private static long parseServerTime(String timestamp) {
        try {
            // Parses the text as a double and rounds up, so 12.3 gives 13 and 12.0 gives 12. Empty
            // or unparsable text gives 0.
            return TextUtils.isEmpty(timestamp) ? 0 : (long) Math.ceil(Double.valueOf(Double.parseDouble(timestamp)));
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * 将本地时间转换为服务器时间
     *
     * @return 单位s
     */
    public static long getServerTimeSeconds() {
        // Until a sync stores non-zero values, including when parsing yielded 0, this returns
        // local time instead.
        if (serverTime == 0 || deviceRunningTime == 0) {
            DyNetworkBusinessManager.notifyLogUpload("initServerTime or initDeviceRunningTime is 0");
            return System.currentTimeMillis() / 1000;
        }
        long diff = SystemClock.elapsedRealtime() - deviceRunningTime;

        // Elapsed milliseconds are truncated to whole seconds: a serverTime of 1000 with 2500 ms
        // since the sync gives 1002.
        return serverTime + diff / 1000;
    }

    /**
     * 将本地时间转换为服务器时间
     *
     * @return 单位ms
     */
    public static long getServerTimeMillis() {
        if (serverTime == 0 || deviceRunningTime == 0) {
            DyNetworkBusinessManager.notifyLogUpload("initServerTime or initDeviceRunningTime is 0");
            return System.currentTimeMillis();
        }
        long diff = SystemClock.elapsedRealtime() - deviceRunningTime;
        // Keeps the millisecond part of the elapsed time, so 1000 s plus 2500 ms gives 1002500.
        // serverTime itself has only whole-second precision.
        return serverTime * 1000 + diff;
    }


    /**
     * 服务器时间与本地时间的差值，单位 s
     *    服务器时间  = 本地时间 + 差值
     *     差值  = 服务器时间  - 本地时间
     *
     * @return offset , >=0 服务器时间提前于本地时间
     */
    public static long getTimeDriftSeconds() {
        // With a server time of 1002 and a local time of 1000, this returns 2. Before a sync both
        // sides are local time, so the result is 0, or 1 off if a second ticks between the two
        // reads.
        return getServerTimeSeconds() - System.currentTimeMillis() / 1000;
    }

    public static void setOffsetSeconds(long offsetSeconds) {
        DYNetTime.offsetSeconds = offsetSeconds;
    }
}

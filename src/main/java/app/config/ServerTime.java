/*
 * Keeps an estimate of server time by storing one server timestamp together with the device's
 * elapsed-realtime clock at the moment it arrived, then adding the time elapsed since.
 * syncServerTime fetches the timestamp through a background service and sets offset, server time
 * and running time. Until that succeeds, the getters fall back to the local wall clock.
 */
package app.config;

import android.os.SystemClock;
import android.text.TextUtils;

import app.log.Logger;
import net.jalrenix.JsonParams;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

public class ServerTime {
    /**
     * Sentinel for offsetSeconds meaning no offset has been set yet.
     */
    public static final long INVALID_TIME = -999L;

    public static long offsetSeconds = INVALID_TIME;
    public static long serverTimeSeconds = 0;
    public static long deviceRunningTime = 0;
    public static int syncState = 0;

    public static long getCurrentServerTimeMillis() {
        if (serverTimeSeconds != 0 && deviceRunningTime != 0) {
            // Uses elapsedRealtime, which keeps counting in sleep and ignores changes to the wall
            // clock. Example: server time 1000 s, synced at 50,000 ms, now 53,500 ms gives
            // 1,003,500 ms.
            return serverTimeSeconds * 1000 + SystemClock.elapsedRealtime() - deviceRunningTime;
        } else {
            Logger.log("initServerTime or initDeviceRunningTime is 0");
            return System.currentTimeMillis();
        }
    }

    // Server time in seconds, advanced by the elapsed time since the last sync
    public static long getCurrentServerTime() {
        if (serverTimeSeconds != 0 && deviceRunningTime != 0) {
            // The same example gives 1000 + 3500 / 1000 = 1003; integer division drops the partial
            // second.
            return serverTimeSeconds + (SystemClock.elapsedRealtime() - deviceRunningTime) / 1000;
        } else {
            Logger.log("initServerTime or initDeviceRunningTime is 0");
            return System.currentTimeMillis() / 1000;
        }
    }

    public static long getOffsetFromLocal() {
        // Positive when the server clock is ahead of the local one, in whole seconds.
        return getCurrentServerTime() - System.currentTimeMillis() / 1000;
    }

    public static long parseServerTime(String time) {
        return parseSeconds(time);
    }

    public static long getServerTime() {
        return serverTimeSeconds;
    }

    public static long getDeviceRunningTime() {
        return deviceRunningTime;
    }

    public static long setOffsetSeconds(long offset) {
        offsetSeconds = offset;
        return offset;
    }

    public static long setServerTime(long serverTime) {
        serverTimeSeconds = serverTime;
        return serverTime;
    }

    public static long setDeviceRunningTime(long runningTime) {
        deviceRunningTime = runningTime;
        return runningTime;
    }

    // Rounds fractional seconds up; empty or unparsable input yields 0
    public static long parseSeconds(String timeStr) {
        long result = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                // Math.ceil rounds toward positive infinity, so "12.3" gives 13 and "-1.5" gives
                // -1.
                Double timeValue = Math.ceil(Double.valueOf(Double.parseDouble(timeStr)));
                result = timeValue.longValue();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static void syncServerTime(final SyncCallback callback) {
        ServiceFactory.createBackgroundService(TimestampApi.class)
                .getTimestamp(ApiConfig.API_URL, 3)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors leave the stored times unchanged but still signal completion, so
                        // a waiting caller is released either way.
                        if (callback != null) {
                            callback.onSyncFinished();
                        }
                    }

                    @Override
                    public void onNext(String timestamp) {
                        // A timestamp that parses to 0 leaves serverTimeSeconds at 0, so the
                        // getters keep using the local clock.
                        setOffsetSeconds(parseServerTime(timestamp) - System.currentTimeMillis() / 1000);
                        setServerTime(parseServerTime(timestamp));
                        // Running time is taken right after the server time is stored; both must
                        // be non-zero for the getters to use them.
                        setDeviceRunningTime(SystemClock.elapsedRealtime());

                        Logger.log(JsonParams.start("initServerTime", getServerTime() + "")
                                .put("initDeviceRunningTime", getDeviceRunningTime())
                                .toJson());

                        if (callback != null) {
                            callback.onSyncFinished();
                        }
                    }
                });
    }

    public static void setClientOffset(long offset) {
        offsetSeconds = offset;
    }

    public interface SyncCallback {
        void onSyncFinished();
    }

    public interface TimestampApi {
        @GET("/lapi/authority/timestamp")
        Observable<String> getTimestamp(@Query("host") String host, @Query("retryTimes") int retryTimes);
    }
}

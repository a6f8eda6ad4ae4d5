/*
 * Builds two identifiers. One is a random device id kept in a static field once init runs; the
 * other is a Base64 string of device info and app version. The Rx observables read the channel id
 * or that string only when subscribed.
 */
package app.util2;

import android.util.Base64;

import app.config.ServerTime;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.DeviceInfo;

import rx.Observable;
import rx.functions.Func0;

public class DeviceIdHelper {
    public static String deviceId;

   public static void generateDeviceId(){
       // The random part spans 1000 to 9999: Math.random() is below 1, so the cast yields 0 to
       // 8999 before 1000 is added. The server time string follows it.
       deviceId = String.valueOf((int) (Math.random() * 9000.0) + 1000) + ServerTime.getCurrentServerTime();
   }

    public static Observable<String> observeToken() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(ChannelUtils.getChannelId());
            }
        });
    }

    public static Observable<String> observeDeviceId() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(buildDeviceId());
            }
        });
    }

    public static String buildDeviceId() {
        StringBuilder deviceIdBuilder = new StringBuilder()
                .append(DeviceInfo.getDeviceInfo())
                .append("|v").append(AppInfoUtils.getVersionName());

        return new String(Base64.encode(deviceIdBuilder.toString().getBytes(), Base64.NO_WRAP));
    }

    public static void init() {
        generateDeviceId();
    }

    /**
     * Returns null until init or generateDeviceId has run.
     */
    public static String getDeviceId() {
        return deviceId;
    }
}

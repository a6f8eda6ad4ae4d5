/*
 * Contract for both system providers: check feature and permission, start locating with a timeout,
 * then stop.
 */
package app.location2;

import android.content.Context;

/**
 * 定位提供者接口，提供基础的定位能力
 */
public interface LocationProvider {

    void locate(Context context, long timeout, LocationCallback callback);

    boolean hasPermission(Context context);

    boolean hasFeature(Context context);

    void stop(Context context);
}

/*
 * Receives each fix from a provider, or an error code and message when a provider cannot start.
 */
package app.location2;

import android.location.Location;

import com.evmeto.lib.location.core.LocationConstants;

public interface LocationCallback {

    /**
     * 定位成功回调
     */
    void onLocation(Location location);

    /**
     * 开启定位失败回调
     */
    void onError(@LocationConstants.ErrorCode int errorCode, String errorMessage);
}

package com.evmeto.lib.location.core;

import android.content.Context;

/**
 * 提供对定位的控制，比如精度
 */
public abstract class LocationRequest implements RemoveLocationListenerAction {

    /**
     * @param level    定位级别
     * @param interval 定位的时间间隔
     */
    public abstract void setLevelAndInterval(@LocationConstants.LocationLevel int level,
                                             long interval);

    /**
     * 开始定位
     */
    public abstract boolean startLocationUpdates(Context context, LocationListener callback);

    /**
     * 取消监听
     */
    public abstract boolean unregisterListener(LocationListener callback);

}

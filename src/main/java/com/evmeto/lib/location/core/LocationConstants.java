package com.evmeto.lib.location.core;

public class LocationConstants {

    public static boolean enabled;

    /** Set once the location permission has been asked for. */
    public static boolean sCheckedPermission;

    /** Set when the user chose not to be reminded to allow location. */
    public static boolean sIgnoreLocationTips;

    /**
     * Codes are distinct plain ints from 0x01 to 0x08, listed out of numeric order; a new code
     * must not reuse one of them.
     */
    public @interface ErrorCode {
        /**
         * 超时
         */
        int ERROR_TIMEOUT = 0x08;
        /**
         * 权限不足
         */
        int ERROR_NO_PERMISSION = 0x01;
        /**
         * 网络不可用
         */
        int ERROR_NETWORK_UNAVAILABLE = 0x02;
        /**
         * 三方库内部错误
         */
        int ERROR_THIRD_PARTY_SERVER_EXCEPTION = 0x03;
        /**
         * GPS模式不可用，可能GPS开关关闭
         */
        int ERROR_GPS_MODE_UNAVAILABLE = 0x04;
        /**
         * 未知错误
         */
        int ERROR_UNKNOWN = 0x05;
        /**
         * 定位服务不可用
         */
        int ERROR_LOCATION_SERVICE_UNAVAILABLE = 0x06;
        /**
         * 定位开关没有打开
         */
        int LOCATION_IS_CLOSED = 0x07;
    }

    /**
     * 定位回调等级
     */
    public @interface LocationLevel {
        // 汇报原始地理经纬度
        int LEVEL_GEO = 1;
        // 汇报地理经纬度所在地的地址
        int LEVEL_NAME = 2;
        // 汇报行政区
        int LEVEL_ADMIN_AREA = 3;
        // 汇报POI
        int LEVEL_POI = 4;
    }

}

package app.live;

/**
 * 请求码常量定义
 */
public interface RequestCodes {
    /**
     * 位置权限请求码
     */
    int LOCATION_REQUEST_CODE = 0x001;
}

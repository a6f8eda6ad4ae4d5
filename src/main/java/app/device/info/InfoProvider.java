/*
 * Defines the contract each device-info provider implements: a string value plus a readiness
 * check.
 */
package app.device.info;

public interface InfoProvider {
    /**
     * 获取设备信息
     */
    String getInfo();

    /**
     * 是否具备获取条件
     */
    boolean isSupported();
}

/*
 * Declares the host-supplied values the library reads: device id, app key, server time in seconds,
 * channel and server type.
 */
package com.evmeto.lib.elsatix;

import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;

public interface ElsaTixInitCallback {
    /**
     * 相应项目的 设备id
     */
    public String getDeviceId() ;

    public String getAppKey() ;

    /**
     * 服务器时间戳, 单位为秒
     */
    public long getServerTime() ;

    public String getChannel() ;

    public ElsaTixEncryptionUtils.ServerType getServerType() ;
}

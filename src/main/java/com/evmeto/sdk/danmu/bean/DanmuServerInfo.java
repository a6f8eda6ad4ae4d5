package com.evmeto.sdk.danmu.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One danmu server of the room info's "dylist".
 */
public class DanmuServerInfo implements Serializable {

    public String ip;
    public String port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DanmuServerInfo)) {
            return false;
        }
        DanmuServerInfo other = (DanmuServerInfo) o;
        return TextUtils.equals(ip, other.ip) && TextUtils.equals(port, other.port);
    }

    @Override
    public int hashCode() {
        return (ip == null ? 0 : ip.hashCode()) * 31 + (port == null ? 0 : port.hashCode());
    }
}

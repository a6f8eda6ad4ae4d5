package com.evmeto.sdk.danmu.bean;

import java.io.Serializable;

/**
 * A fallback ("Appa") danmu server.
 */
public class AppaServerInfo implements Serializable {

    public String domain;
    public String port;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}

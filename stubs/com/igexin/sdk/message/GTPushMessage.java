// Stand-in for the Getui push SDK's message base (com.igexin.sdk.message.GTPushMessage).
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String clientId;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}

package com.evmeto.lib.hawkeye;

/**
 * What every upload carries about the app and device: app version, client type, device id, user id, phone model, OS version, session and channel.
 */
public class CommonBean {
    public String av;
    public String ct;
    public String d;
    public String i;
    public String pm;
    public String ov;
    public String se;
    public String cha;
}

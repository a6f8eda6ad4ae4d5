/*
 * Java front for the native HTTP DNS resolver. Each method forwards its arguments unchanged to the
 * matching native method on the single TTAHttpDnsJni created in the constructor. The resolver is
 * either standalone or bound to a TTANet's native client, and setHttpClient can swap that client
 * later. The getIp methods return whatever native code gives back: one string or an array of
 * strings.
 */
package com.evmeto.lib.tta;

import android.content.Context;

import com.evmeto.lib.tta.httpdns.TTADegradationFilter;

public final class TTAHttpDns {

    public final TTAHttpDnsJni mHttpDnsJni;

    public TTAHttpDns(Context context) {
        this.mHttpDnsJni = new TTAHttpDnsJni(context);
    }

    /**
     * Shares the given TTANet's native client with the resolver; net must be non-null, since
     * ttaJni() is called on it.
     */
    public TTAHttpDns(Context context, TTANet net) {
        this.mHttpDnsJni = new TTAHttpDnsJni(context, net.ttaJni());
    }

    public String getIpByHostSync(String host, int type) {
        return mHttpDnsJni.native_getIpByHostSync(host, type);
    }

    public String[] getIpsByHostSync(String host, int type) {
        return mHttpDnsJni.native_getIpsByHostSync(host, type);
    }

    /**
     * The IPv4 and IPv6 addresses arrive as single strings, not arrays, and are passed through as
     * they are.
     */
    public void onNetworkChanged(String host, String ipv4s, String ipv6s) {
        mHttpDnsJni.native_onNetworkChanged(host, ipv4s, ipv6s);
    }

    public void setCachedIPEnabled(boolean enabled) {
        mHttpDnsJni.native_setCachedIPEnabled(enabled);
    }

    public void setExpiredIPEnabled(boolean enabled) {
        mHttpDnsJni.native_setExpiredIPEnabled(enabled);
    }

    /**
     * Rebinds the resolver to another TTANet's native client; net must be non-null.
     */
    public void setHttpClient(TTANet net) {
        mHttpDnsJni.native_setHTTPClient(net.ttaJni());
    }

    public void setHttpDnsDegradationFilter(TTADegradationFilter filter) {
        mHttpDnsJni.native_setHttpDnsDegradationFilter(filter);
    }

    public void setPreResolveAfterNetworkChanged(boolean preResolveAfterNetworkChanged) {
        mHttpDnsJni.native_setPreResolveAfterNetworkChanged(preResolveAfterNetworkChanged);
    }

    public void setPreResolveHosts(String[] hosts) {
        mHttpDnsJni.native_setPreResolveHosts(hosts);
    }

    public void setServerTime(long time) {
        mHttpDnsJni.native_setServerTime(time);
    }

    public void setTimeoutInterval(long interval) {
        mHttpDnsJni.native_setTimeoutInterval(interval);
    }
}

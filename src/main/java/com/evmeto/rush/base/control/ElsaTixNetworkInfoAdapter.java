/*
 * Maps a DYNetworkInfo network-event record onto a new NetworkLogBean for the log library. Most
 * fields are copied as they are, while the round-trip and first-pack times are normalised and the
 * network type is turned into a name. convert returns the bean as a plain Object, so callers get
 * it through the DYNetworkInfoAdapter interface.
 */
package com.evmeto.rush.base.control;

import com.evmeto.lib.elsatix.bean.NetworkLogBean;
import com.evmeto.sdk.net.eventlistener.DYTelephonyManager;
import com.evmeto.sdk.net2.eventlistener.DYNetworkInfo;
import com.evmeto.sdk.net2.eventlistener.DYNetworkInfoAdapter;

public class ElsaTixNetworkInfoAdapter implements DYNetworkInfoAdapter {
    @Override
    public Object convert(DYNetworkInfo dyNetworkInfo) {
        return toLogBean(dyNetworkInfo);
    }

    /**
     * Builds a fresh bean on each call. networkInfo must be non-null, because every field is read
     * from it without a check.
     */
    public NetworkLogBean toLogBean(DYNetworkInfo networkInfo) {
        NetworkLogBean networkLogBean = new NetworkLogBean();

        networkLogBean.step = networkInfo.getStep();

        networkLogBean.host = networkInfo.getHost();

        networkLogBean.size = networkInfo.getSize();

        networkLogBean.redirectUrl = networkInfo.getRedirectUrl();

        long roundtripTime = networkInfo.getRoundtripTime();
        // Any negative round-trip value is stored as -1. For example, -7 becomes -1, while 0 and
        // positive values pass through unchanged.
        networkLogBean.roundtripTime = roundtripTime < 0 ? -1 : roundtripTime;

        long tt = networkInfo.getFirstPackDuration();
        long ttx = networkInfo.getReadBodyDuration();

        // firstPackTime is the sum of tt and ttx, so 120 and 30 give 150. A sum below zero is
        // stored as -1.
        long firstPackTime = tt + ttx;
        networkLogBean.firstPackTime = firstPackTime < 0 ? -1 : firstPackTime;
        // The numeric network type is stored as the name DYTelephonyManager gives for it.
        networkLogBean.networkType = DYTelephonyManager.networkTypeName(networkInfo.getNetworkType());

        networkLogBean.code = networkInfo.getCode();
        networkLogBean.businessId = networkInfo.getBusinessId();

        networkLogBean.httpDnsHit = networkInfo.getHttpDnsHit();

        networkLogBean.multiThread = networkInfo.getMultiThread();

        networkLogBean.endpoint = networkInfo.getEndpoint();

        networkLogBean.serverAddress = networkInfo.getServerAddress();

        // dnsStartTime is set only when present, as its string form. Otherwise the bean keeps its
        // default value for that field.
        if (networkInfo.getDnsStartTime() != null) {
            networkLogBean.dnsStartTime = networkInfo.getDnsStartTime().toString();

        }

        networkLogBean.resolvedIp = networkInfo.getResolvedIp();

        networkLogBean.path = networkInfo.getPath();
        return networkLogBean;
    }
}

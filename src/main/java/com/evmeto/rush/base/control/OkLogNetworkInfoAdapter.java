/*
 * Converts a NetworkInfo record from the net event-listener package into a new NetworkLogBean,
 * filling the same fields as the DYNetworkInfo adapter. Durations that the source only offers in
 * parts are summed before they are stored. Negative totals collapse to -1, so a consumer sees one
 * sentinel for every invalid timing.
 */
package com.evmeto.rush.base.control;

import com.evmeto.lib.elsatix.bean.NetworkLogBean;
import com.evmeto.sdk.net.eventlistener.DYNetworkInfoAdapter;
import com.evmeto.sdk.net.eventlistener.DYTelephonyManager;
import com.evmeto.sdk.net.eventlistener.NetworkInfo;

/**
 * Same mapping as ElsaTixNetworkInfoAdapter, but for the NetworkInfo type, which offers no single
 * round-trip value.
 */
public class OkLogNetworkInfoAdapter implements DYNetworkInfoAdapter {
    @Override
    public Object convert(NetworkInfo networkInfo) {
        return toLogBean(networkInfo);
    }

    /**
     * Creates a new bean on each call. networkInfo must not be null, since every getter is called
     * on it directly.
     */
    public NetworkLogBean toLogBean(NetworkInfo networkInfo) {
        NetworkLogBean networkLogBean = new NetworkLogBean();
        networkLogBean.step = networkInfo.getStep();
        networkLogBean.host = networkInfo.getHost();
        networkLogBean.size = networkInfo.getSize();
        networkLogBean.redirectUrl = networkInfo.getRedirectUrl();

        // The round trip is the request duration plus the response duration, so 40 + 60 gives 100.
        // A negative total becomes -1.
        long roundDuration = networkInfo.getRequestDuration() + networkInfo.getResponseDuration();
        networkLogBean.roundtripTime = roundDuration < 0 ? -1 : roundDuration;

        // The first-pack time is the first-pack duration plus the read-body duration, so 90 + 10
        // gives 100. A negative sum is stored as -1.
        long firstPackAndResponseTime = networkInfo.getFirstPackDuration() + networkInfo.getReadBodyDuration();
        networkLogBean.firstPackTime = firstPackAndResponseTime < 0 ? -1 : firstPackAndResponseTime;

        networkLogBean.networkType = DYTelephonyManager.networkTypeName(networkInfo.getNetworkType());


        networkLogBean.code = networkInfo.getCode();

        networkLogBean.businessId = networkInfo.getBusinessId();


        networkLogBean.httpDnsHit = networkInfo.getHttpDnsHit();

        networkLogBean.multiThread = networkInfo.getMultiThread();

        networkLogBean.endpoint = networkInfo.getEndpoint();

        networkLogBean.serverAddress = networkInfo.getServerAddress();

        // The DNS start time is read twice and stored as text only when it is non-null. Otherwise
        // the bean's own default stays.
        if (networkInfo.getDnsStartTime() != null) {
            networkLogBean.dnsStartTime = networkInfo.getDnsStartTime().toString();
        }

        networkLogBean.resolvedIp = networkInfo.getResolvedIp();
        networkLogBean.path = networkInfo.getPath();
        return networkLogBean;
    }

}

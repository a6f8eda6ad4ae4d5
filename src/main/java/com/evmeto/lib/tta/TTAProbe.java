/*
 * Runs network diagnostics (DNS resolve, ping and tracert) through a TTANet's native client, with
 * results delivered to the given callbacks. The enable checks read TTANet's static switch and bit
 * mask. The probe methods themselves run whatever those checks say.
 */
package com.evmeto.lib.tta;

import com.evmeto.lib.tta.probe.TTADnsResultCallback;
import com.evmeto.lib.tta.probe.TTAPingResultCallback;
import com.evmeto.lib.tta.probe.TTATracertResultCallback;

public class TTAProbe {

    public final TTANet mTTANet;

    public TTAProbe(TTANet TTANet) {
        this.mTTANet = TTANet;
    }

    public void ping(String host, TTAPingResultCallback callback) {
        // Defaults: a count of 3 and a timeout of 3000.
        ping(host, 3, 3000, callback);
    }

    public void dnsResolve(String host, TTADnsResultCallback callback) {
        mTTANet.ttaJni().native_Resolve(callback, host);
    }

    public void tracert(String host, TTATracertResultCallback callback) {
        // Defaults: count 3, interval 1, timeout 3000 and maximum TTL 30.
        tracert(host, 3, 1, 3000,30, callback);
    }

    public boolean isDnsResolveEnable() {
        if (!mTTANet.isDYNetEnable()) {
            return false;
        }
        // Tests bit 2 (mask 4); e.g. a flag of 6 (binary 110) enables DNS resolve and ping but not
        // tracert.
        return (mTTANet.getDiagSwitch() & (1<<2)) != 0;
    }

    public boolean isPingEnable() {
        if (!mTTANet.isDYNetEnable()) {
            return false;
        }
        return (mTTANet.getDiagSwitch() & (1<<1)) != 0;
    }

    public boolean isTracertEnable() {
        if (!mTTANet.isDYNetEnable()) {
            return false;
        }
        return (mTTANet.getDiagSwitch() & (1<<3)) != 0;
    }

    public void ping(String host, int count, int pingTimeout, TTAPingResultCallback callback) {
        mTTANet.ttaJni().native_Ping(callback, host, count, pingTimeout);
    }

    public void tracert(String ip, int count, int interval, int timeout, int maxTTL, TTATracertResultCallback callback) {
        mTTANet.ttaJni().native_Tracert(callback, ip, count, interval, timeout,maxTTL);
    }
}

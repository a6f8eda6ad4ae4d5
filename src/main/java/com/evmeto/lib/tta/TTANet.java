/*
 * Java entry point to the native network client. The constructor turns a TTASettings into a native
 * client. Requests then go out either asynchronously, with a TTACallback, or synchronously,
 * returning a TTAResponse. Per-request options come from a TTARequestParams and fall back to the
 * instance default when null. Static fields hold process-wide callbacks and switches that native
 * code reaches through TTANetJni. The instance is also handed to native code as its DNS callback
 * and forwards lookups to the static sDnsCallback.
 */
package com.evmeto.lib.tta;

import com.evmeto.lib.tta.exception.TTANetException;

import java.util.HashMap;
import java.util.Map;

public final class TTANet implements TTADnsCallback {

    /**
     * Network type codes for setNetworkType, which passes them on to native code.
     */
    public static final int NETWORK_WIFI = 0x1;

    public static final int NETWORK_MOBILE = 0x2;

    public static final int NETWORK_UNKNOWN = 0x3;

    /**
     * Static, so one DNS callback is shared by every TTANet instance; getIpByHost reads it once
     * per lookup.
     */
    public static TTADnsCallback sDnsCallback;

    public static TtrDotCallback sDotCallback;

    public static XLogCallback sXLogCallback;

    /**
     * Bit mask read by TTAProbe: bit 1 enables ping, bit 2 DNS resolve and bit 3 tracert. Native
     * code also reads it through TTANetJni.getDiagSwitch.
     */
    public static long sDiagSwitchFlag = 0;

    /**
     * Master switch for TTAProbe's enable checks; while it is false they all return false,
     * whatever the mask holds.
     */
    public static boolean sEnableDYNet = false;

    public final TTANetJni mTTANetJni;

    public final TTAProbe mTTAProbe;

    /**
     * Default parameters for requests that pass none; setRequestParams replaces this object rather
     * than copying values into it.
     */
    public TTARequestParams mRequestParams = new TTARequestParams();

    public TTANet() {
        this(new TTASettings());
    }

    public TTANet(TTASettings settings) {
        // A null settings falls back to defaults, so TTANet(null), which TTANetHolder.init(null)
        // produces, is accepted.
        if(settings == null) {
            settings = new TTASettings();
        }

        // Passes this as the DNS callback, so native lookups reach getIpByHost and from there
        // sDnsCallback. Settings values are copied as ints, so later edits to settings do not
        // reach this client.
        this.mTTANetJni = new TTANetJni(settings.threadNum, settings.maxRequest, settings.maxSessionsInPool,
                settings.sessionIdleTimeout, settings.sessionMaxAge, settings.sessionLastUseTimeout, this,
                settings.logLevel);
        this.mTTAProbe = new TTAProbe(this);
    }

    public long getDiagSwitch() {
        return sDiagSwitchFlag;
    }

    public TTAProbe probe() {
        return mTTAProbe;
    }

    public void setNetworkType(int networkType, String[] qualities) {
        // The arguments go to native code in the reverse order of this method's parameters.
        mTTANetJni.native_onNetworkChanged(qualities, networkType);
    }

    public void setRequestParams(TTARequestParams requestParams) {
        this.mRequestParams = requestParams;
    }

    @SuppressWarnings("unused")
    public void requestAsync(TTARequest request, TTACallback callback) {
        requestAsync(request, mRequestParams, callback);
    }

    /**
     * Hands the request to native code; the outcome arrives on callback, and the int the native
     * call returns is discarded.
     */
    public void requestAsync(TTARequest request, TTARequestParams requestParams, TTACallback callback) {
        if(requestParams == null) {
            requestParams = this.mRequestParams;
        }

        // Request headers go in the extra-map slot, the jni-map slot gets null, and priority is
        // sent as its index, e.g. HIGH as 127.
        mTTANetJni.native_request(request.method, request.url, callback, request.body, null, request.header,
                requestParams.requestPriority.getIndex(), requestParams.connectTimeout, requestParams.connectGapTimeout,
                requestParams.readWriteTimeout, requestParams.h2c, requestParams.partiallyReliable, requestParams.maxRedirect,
                requestParams.retryCount, requestParams.retryIntervalMs);
    }

    @SuppressWarnings("unused")
    public TTAResponse requestSync(TTARequest request) throws TTANetException {
        return requestSync(request, mRequestParams);
    }

    /**
     * Unlike requestAsync, this passes no callback and no priority. createResponse decodes the
     * native result array and throws on a nonzero error code.
     */
    public TTAResponse requestSync(TTARequest request, TTARequestParams requestParams) throws TTANetException {
        if(requestParams == null) {
            requestParams = this.mRequestParams;
        }

        Object[] networkResponse = mTTANetJni.native_requestSync(request.method, request.url, null, request.body, null, request.header,
                requestParams.connectTimeout, requestParams.connectGapTimeout, requestParams.readWriteTimeout,
                requestParams.h2c, requestParams.partiallyReliable, requestParams.maxRedirect, requestParams.retryCount,
                requestParams.retryIntervalMs);
        return createResponse(networkResponse);
    }

    public void destroy() {
        mTTANetJni.native_destroyTTANet();
    }

    /**
     * Decodes the native result array by position: slot 0 is an int[] holding the error code then
     * the HTTP status, 1 the message, 2 the protocol, 3 the header strings, 4 the stats map and 5
     * the body. A slot of the wrong type, or null, keeps its default (an empty string, array or
     * map), so no field of the result is null.
     */
    @SuppressWarnings("unchecked")
    private TTAResponse createResponse(Object[] rawResponse) throws TTANetException {
        if (rawResponse == null || rawResponse.length <= 0) {
            throw new TTANetException("rawResponse is Null OR rawResponse is empty !");
        } else {
            // Slot 0 must be an int[] with at least two values: the error code first, the HTTP
            // status second.
            int errorCode = ((int[]) rawResponse[0])[0];
            int httpCode = ((int[]) rawResponse[0])[1];
            String message = "";
            String protocol = "";
            String[] header = new String[0];
            Map<String,String> apmData = new HashMap<>();
            byte[] body = new byte[0];

            if (rawResponse[1] instanceof String) {
                message = (String) rawResponse[1];
            }

            // The error check runs before the other slots are read, so a failure carries only code
            // and message, e.g. errorCode 5 with message "timeout" throws TTANetException(5,
            // "timeout").
            if (errorCode != 0) {
                throw new TTANetException(errorCode, message);
            }

            TTAResponse.Builder builder = new TTAResponse.Builder();

            if (rawResponse[2] instanceof String) {
                protocol = (String) rawResponse[2];
            }

            if (rawResponse[3] instanceof String[]) {
                header = (String[]) rawResponse[3];

            }

            if (rawResponse[4] instanceof Map) {
                apmData = (Map<String, String>) rawResponse[4];
            }

            if (rawResponse[5] instanceof byte[]) {
                body = (byte[]) rawResponse[5];
            }

            // set values to result object
            builder.setHttpCode(httpCode)
                    .setMessage(message)
                    .setProtocol(protocol)
                    .setHeader(header)
                    .setBody(body)
                    .setApmData(apmData);
            return builder.build();
        }
    }

    @Override
    public String[] getIpByHost(String host, int type) {
        // Copied to a local, so a concurrent setDnsCallback(null) cannot clear it between the
        // check and the call. With no callback set, an empty array is returned.
        TTADnsCallback callback = sDnsCallback;
        if (callback != null) {
            return callback.getIpByHost(host, type);
        } else {
            return new String[0];
        }
    }

    public boolean isDYNetEnable() {
        return sEnableDYNet;
    }

    public static void setDnsCallback(TTADnsCallback callback) {
        sDnsCallback = callback;
    }

    public static void setDotCallback(TtrDotCallback callback) {
        sDotCallback = callback;
    }

    public static void setDiagSwitchFlag(long flag) {
        sDiagSwitchFlag = flag;
    }

    public static void setEnableDYNet(boolean enable) {
        sEnableDYNet = enable;
    }

    /**
     * Exposes the native binding to TTAProbe and TTAHttpDns, which pass it on to native code.
     */
    public TTANetJni ttaJni() {
        return mTTANetJni;
    }

    public static void setXLogCallback(XLogCallback xk) {
        sXLogCallback = xk;
    }

}

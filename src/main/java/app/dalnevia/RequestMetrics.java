/*
 * Mutable record of one HTTP call's timeline and context, filled in step by step by
 * MetricsRecorder. Each phase has start and end timestamps in epoch milliseconds, plus a duration
 * field that the recorder computes and stores; this class does no arithmetic of its own. A value
 * of 0 means a stamp was never taken, and the duration getters use that to return -1 for a phase
 * that started but never ended. The fields are public, so code can read or write them directly
 * without going through the accessors.
 */
package app.dalnevia;

import okhttp3.Headers;
import okhttp3.Response;

public class RequestMetrics {

    /**
     * Set on failure to the exception message, not to a network type.
     */
    public String network;
    public String remoteAddress;
    public String dnsResult;
    public String deviceInfo;
    public String url;
    /**
     * Holds the full request header text, not a single content-type value.
     */
    public String contentType;

    public int responseCode;
    /**
     * Set from NetworkInfo2.getNetworkTypeForUrl at call end or failure; nothing here counts
     * retries.
     */
    public int retryCount;
    /**
     * Set only on failure, from ErrorClassifier.classify; 0 otherwise.
     */
    public int protocolCode;

    /**
     * Wall-clock times from System.currentTimeMillis; each is 0 until the matching recorder step
     * runs.
     */
    public long callStartTime;
    public long callEndTime;
    /**
     * Set instead of callEndTime when the call fails.
     */
    public long callFailTime;
    public long callDuration;

    public long dnsStartTime;
    public long dnsEndTime;
    public long dnsDuration;

    public long connectStartTime;
    public long connectEndTime;
    public long connectDuration;

    public long secureConnectStartTime;
    public long secureConnectEndTime;
    public long secureConnectDuration;

    /**
     * Stamped only by MetricsRecorder.failConnect.
     */
    public long requestStartTime;
    public long requestHeadersStartTime;
    public long requestHeadersEndTime;
    public long requestHeadersDuration;

    public long requestBodyStartTime;
    public long requestBodyEndTime;
    public long requestBodyDuration;
    /**
     * Byte count reported at request body end; getBytesSent returns the same value.
     */
    public long requestBodyBytes;

    public long responseHeadersStartTime;
    public long responseHeadersEndTime;
    public long responseHeadersDuration;

    public long responseBodyStartTime;
    public long responseBodyEndTime;
    /**
     * Computed at body end as responseBodyEnd minus responseBodyStart.
     */
    public long responseBodyDuration;
    public long responseBodyBytes;

    /**
     * Raw Headers objects: requestHeaders is set at request headers end, responseHeaders at
     * response headers end.
     */
    public Headers requestHeaders;
    public Headers responseHeaders;

    /**
     * Kept by reference when the call finishes successfully; null for failed calls.
     */
    public Response response;


    /**
     * Named with a Time suffix, unlike the other setters; pairs with getConnectStart.
     */
    public void setConnectStartTime(long connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setConnectDuration(long connectDuration) {
        this.connectDuration = connectDuration;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Read by endResponseHeaders to compute the stored duration.
     */
    public long getResponseHeadersEnd() {
        return responseHeadersEndTime;
    }

    public long getResponseHeadersStart() {
        return responseHeadersStartTime;
    }

    public long getResponseHeadersDuration() {
        // Handles a phase that started but never finished: for example, start 5000 and end 0 give
        // -1 rather than the stored 0. This lets callers tell an interrupted phase from an
        // untouched one, where both stamps are 0 and 0 is returned.
        if (this.responseHeadersStartTime != 0 && this.responseHeadersEndTime == 0) {
            return -1;
        }
        return responseHeadersDuration;
    }

    public long getSecureConnectEnd() {
        return secureConnectEndTime;
    }

    public long getSecureConnectStart() {
        return secureConnectStartTime;
    }

    public long getSecureConnectDuration() {
        // The same -1 rule applies to TLS: a handshake that began but never reached
        // secureConnectEnd reports -1.
        if (this.secureConnectStartTime != 0 && this.secureConnectEndTime == 0) {
            return -1;
        }
        return secureConnectDuration;
    }

    public long getConnectEnd() {
        return connectEndTime;
    }

    public long getConnectStart() {
        return connectStartTime;
    }

    public long getConnectDuration() {
        // Also returns -1 after a failed connect attempt, because failConnect does not stamp
        // connectEndTime.
        if (this.connectStartTime != 0 && this.connectEndTime == 0) {
            return -1;
        }
        return this.connectDuration;
    }

    public String getUrl() {
        return url;
    }
    public long getCallEnd() {
        return callEndTime;
    }


    public long getCallFailTime() {
        return callFailTime;
    }


    public long getCallStart() {
        return callStartTime;
    }


    /**
     * No -1 rule here: a failed call keeps 0, since only finishCall sets this.
     */
    public long getCallDuration() {
        return callDuration;
    }


    public long getRequestStart() {
        return requestStartTime;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setDnsStart(long dnsStartTime) {
        this.dnsStartTime = dnsStartTime;
    }


    public long getDnsStart() {
        return dnsStartTime;
    }


    public void setDnsDuration(long dnsDuration) {
        this.dnsDuration = dnsDuration;
    }


    public void setRequestBodyEnd(long requestBodyEndTime) {
        this.requestBodyEndTime = requestBodyEndTime;
    }


    public void setRequestBodyBytes(long requestBodyBytes) {
        this.requestBodyBytes = requestBodyBytes;
    }


    public void setRequestBodyStart(long requestBodyStartTime) {
        this.requestBodyStartTime = requestBodyStartTime;
    }


    public void setRequestBodyDuration(long requestBodyDuration) {
        this.requestBodyDuration = requestBodyDuration;
    }


    public void setRequestHeadersEnd(long requestHeadersEndTime) {
        this.requestHeadersEndTime = requestHeadersEndTime;
    }


    public void setRequestHeadersStart(long requestHeadersStartTime) {
        this.requestHeadersStartTime = requestHeadersStartTime;
    }


    public long getRequestBodyEnd() {
        return requestBodyEndTime;
    }


    public void setResponseBodyEnd(long responseBodyEndTime) {
        this.responseBodyEndTime = responseBodyEndTime;
    }


    public long getRequestBodyStart() {
        return requestBodyStartTime;
    }


    public void setResponseBodyStart(long responseBodyStartTime) {
        this.responseBodyStartTime = responseBodyStartTime;
    }


    public Headers getRequestHeaders() {
        return requestHeaders;
    }


    public void setResponseHeadersEnd(long responseHeadersEndTime) {
        this.responseHeadersEndTime = responseHeadersEndTime;
    }


    public long getRequestHeadersEnd() {
        return requestHeadersEndTime;
    }


    public long getRequestHeadersStart() {
        return requestHeadersStartTime;
    }


    public void setSecureConnectEnd(long secureConnectEndTime) {
        this.secureConnectEndTime = secureConnectEndTime;
    }


    public void setSecureConnectStart(long secureConnectStartTime) {
        this.secureConnectStartTime = secureConnectStartTime;
    }


    public long getResponseBodyEnd() {
        return responseBodyEndTime;
    }


    public void setConnectEnd(long connectEndTime) {
        this.connectEndTime = connectEndTime;
    }


    public long getResponseBodyStart() {
        return responseBodyStartTime;
    }


    /**
     * Returns -1 while the body is still being read, or when reading stopped before
     * responseBodyEnd, for example on failure.
     */
    public long getResponseBodyDuration() {
        if (this.responseBodyStartTime != 0 && this.responseBodyEndTime == 0) {
            return -1;
        }
        return responseBodyDuration;
    }


    public void setCallEnd(long callEndTime) {
        this.callEndTime = callEndTime;
    }


    public void setCallFailTime(long callFailTime) {
        this.callFailTime = callFailTime;
    }


    public void setCallStart(long callStartTime) {
        this.callStartTime = callStartTime;
    }


    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }


    public void setRequestStart(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }


    public void setDnsEnd(long dnsEndTime) {
        this.dnsEndTime = dnsEndTime;
    }


    public long getDnsEnd() {
        return dnsEndTime;
    }


    public long getDnsDuration() {
        // If dnsEnd arrived without dnsStart, the start is 0 and the stored duration is the raw
        // end timestamp, which this check does not catch.
        if (this.dnsStartTime != 0 && this.dnsEndTime == 0) {
            return -1;
        }
        return dnsDuration;
    }


    public String getNetwork() {
        return network;
    }


    public int getProtocolCode() {
        return protocolCode;
    }


    public String getDnsResult() {
        return dnsResult;
    }


    public int getRetryCount() {
        return retryCount;
    }


    public String getDeviceInfo() {
        return deviceInfo;
    }


    public void setRequestHeadersDuration(long requestHeadersDuration) {
        this.requestHeadersDuration = requestHeadersDuration;
    }


    /**
     * Same value as requestBodyBytes; there is no separate count of header bytes.
     */
    public long getBytesSent() {
        return requestBodyBytes;
    }


    public void setResponseBodyBytes(long responseBodyBytes) {
        this.responseBodyBytes = responseBodyBytes;
    }


    public long getRequestBodyDuration() {
        // For example, body start 2000 and end 2040 give a stored duration of 40; with the end
        // still 0, the result is -1.
        if (this.requestBodyStartTime != 0 && this.requestBodyEndTime == 0) {
            return -1;
        }
        return this.requestBodyDuration;
    }


    public void setResponseBodyDuration(long responseBodyDuration) {
        this.responseBodyDuration = responseBodyDuration;
    }


    /**
     * Returns the request header text set by endRequestHeaders.
     */
    public String getContentType() {
        return contentType;
    }


    public void setResponseHeadersStart(long responseHeadersStartTime) {
        this.responseHeadersStartTime = responseHeadersStartTime;
    }


    public void setResponseHeadersDuration(long responseHeadersDuration) {
        this.responseHeadersDuration = responseHeadersDuration;
    }


    public long getRequestHeadersDuration() {
        if (this.requestHeadersStartTime != 0 && this.requestHeadersEndTime == 0) {
            return -1;
        }
        return this.requestHeadersDuration;
    }


    /**
     * Null unless finishCall ran.
     */
    public Response getResponse() {
        return response;
    }


    public void setSecureConnectDuration(long secureConnectDuration) {
        this.secureConnectDuration = secureConnectDuration;
    }


    public long getResponseBodyBytes() {
        return responseBodyBytes;
    }


    /**
     * Stored by reference as OkHttp's Headers object, alongside the text copy in contentType.
     */
    public void setRequestHeaders(Headers headers) {
        this.requestHeaders = headers;
    }


    public void setResponseHeaders(Headers headers) {
        this.responseHeaders = headers;
    }


    public void setResponseCode(int responseCode) {
       this.responseCode = responseCode;
    }


    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public String getRemoteAddress() {
        return remoteAddress;
    }


    public void setProtocolCode(int protocolCode) {
      this.protocolCode = protocolCode;
    }


    public void setRetryCount(int retryCount) {
       this.retryCount = retryCount;
    }


    public void setDnsResult(String dnsResult) {
       this.dnsResult = dnsResult;
    }


    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }


    public void setNetwork(String network) {
        this.network = network;
    }


    public void setResponse(Response response) {
        this.response = response;
    }
}

package app.dalnevia;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Mutable record of one call's phase timings, sizes and outcome, filled in by MetricsRecorder as
 * events arrive. Times are System.currentTimeMillis values, and zero means the phase was never
 * reached. The fields are public, so reading one directly skips the -1 rule in the duration
 * getters.
 */
public class RequestMetrics {

    /**
     * Set from the failure exception's message. It stays null for calls that did not fail and may
     * be null for ones that did.
     */
    public String network;
    public String remoteAddress;
    public String dnsResult;
    public String deviceInfo;
    public String url;
    /**
     * Holds the whole request header block in string form.
     */
    public String contentType;

    public int responseCode;
    public int retryCount;
    /**
     * Failure category from ErrorClassifier. It stays 0 for calls that did not fail.
     */
    public int protocolCode;

    public long callStartTime;
    public long callEndTime;
    public long callFailTime;
    /**
     * Set by finishCall. A failed call leaves this at 0 and sets callFailTime instead.
     */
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
     * MetricsRecorder stamps this when a connection attempt fails.
     */
    public long requestStartTime;
    public long requestHeadersStartTime;
    public long requestHeadersEndTime;
    public long requestHeadersDuration;

    public long requestBodyStartTime;
    public long requestBodyEndTime;
    public long requestBodyDuration;
    public long requestBodyBytes;

    public long responseHeadersStartTime;
    public long responseHeadersEndTime;
    public long responseHeadersDuration;

    public long responseBodyStartTime;
    public long responseBodyEndTime;
    public long responseBodyDuration;
    public long responseBodyBytes;

    public Headers requestHeaders;
    public Headers responseHeaders;

    /**
     * Set by finishCall. Holding it keeps the Response reachable for as long as this record is.
     */
    public Response response;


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

    public long getResponseHeadersEnd() {
        return responseHeadersEndTime;
    }

    public long getResponseHeadersStart() {
        return responseHeadersStartTime;
    }

    /**
     * Returns -1 for a phase that started but never ended (start set, end still 0). Otherwise
     * returns the stored duration, which is 0 if the phase never started. For example, a start of
     * 5000 with an end of 0 gives -1.
     */
    public long getResponseHeadersDuration() {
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

    /**
     * Same -1 rule as getResponseHeadersDuration.
     */
    public long getSecureConnectDuration() {
        if (this.secureConnectStartTime != 0 && this.secureConnectEndTime == 0) {
            return -1;
        }
        return secureConnectDuration;
    }

    public long getConnectEnd() {
        return connectEndTime;
    }

    /**
     * Paired with setConnectStartTime, because there is no setConnectStart.
     */
    public long getConnectStart() {
        return connectStartTime;
    }

    /**
     * Same -1 rule as getResponseHeadersDuration.
     */
    public long getConnectDuration() {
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
     * Has no -1 rule, so a failed or unfinished call reports 0.
     */
    public long getCallDuration() {
        return callDuration;
    }


    public long getRequestStart() {
        return requestStartTime;
    }


    public void setUrl(String str) {
        this.url = str;
    }


    public void setDnsStart(long j) {
        this.dnsStartTime = j;
    }


    public long getDnsStart() {
        return dnsStartTime;
    }


    public void setDnsDuration(long j) {
        this.dnsDuration = j;
    }


    public void setRequestBodyEnd(long j) {
        this.requestBodyEndTime = j;
    }


    public void setRequestBodyBytes(long j) {
        this.requestBodyBytes = j;
    }


    public void setRequestBodyStart(long j) {
        this.requestBodyStartTime = j;
    }


    public void setRequestBodyDuration(long j) {
        this.requestBodyDuration = j;
    }


    public void setRequestHeadersEnd(long j) {
        this.requestHeadersEndTime = j;
    }


    public void setRequestHeadersStart(long j) {
        this.requestHeadersStartTime = j;
    }


    public long getRequestBodyEnd() {
        return requestBodyEndTime;
    }


    public void setResponseBodyEnd(long j) {
        this.responseBodyEndTime = j;
    }


    public long getRequestBodyStart() {
        return requestBodyStartTime;
    }


    public void setResponseBodyStart(long j) {
        this.responseBodyStartTime = j;
    }


    public Headers getRequestHeaders() {
        return requestHeaders;
    }


    public void setResponseHeadersEnd(long j) {
        this.responseHeadersEndTime = j;
    }


    public long getRequestHeadersEnd() {
        return requestHeadersEndTime;
    }


    public long getRequestHeadersStart() {
        return requestHeadersStartTime;
    }


    public void setSecureConnectEnd(long j) {
        this.secureConnectEndTime = j;
    }


    public void setSecureConnectStart(long j) {
        this.secureConnectStartTime = j;
    }


    public long getResponseBodyEnd() {
        return responseBodyEndTime;
    }


    public void setConnectEnd(long j) {
        this.connectEndTime = j;
    }


    public long getResponseBodyStart() {
        return responseBodyStartTime;
    }


    /**
     * Same -1 rule as getResponseHeadersDuration.
     */
    public long getResponseBodyDuration() {
        if (this.responseBodyStartTime != 0 && this.responseBodyEndTime == 0) {
            return -1;
        }
        return responseBodyDuration;
    }


    public void setCallEnd(long j) {
        this.callEndTime = j;
    }


    public void setCallFailTime(long j) {
        this.callFailTime = j;
    }


    public void setCallStart(long j) {
        this.callStartTime = j;
    }


    public void setCallDuration(long j) {
        this.callDuration = j;
    }


    public void setRequestStart(long j) {
        this.requestStartTime = j;
    }


    public void setDnsEnd(long j) {
        this.dnsEndTime = j;
    }


    public long getDnsEnd() {
        return dnsEndTime;
    }


    /**
     * Same -1 rule as getResponseHeadersDuration.
     */
    public long getDnsDuration() {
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


    public void setRequestHeadersDuration(long j) {
        this.requestHeadersDuration = j;
    }


    /**
     * Returns requestBodyBytes, the request body size reported at requestBodyEnd.
     */
    public long getBytesSent() {
        return requestBodyBytes;
    }


    public void setResponseBodyBytes(long j) {
        this.responseBodyBytes = j;
    }


    /**
     * Same -1 rule as getResponseHeadersDuration.
     */
    public long getRequestBodyDuration() {
        if (this.requestBodyStartTime != 0 && this.requestBodyEndTime == 0) {
            return -1;
        }
        return this.requestBodyDuration;
    }


    public void setResponseBodyDuration(long j) {
        this.responseBodyDuration = j;
    }


    public String getContentType() {
        return contentType;
    }


    public void setResponseHeadersStart(long j) {
        this.responseHeadersStartTime = j;
    }


    public void setResponseHeadersDuration(long j) {
        this.responseHeadersDuration = j;
    }


    /**
     * Same -1 rule as getResponseHeadersDuration.
     */
    public long getRequestHeadersDuration() {
        if (this.requestHeadersStartTime != 0 && this.requestHeadersEndTime == 0) {
            return -1;
        }
        return this.requestHeadersDuration;
    }


    public Response getResponse() {
        return response;
    }


    public void setSecureConnectDuration(long j) {
        this.secureConnectDuration = j;
    }


    public long getResponseBodyBytes() {
        return responseBodyBytes;
    }


    public void setRequestHeaders(Headers headers) {
        this.requestHeaders = headers;
    }


    public void setResponseHeaders(Headers headers) {
        this.responseHeaders = headers;
    }


    public void setResponseCode(int i) {
       this.responseCode = i;
    }


    public void setDeviceInfo(String str) {
        this.deviceInfo = str;
    }


    public void setContentType(String str) {
        this.contentType = str;
    }


    public String getRemoteAddress() {
        return remoteAddress;
    }


    public void setProtocolCode(int i) {
      this.protocolCode = i;
    }


    public void setRetryCount(int i) {
       this.retryCount = i;
    }


    public void setDnsResult(String str) {
       this.dnsResult = str;
    }


    public void setRemoteAddress(String str) {
        this.remoteAddress = str;
    }


    public void setNetwork(String str) {
        this.network = str;
    }


    public void setResponse(Response response) {
        this.response = response;
    }
}

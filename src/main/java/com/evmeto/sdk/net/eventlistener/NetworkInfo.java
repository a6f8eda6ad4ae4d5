package com.evmeto.sdk.net.eventlistener;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Timing and result record of one OkHttp call, filled by DYNetworkEventListener and AnalysisInterceptor
 * (durations in ms).
 */
public class NetworkInfo {
    public String url;
    public String host;
    public String path;
    public String step;
    public String redirectUrl;
    public String endpoint;
    public String serverAddress;
    public String connectAddress;
    public String resolvedIp;
    public String businessId;
    public String httpDnsHit;
    public String multiThread;
    public String errorMessage;
    public int code;
    public int responseCode;
    public int networkType;
    public long size;
    public long callStartTime;
    public long callEndTime;
    public long callFailedTime;
    public long callDuration;
    public Long dnsStartTime;
    public long dnsDuration;
    public long connectDuration;
    public long secureConnectDuration;
    public long requestHeadersDuration;
    public long requestBodyDuration;
    public long responseHeadersDuration;
    public long responseBodyDuration;
    public long requestDuration;
    public long responseDuration;
    public long firstPackDuration;
    public long readBodyDuration;
    public Headers requestHeaders;
    public Headers responseHeaders;
    public Response response;

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getStep() {
        return step;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public String getResolvedIp() {
        return resolvedIp;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getHttpDnsHit() {
        return httpDnsHit;
    }

    public String getMultiThread() {
        return multiThread;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getNetworkType() {
        return networkType;
    }

    public long getSize() {
        return size;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public long getCallEndTime() {
        return callEndTime;
    }

    public long getCallFailedTime() {
        return callFailedTime;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public Long getDnsStartTime() {
        return dnsStartTime;
    }

    public long getDnsDuration() {
        return dnsDuration;
    }

    public long getConnectDuration() {
        return connectDuration;
    }

    public long getSecureConnectDuration() {
        return secureConnectDuration;
    }

    public long getRequestHeadersDuration() {
        return requestHeadersDuration;
    }

    public long getRequestBodyDuration() {
        return requestBodyDuration;
    }

    public long getResponseHeadersDuration() {
        return responseHeadersDuration;
    }

    public long getResponseBodyDuration() {
        return responseBodyDuration;
    }

    public long getRequestDuration() {
        return requestDuration;
    }

    public long getResponseDuration() {
        return responseDuration;
    }

    public long getFirstPackDuration() {
        return firstPackDuration;
    }

    public long getReadBodyDuration() {
        return readBodyDuration;
    }

    public Headers getRequestHeaders() {
        return requestHeaders;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    public Response getResponse() {
        return response;
    }
}

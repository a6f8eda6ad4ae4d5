package com.evmeto.lib.hawkeye.probe.speed;

import okhttp3.Response;

/**
 * The timings (ms) SpeedAnalysis records for one call, its connected IP, error and response.
 */
public class NetworkInfo {
    private long callStartTime;
    private long callEndTime;
    private long callFailedTime;
    private long callTime;
    private long dnsStartTime;
    private long dnsEndTime;
    private long dnsTime;
    private long tcpStartTime;
    private long tcpEndTime;
    private long tcpTime;
    private long connectFailedTime;
    private long sslStartTime;
    private long sslEndTime;
    private long sslTime;
    private long requestHeadersStartTime;
    private long requestHeadersEndTime;
    private long requestHeadersTime;
    private long responseHeadersStartTime;
    private long responseHeadersEndTime;
    private long responseHeadersTime;
    private long requestBodyStartTime;
    private long requestBodyEndTime;
    private long requestBodyTime;
    private long responseBodyStartTime;
    private long responseBodyEndTime;
    private long responseBodyTime;
    private String connectIP;
    private String error;
    private Response response;

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public long getCallEndTime() {
        return callEndTime;
    }

    public void setCallEndTime(long callEndTime) {
        this.callEndTime = callEndTime;
    }

    public long getCallFailedTime() {
        return callFailedTime;
    }

    public void setCallFailedTime(long callFailedTime) {
        this.callFailedTime = callFailedTime;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public long getDnsStartTime() {
        return dnsStartTime;
    }

    public void setDnsStartTime(long dnsStartTime) {
        this.dnsStartTime = dnsStartTime;
    }

    public long getDnsEndTime() {
        return dnsEndTime;
    }

    public void setDnsEndTime(long dnsEndTime) {
        this.dnsEndTime = dnsEndTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getTcpStartTime() {
        return tcpStartTime;
    }

    public void setTcpStartTime(long tcpStartTime) {
        this.tcpStartTime = tcpStartTime;
    }

    public long getTcpEndTime() {
        return tcpEndTime;
    }

    public void setTcpEndTime(long tcpEndTime) {
        this.tcpEndTime = tcpEndTime;
    }

    public long getTcpTime() {
        return tcpTime;
    }

    public void setTcpTime(long tcpTime) {
        this.tcpTime = tcpTime;
    }

    public long getConnectFailedTime() {
        return connectFailedTime;
    }

    public void setConnectFailedTime(long connectFailedTime) {
        this.connectFailedTime = connectFailedTime;
    }

    public long getSslStartTime() {
        return sslStartTime;
    }

    public void setSslStartTime(long sslStartTime) {
        this.sslStartTime = sslStartTime;
    }

    public long getSslEndTime() {
        return sslEndTime;
    }

    public void setSslEndTime(long sslEndTime) {
        this.sslEndTime = sslEndTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getRequestHeadersStartTime() {
        return requestHeadersStartTime;
    }

    public void setRequestHeadersStartTime(long requestHeadersStartTime) {
        this.requestHeadersStartTime = requestHeadersStartTime;
    }

    public long getRequestHeadersEndTime() {
        return requestHeadersEndTime;
    }

    public void setRequestHeadersEndTime(long requestHeadersEndTime) {
        this.requestHeadersEndTime = requestHeadersEndTime;
    }

    public long getRequestHeadersTime() {
        return requestHeadersTime;
    }

    public void setRequestHeadersTime(long requestHeadersTime) {
        this.requestHeadersTime = requestHeadersTime;
    }

    public long getResponseHeadersStartTime() {
        return responseHeadersStartTime;
    }

    public void setResponseHeadersStartTime(long responseHeadersStartTime) {
        this.responseHeadersStartTime = responseHeadersStartTime;
    }

    public long getResponseHeadersEndTime() {
        return responseHeadersEndTime;
    }

    public void setResponseHeadersEndTime(long responseHeadersEndTime) {
        this.responseHeadersEndTime = responseHeadersEndTime;
    }

    public long getResponseHeadersTime() {
        return responseHeadersTime;
    }

    public void setResponseHeadersTime(long responseHeadersTime) {
        this.responseHeadersTime = responseHeadersTime;
    }

    public long getRequestBodyStartTime() {
        return requestBodyStartTime;
    }

    public void setRequestBodyStartTime(long requestBodyStartTime) {
        this.requestBodyStartTime = requestBodyStartTime;
    }

    public long getRequestBodyEndTime() {
        return requestBodyEndTime;
    }

    public void setRequestBodyEndTime(long requestBodyEndTime) {
        this.requestBodyEndTime = requestBodyEndTime;
    }

    public long getRequestBodyTime() {
        return requestBodyTime;
    }

    public void setRequestBodyTime(long requestBodyTime) {
        this.requestBodyTime = requestBodyTime;
    }

    public long getResponseBodyStartTime() {
        return responseBodyStartTime;
    }

    public void setResponseBodyStartTime(long responseBodyStartTime) {
        this.responseBodyStartTime = responseBodyStartTime;
    }

    public long getResponseBodyEndTime() {
        return responseBodyEndTime;
    }

    public void setResponseBodyEndTime(long responseBodyEndTime) {
        this.responseBodyEndTime = responseBodyEndTime;
    }

    public long getResponseBodyTime() {
        return responseBodyTime;
    }

    public void setResponseBodyTime(long responseBodyTime) {
        this.responseBodyTime = responseBodyTime;
    }

    public String getConnectIP() {
        return connectIP;
    }

    public void setConnectIP(String connectIP) {
        this.connectIP = connectIP;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /** The http code of the response, 0 when there is none. */
    public int getResponseCode() {
        return response == null ? 0 : response.code();
    }
}

/*
 * Mutable record of one HTTP call's statistics. NetMonitor.begin creates it, finish or fail fills
 * it in, and it is then passed to a StatsCallback. The fields are public and can also be reached
 * through getters and setters.
 */
package app.netstats;

import app.http.HttpHeaders2;
import app.http.HttpResponse;

public class RequestStats {
    /**
     * Starts as the request URL and can be overwritten by the timing map and then by the response
     * body's URL.
     */
    public String url;

    /**
     * Holds the timing map's DNSTime after a response, but the wall-clock failure time after fail
     * runs.
     */
    public long dnsTime;

    /**
     * Wall-clock milliseconds taken in begin.
     */
    public long startTime;

    /**
     * The current time at finish, unless the timing map supplies callTime.
     */
    public long callTime;

    public long requestTime;

    public long responseTime;

    public long netTime;

    public int networkType;

    public String ip;

    public String errorMessage;

    /**
     * Set only for TTANetException failures, and 0 otherwise.
     */
    public int errorCode;

    public String networkName;

    public HttpHeaders2 request;

    /**
     * Either the request header text or the request body content, whichever NetMonitor set last.
     */
    public String requestBody;

    public HttpHeaders2 response;

    public int requestSize;

    public int responseSize;

    public int firstPacketTime;

    public int httpVersion;

    public int redirectCount;

    public int statusCode;

    public int tlsTime;

    public String exceptionName;

    public int tcpTime;

    /**
     * The setter stores a reference to the whole response object.
     */
    public HttpResponse responseData;

    public HttpResponse getResponseData() {
        return responseData;
    }

    public int getRequestSize() {
        return requestSize;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getNetworkName() {
        return networkName;
    }

    public HttpHeaders2 getRequest() {
        return request;
    }

    public HttpHeaders2 getResponse() {
        return response;
    }

    public long getCallTime() {
        return callTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    /**
     * This getter and those for firstPacketTime, httpVersion, redirectCount, tlsTime and tcpTime
     * return long for an int field, widening the value unchanged.
     */
    public long getResponseSize() {
        return responseSize;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public long getFirstPacketTime() {
        return firstPacketTime;
    }

    public long getHttpVersion() {
        return httpVersion;
    }

    public long getRedirectCount() {
        return redirectCount;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTlsTime() {
        return tlsTime;
    }

    public String getUrl() {
        return url;
    }

    public long getTcpTime() {
        return tcpTime;
    }

    public String getIp() {
        return ip;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }


    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setFirstPacketTime(int firstPacketTime) {
        this.firstPacketTime = firstPacketTime;
    }

    public void setTlsTime(int tlsTime) {
        this.tlsTime = tlsTime;
    }

    public void setTcpTime(int tcpTime) {
        this.tcpTime = tcpTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setRequest(HttpHeaders2 request) {
        this.request = request;
    }


    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setNetTime(long netTime) {
        this.netTime = netTime;
    }

    public long getNetTime() {
        return netTime;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResponse(HttpHeaders2 response) {
        this.response = response;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestSize(int requestSize) {
        this.requestSize = requestSize;
    }

    public void setResponseSize(int responseSize) {
        this.responseSize = responseSize;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public void setHttpVersion(int httpVersion) {
        this.httpVersion = httpVersion;
    }


    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionName() {
        return exceptionName;
    }


    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponseData(HttpResponse responseData) {
        this.responseData = responseData;
    }
}

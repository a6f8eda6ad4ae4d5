/*
 * Mutable record of one call's timing, traffic, header, network and error data. It is created in
 * DYNetworkInfoAnalysis.startAnalysis, filled in by finishAnalysis or failAnalysis, and then
 * passed to DYNetAnalysisListener. Fields that no shown code sets keep their Java defaults: zero
 * or null.
 */
package com.evmeto.sdk.net2.eventlistener;

import okhttp3.Headers;
import okhttp3.Response;

public class DYNetworkInfo {

    /**
     * Set from the request at start, then replaced by the metrics map's url entry whenever that
     * map is non-empty.
     */
    private String url;
    /**
     * Wall-clock milliseconds taken in startAnalysis.
     */
    private long startTime;

    /**
     * 接口总耗时
     */
    private long callTime;
    /**
     * dns耗时
     */
    private long dnsTime;
    /**
     * tcp耗时
     */
    private long tcpTime;
    /**
     * tls耗时
     */
    private long tlsTime;

    /**
     * http 状态码
     * 200
     */
    private int statusCode;

    /**
     * 请求耗时
     */
    private long requestTime;
    /**
     * 请求头
     * X-DY-traceID: 22bdf8:9eb35efd377983e9:0:01
     */
    private String requestHeaderLine;
    /**
     * 请求头
     * X-DY-traceID: 22bdf8:9eb35efd377983e9:0:01
     */
    private Headers requestHeaders;
    /**
     * 响应头
     */
    private Headers responseHeaders;
    /**
     * Set only on the success path, and only when a response exists.
     */
    private Response response;
    /**
     * 出流量
     */
    private int bytesSent;
    /**
     * 入流量
     */
    private int bytesReceived;
    /**
     * http 连接次数
     */
    private int connectionCount;
    /**
     * http 重定向次数
     */
    private int redirectCount;
    /**
     * 重试次数
     */
    private int retryCount;
    /**
     * 首包耗时
     */
    private int firstPackTime;
    /**
     * 总传输时间
     */
    private int responseTime;
    /**
     * 网络类型
     */
    private int networkType;

    /**
     * 运营商
     */
    private String operatorName;

    /**
     * 请求异常
     */
    private String errorMessage;

    /**
     * Taken as the raw string from the metrics map's ip_address entry, without parsing.
     */
    private String ipAddress;
    private String extraInfo;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * On success this first holds the wall-clock time at finish; fillFromMap then replaces it with
     * the parsed callTime metric whenever the map is non-empty.
     */
    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    /**
     * Holds the parsed DNSTime metric on success, but the wall-clock time of the failure on the
     * failure path.
     */
    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getTcpTime() {
        return tcpTime;
    }

    public void setTcpTime(long tcpTime) {
        this.tcpTime = tcpTime;
    }


    public long getTlsTime() {
        return tlsTime;
    }

    public void setTlsTime(long tlsTime) {
        this.tlsTime = tlsTime;
    }

    /**
     * Parsed from the status_code metric, so it stays 0 when the metrics map is null or empty.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * The request headers rendered with toString, stored alongside the structured copy below.
     */
    public String getRequestHeaderLine() {
        return requestHeaderLine;
    }

    public void setRequestHeaderLine(String requestHeaderLine) {
        this.requestHeaderLine = requestHeaderLine;
    }

    public Headers getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Headers requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Headers responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * The int field is widened to long here. Values above the int range were already truncated by
     * the cast in the analysis code.
     */
    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(int bytesSent) {
        this.bytesSent = bytesSent;
    }

    /**
     * Comes from the response body contentLength cast to int; stays 0 when there is no body.
     */
    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(int bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public long getConnectionCount() {
        return connectionCount;
    }

    public void setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    public long getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getFirstPackTime() {
        return firstPackTime;
    }

    public void setFirstPackTime(int firstPackTime) {
        this.firstPackTime = firstPackTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * One of the codes 0 to 5 produced by DYTelephonyManager.getNetworkTypeForUrl.
     */
    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * Either a carrier name, an empty string for an unrecognised prefix, or the fallback message.
     */
    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * Set only on the failure path, from the exception message, which may itself be null.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}

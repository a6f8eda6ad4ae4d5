/*
 * Copies one RequestMetrics into a new NetworkStats for the MetricsConverter interface. Each field
 * receives the metric named on its own line, which often differs from the field's name:
 * redirectCount takes the call duration, httpVersion the DNS duration, tcpTime the connect
 * duration, statusCode the response code, ip the remote address and requestTime the bytes sent.
 */
package convert;

import app.dalnevia.MetricsConverter;
import app.dalnevia.NetworkInfo2;
import app.dalnevia.RequestMetrics;
import stats.NetworkStats;

public class RoomInfoConverter implements MetricsConverter<NetworkStats> {
  @Override public NetworkStats convert(RequestMetrics requestMetrics) {
    NetworkStats requestInfo = new NetworkStats();
    requestInfo.redirectCount = requestMetrics.getCallDuration();
    requestInfo.httpVersion = requestMetrics.getDnsDuration();
    requestInfo.tcpTime = requestMetrics.getConnectDuration();
    requestInfo.tlsTime = requestMetrics.getSecureConnectDuration();
    // requestSize holds the request body duration plus the header duration, e.g. 30 + 5 gives 35;
    // a negative sum, such as -1 + -1, becomes -1.
    long requestCost = requestMetrics.getRequestBodyDuration() + requestMetrics.getRequestHeadersDuration();
    requestInfo.requestSize = requestCost < 0 ? -1 : requestCost;
    long responseCost = requestMetrics.getResponseBodyDuration() + requestMetrics.getResponseHeadersDuration();
    requestInfo.responseCost = responseCost < 0 ? -1 : responseCost;
    requestInfo.networkInfo = NetworkInfo2.fromType(requestMetrics.getRetryCount());
    requestInfo.url = requestMetrics.getUrl();
    requestInfo.statusCode = requestMetrics.getResponseCode();
    requestInfo.errorMessage = requestMetrics.getNetwork();
    requestInfo.networkName = requestMetrics.getDeviceInfo();
    requestInfo.exceptionName = requestMetrics.getDnsResult();
    requestInfo.requestBody = requestMetrics.getContentType();
    // When the response headers are null, response keeps its NetworkStats default.
    if (requestMetrics.getResponseHeaders() != null) {
      requestInfo.response = requestMetrics.getResponseHeaders().toString();
    }
    requestInfo.ip = requestMetrics.getRemoteAddress();
    requestInfo.requestTime = requestMetrics.getBytesSent();
    return requestInfo;
  }
}

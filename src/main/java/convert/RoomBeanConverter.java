/*
 * Copies one RequestStats into a new NetworkStats for the StatsMapper interface. Any negative
 * request size or response cost is stored as -1.
 */
package convert;

import app.dalnevia.NetworkInfo2;
import app.netstats.RequestStats;
import app.netstats.StatsMapper;
import stats.NetworkStats;

public class RoomBeanConverter implements StatsMapper<NetworkStats> {
  @Override public NetworkStats map(RequestStats requestStats) {
    NetworkStats requestInfo = new NetworkStats();
    requestInfo.redirectCount = requestStats.getRedirectCount();
    requestInfo.httpVersion = requestStats.getHttpVersion();
    requestInfo.tcpTime = requestStats.getTcpTime();
    requestInfo.tlsTime = requestStats.getTlsTime();
    long requestCost = requestStats.getRequestSize();
    requestInfo.requestSize = requestCost < 0 ? -1 : requestCost;
    // responseCost is the response size plus the first-packet time, e.g. 800 + 40 gives 840; a
    // negative sum such as -1 + 0 is stored as -1.
    long responseCost = requestStats.getResponseSize() + requestStats.getFirstPacketTime();
    requestInfo.responseCost = responseCost < 0 ? -1 : responseCost;
    // networkInfo is derived from the network type through NetworkInfo2.fromType.
    requestInfo.networkInfo = NetworkInfo2.fromType(requestStats.getNetworkType());
    requestInfo.url = requestStats.getUrl();
    requestInfo.statusCode = requestStats.getStatusCode();
    requestInfo.errorMessage = requestStats.getErrorMessage();
    requestInfo.networkName = requestStats.getNetworkName();
    requestInfo.exceptionName = requestStats.getExceptionName();
    requestInfo.requestBody = requestStats.getRequestBody();
    // response is filled through toString only when it is non-null; otherwise it keeps whatever
    // value NetworkStats gives it.
    if (requestStats.getResponse() != null) {
      requestInfo.response = requestStats.getResponse().toString();
    }
    requestInfo.ip = requestStats.getIp();
    requestInfo.requestTime = requestStats.getRequestTime();
    return requestInfo;
  }
}

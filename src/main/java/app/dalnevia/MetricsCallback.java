/*
 * Receives per-call events: a connection attempt's URL and address, then the finished metrics.
 */
package app.dalnevia;

public interface MetricsCallback {
    void onConnect(String url, String address);
    void onComplete(RequestMetrics requestMetrics);
}

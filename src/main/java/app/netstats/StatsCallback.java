/*
 * Receives the stats of each tracked request from NetMonitor when it completes or fails.
 */
package app.netstats;

public interface StatsCallback {
    void onStats(RequestStats requestStats);
}

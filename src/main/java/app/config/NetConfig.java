/*
 * Mutable settings passed to NetInitializer.init, which copies the identity, retry and cache
 * fields into NetGlobals and gives the whole object to the client providers for timeouts, DNS,
 * loggers and tracking.
 */
package app.config;

import app.log.Logger;
import app.dalnevia.MetricsCallback;

public class NetConfig {

    /**
     * All three timeouts default to 10,000 ms, and OkHttpProvider.init reads them as milliseconds.
     */
    public long connectTimeoutMs = NetConstants.DEFAULT_CONNECT_TIMEOUT_MS;
    public long readTimeoutMs = NetConstants.DEFAULT_READ_TIMEOUT_MS;
    public long writeTimeoutMs = NetConstants.DEFAULT_READ_TIMEOUT_MS;
    public MetricsCallback trackingConfig;
    public Logger.LogSink traceLogger;
    public Logger.FlagListener infoLogger;
    public Logger.DotSink debugLogger;
    public Logger.Reporter errorLogger;
    public ParamProvider paramProvider;

    public String sysId;
    public String clientType;
    public int versionCode;
    public int retryCount;
    /**
     * Defaults to seven days, 604,800,000 ms.
     */
    public long cacheExpiryMs = NetConstants.CACHE_EXPIRY_MS;

    public int maxRequests;
    public int maxRequestsPerHost;

    public long configTimestamp;
    public boolean useCustomDns;
    public boolean forceRefresh;
    public String appName;

}

package tv.douyu.lib.ui.webview;

import java.io.Serializable;

/**
 * Load timing of a page: the page's navigation timing, the time spent before loading, and the error code
 * (0 when the page loaded).
 */
public class TimingBean implements Serializable {
    public String url;
    public int errorCode;
    public long prepareTime;
    public long navigationStart;
    public long domainLookupStart;
    public long domainLookupEnd;
    public long connectStart;
    public long connectEnd;
    public long requestStart;
    public long responseStart;
    public long responseEnd;
    public long domContentLoadedEventEnd;
    public long loadEventEnd;
}

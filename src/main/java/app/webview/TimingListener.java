/*
 * Callback that receives a TimingBean once page timing data is assembled.
 */
package app.webview;

import tv.douyu.lib.ui.webview.TimingBean;

public interface TimingListener {
    void onTimingReady(TimingBean timingBean);
}

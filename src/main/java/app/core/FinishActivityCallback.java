/*
 * Runs after a launch callback reaches the page and, when finishSelf was requested, finishes the
 * bridge's context after delayMs if that context is an Activity. sendIntResult creates it with the
 * delay chosen by LaunchAppTask.
 */
package app.core;

import android.app.Activity;

final class FinishActivityCallback implements WebJsBridge.DoneListener {
    private final WebJsBridge host;
    private final boolean finishSelf;
    private final long delayMs;

    FinishActivityCallback(WebJsBridge host, boolean finishSelf, long delayMs) {
        this.host = host;
        this.finishSelf = finishSelf;
        this.delayMs = delayMs;
    }

    @Override
    public void onDone() {
        try {
            if (finishSelf) {
                // The finish is posted to the main handler, so it runs on the UI thread; any
                // failure there or here is ignored.
                WebJsBridge.getMainHandler(host).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (WebJsBridge.getContext(host) instanceof Activity) {
                                ((Activity) WebJsBridge.getContext(host)).finish();
                            }
                        } catch (Throwable th) {
                        }
                    }
                }, delayMs);
            }
        } catch (Throwable th) {
        }
    }
}

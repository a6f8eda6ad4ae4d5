/*
 * Clears every WebView cookie when run and answers the script caller, identified by sessionId and
 * callbackId, with code 0 or an error message through WebJsBridge.
 */
package app.core;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

final class ClearCookieTask implements Runnable {
    private final WebJsBridge host;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    ClearCookieTask(WebJsBridge host, String action, String sessionId, int callbackId) {
        this.host = host;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        try {
            int apiLevel = DeviceInfo.getSdkVersion();
            // Below API level 9 nothing is cleared, yet success is still reported.
            if (apiLevel >= 9) {
                // CookieSyncManager must be created before getInstance; sync then persists the
                // removal.
                CookieSyncManager.createInstance(WebJsBridge.getContext(host));
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
        } catch (Throwable th) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + "exception: " + th.getMessage());
        }
    }
}

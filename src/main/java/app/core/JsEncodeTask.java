/*
 * Answers a JFtk call from the sign cache: it passes the payload through XorCodec.xorDecode, reads
 * the URL_PREFIX entry for that key and sends it, or null when absent, to the call held by the
 * invoking JsInvokeTask.
 */
package app.core;

import app.protocol.ConfigKeys;

final class JsEncodeTask implements Runnable {
    private final JsInvokeTask invokeTask;
    private final String payload;

    JsEncodeTask(JsInvokeTask task, String payload) {
        invokeTask = task;
        this.payload = payload;
    }

    @Override
    public void run() {
        SignCache.InitGuard.ensure();
        String decoded = XorCodec.xorDecode(payload);
        String value = SignCache.getStore().get(ConfigKeys.CacheKeys.URL_PREFIX + decoded, null);

        WebJsBridge.sendCallbackOf(
            invokeTask.host,
            invokeTask.sessionId,
            invokeTask.callbackId,
            value
        );
    }
}

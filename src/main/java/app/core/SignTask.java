/*
 * Callback handed to CardUrlHelper.refreshCache by requestUcSign; when run, it replies to the page
 * with the sign and timestamp cached for the phone, through replySignature.
 */
package app.core;

final class SignTask implements Runnable {
    private final WebJsBridge host;
    private final String action;
    private final String phone;
    private final String sessionId;
    private final int callbackId;

    SignTask(WebJsBridge host, String action, String phone, String sessionId, int callbackId) {
        this.host = host;
        this.action = action;
        this.phone = phone;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        WebJsBridge.replySignature(host, phone, sessionId, callbackId);
    }
}

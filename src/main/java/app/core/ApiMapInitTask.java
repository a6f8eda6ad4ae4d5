/*
 * Fills the bridge's API id map when it is still null, then sets the bridge's loaded flag;
 * handleJsCall posts it for #js_on# events.
 */
package app.core;

final class ApiMapInitTask implements Runnable {
    private final WebJsBridge host;

    ApiMapInitTask(WebJsBridge host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (WebJsBridge.getApiIds(host) == null) {
            WebJsBridge.setApiIds(host, WebJsBridge.newApiIds());
        }
        WebJsBridge.markLoaded(host);
    }
}

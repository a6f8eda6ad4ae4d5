/*
 * Delivers an event object to the page on the main thread as an event:broadcast call;
 * notifyDownload builds the JSON and posts this task.
 */
package app.core;

import org.json.JSONObject;

final class BroadcastTask implements Runnable {
    private final WebJsBridge host;
    private final JSONObject json;

    BroadcastTask(WebJsBridge host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override
    public void run() {
        // JSONObject.quote wraps the serialized JSON in double quotes and escapes it, so the page
        // receives it as one string argument rather than as an object literal.
        WebJsBridge.getHost(host).onMessage(String.format("javascript:handleMessageFromTcs('event:broadcast', %s)", JSONObject.quote(json.toString())));
    }
}

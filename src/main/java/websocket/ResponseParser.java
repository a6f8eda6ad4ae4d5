/*
 * Reads text replies split on CRLF into exactly four lines: status line, message id header, blank
 * line and body. getMsgId returns the id of a 200 reply and an empty string in every other case.
 * dispatch maps the status code onto the callback, handing a well-formed 200 reply to onMessage
 * and turning other codes or malformed input into onFailure with a numeric code.
 */
package websocket;

import com.evmeto.sdk.ws.exception.ReceiveFailureException;
import com.evmeto.sdk.ws.exception.ReceiveNotFoundException;

/**
 * Parses the raw text responses received over the web socket.
 */
public class ResponseParser {
    public static String getMsgId(String string) {
        // "HTTP/1.1 200 OK\r\nX-WS-Msg-Id:7\r\n\r\n{}" splits into four lines. String.split drops
        // trailing empty strings, so a reply with an empty body gives fewer lines and is not
        // recognised.
        String lines[] = string.split("\r\n");
        if (lines == null || lines.length != 4) {
            return "";
        }
        // The code is the second space-separated token of the status line; a missing or
        // non-numeric token throws out of the method, since this parse sits outside the try.
        int statusCode = Integer.parseInt(lines[0].split(" ")[1]);
        switch (statusCode) {
            case 200:
                try {
                    if (lines[1].contains("X-WS-Msg-Id")) {
                        // Splitting on every colon means an id containing a colon yields more than
                        // two parts, and then no id is returned.
                        String[] array = lines[1].split(":");
                        if (array != null && array.length == 2)
                            return array[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return "";
    }


    public static void dispatch(String string, WebSocketClient.ProtocolCallback protocolCallback) {
        String lines[] = string.split("\r\n");
        if (lines == null || lines.length != 4) {
            // 601 marks a reply that did not split into four lines.
            protocolCallback.onFailure(601, "receive error", new ReceiveFailureException("receive error"));
            return;
        }

        int statusCode = Integer.parseInt(lines[0].split(" ")[1]);
        switch (statusCode) {
            case 200:
                try {
                    // A 200 reply whose second line lacks the id header reaches neither callback.
                    if (lines[1].contains("X-WS-Msg-Id")) {
                        String[] array = lines[1].split(":");
                        if (array != null && array.length == 2)
                            protocolCallback.onMessage(lines, array);
                        else {
                            protocolCallback.onFailure(400, "request failure", new ReceiveFailureException("request failure"));
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown from inside onMessage are also caught and printed here
                    // rather than propagated.
                    e.printStackTrace();
                }
                break;
            case 400:
                protocolCallback.onFailure(400, "request failure", new ReceiveFailureException("request failure"));
                break;
            case 404:
                protocolCallback.onFailure(404, "not found", new ReceiveNotFoundException("not found"));
                break;
            default:
                // Any status other than 200, 400 or 404 is reported as 700.
                protocolCallback.onFailure(700, "other failure", new ReceiveFailureException("other failure"));
                break;
        }
    }
}

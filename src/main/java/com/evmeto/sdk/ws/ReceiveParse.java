/*
 * Parses the text reply format: the reply must split on CRLF into exactly four lines, the first a
 * status line, the second the X-WS-Msg-Id header, and the body last. parseMsgId returns just the
 * id, and parse reports the outcome to a DYWebSocket listener.
 */
package com.evmeto.sdk.ws;

import com.evmeto.sdk.ws.exception.ReceiveFailureException;
import com.evmeto.sdk.ws.exception.ReceiveNotFoundException;

public class ReceiveParse {

    /**
     * Returns the text after the colon, or "" when the line count is wrong, the status is not 200,
     * the header is absent or the line has other than one colon. A status line without a numeric
     * second token throws to the caller.
     */
    public static String parseMsgId(String response) {
        String[] data = response.split("\r\n");
        String[] msgId;

        if (data == null || data.length != 4) {
            return "";
        }

        int errorCode = Integer.parseInt(data[0].split(" ")[1]);
        if (errorCode == 200) {
            try {
                if (data[1].contains("X-WS-Msg-Id")) {
                    msgId = data[1].split(":");
                    if (msgId != null && msgId.length == 2) {
                        return msgId[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static void parse(String response, DYWebSocket.IParseListener listener) {
        String[] data = response.split("\r\n");
        String[] msgId;

        // Example: "a\r\nb\r\n\r\nc" splits into four parts and passes, because split keeps inner
        // empty strings and drops only trailing ones.
        if (data == null || data.length != 4) {
            listener.onFailure(601, "receive error", new ReceiveFailureException("receive error"));
            return;
        }

        // The status code is the second token of the first line
        int errorCode = Integer.parseInt(data[0].split(" ")[1]);
        // Statuses 400 and 404 keep their codes, and any other non-200 status becomes 700; a wrong
        // line count above gives 601.
        switch (errorCode) {
            case 200:
                try {
                    // If the header line lacks X-WS-Msg-Id, no listener method is called.
                    // Exceptions thrown inside onParsed, including those from the callbacks it
                    // runs, are caught and only printed.
                    if (data[1].contains("X-WS-Msg-Id")) {
                        msgId = data[1].split(":");
                        if (msgId != null && msgId.length == 2) {
                            listener.onParsed(data, msgId);
                        } else {
                            listener.onFailure(400, "request failure", new ReceiveFailureException("request failure"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 400:
                listener.onFailure(400, "request failure", new ReceiveFailureException("request failure"));
                break;

            case 404:
                listener.onFailure(404, "not found", new ReceiveNotFoundException("not found"));
                break;

            default:
                listener.onFailure(700, "other failure", new ReceiveFailureException("other failure"));
                break;
        }
    }
}

/*
 * Turns a request into either an HTTP-style text message or a protobuf frame for the web socket.
 * The text form is a request line, the message id header plus the caller's headers, a blank line
 * and the body as JSON. The binary form packs the method into a header, the path into meta and the
 * JSON body into payload. Both methods log what they send.
 */
package websocket;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.ws.DYWebSocketData;
import com.evmeto.sdk.ws.proto.Header;
import com.evmeto.sdk.ws.proto.WsMessage;
import com.squareup.wire.Message;

import app.log.Logger;
import net.jalrenix.JsonParams;

import java.util.Iterator;
import java.util.Map;

import okio.ByteString;

/**
 * Builds request strings and protobuf frames.
 */
public class RequestEncoder {

    public static String buildRawRequest(String method, String path, String msgId, Map<String, String> headerMap, DYWebSocketData data) {
        StringBuilder headers = new StringBuilder();

        // The message id header always comes first, ahead of any caller headers, and every header
        // line ends with CRLF.
        headers.append("X-WS-Msg-Id").append(":").append(msgId).append("\r\n");
        // A null map adds no headers beyond the message id and skips the header log.
        if (headerMap != null) {
            Iterator iterator = headerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                headers.append(entry.getKey()).append(":").append(entry.getValue()).append("\r\n");
            }
            Logger.log(JsonParams.start("msg header：", headers.toString()).toJson());
        }
        Logger.log(JsonParams.start("send()", "1").put("method", method).put("path", path).put("header", headerMap).put("body", data).toJson());
        StringBuilder requestLine = new StringBuilder();
        // Headers already end with CRLF, so the extra CRLF makes the empty line before the body,
        // e.g. "POST /a HTTP/1.1\r\nX-WS-Msg-Id:7\r\n\r\n{...}".
        requestLine.append(method).append(" ").append(path).append(" ").append("HTTP/1.1").append("\r\n").append(headers).append("\r\n");
        requestLine.append(JSON.toJSON(data));
        return requestLine.toString();
    }


    public static ByteString encodeFrame(String method, String path, Map<String, String> headerMap, DYWebSocketData data) {
        Header header = new Header.HeaderBuilder().setMethod(method).build();
        // Path and body both travel as UTF-8 bytes, the body first serialised to a JSON string by
        // fastjson.
        Message requestLine = new WsMessage.WsMessageBuilder().setHeader(header).setMeta(ByteString.encodeUtf8(path)).setPayload(ByteString.encodeUtf8(JSON.toJSONString(data))).build();
        Logger.log(" result = " + ByteString.of(requestLine.encode()));
        return ByteString.of(requestLine.encode());
    }
}

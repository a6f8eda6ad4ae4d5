/*
 * Groups the string and numeric constants shared by the WebSocket code. These cover URL schemes,
 * HTTP status codes for the handshake, and the error codes and messages that WebSocketClient
 * writes onto a SendTask. They also cover close codes and reasons, header names, and time limits.
 */
package websocket;

/**
 * @描述: websocket相关常量
 */

public class WsConstants {
    /**
     * URL prefixes for plain and TLS WebSocket connections.
     */
    public static final String WS_SCHEME = "ws://";
    public static final String WSS_SCHEME = "wss://";

    public static final class HttpStatus {
        /**
         * OK also appears in TimeoutValues.StatusCodes with the same value 200; the binary reply
         * check compares against a literal 200 rather than either constant.
         */
        public static final int OK = 200;

        /**
         * 101 and 401 are the only codes HandshakeResult.dispatch branches on; every other code
         * counts as an error.
         */
        public static final int SWITCHING_PROTOCOLS = 101;
        public static final int SERVER_ERROR = 500;
        public static final int UNAUTHORIZED = 401;
    }

    public static final class TimeoutValues {
        /**
         * Written through SendTask.setErrorCode by WebSocketClient: 410 when the response timer
         * fires, 600 for a null frame or a null receiver, and 400 when a binary frame cannot be
         * decoded.
         */
        public static final class StatusCodes {
            public static final int OK = 200;

            public static final int BAD_REQUEST = 400;
            public static final int NOT_FOUND = 404;
            public static final int NULL_RESPONSE = 600;
            public static final int CLOSED = 601;
            public static final int TIMEOUT = 410;
            public static final int OTHER = 700;
        }

        /**
         * Paired with the codes above: RECEIVE_TIMEOUT goes with 410, RECEIVE_NULL with 600 and
         * REQUEST_FAILURE with 400. WAY_EXCEPTION becomes the exception message for a non-200
         * binary reply.
         */
        public static final class ErrorMessages {
            public static final String REQUEST_FAILURE = "request failure";
            public static final String NOT_FOUND = "not found";
            public static final String RECEIVE_NULL = "receive is null";
            public static final String RECEIVE_ERROR = "receive error";
            public static final String RECEIVE_TIMEOUT = "receive timeout";
            public static final String OTHER_FAILURE = "other failure";
            public static final String WAY_EXCEPTION = "websocket way exception";
        }

        /**
         * 请求响应超时时长
         */
        public static final int RESPONSE_TIMEOUT_MILLIS = 2000;
    }

    /**
     * The numeric values match the close codes defined by the WebSocket protocol, for use as the
     * code argument of a close call.
     */
    public static final class CloseCodes {
        /**
         * Status code for normal closure（1000）
         */
        public static final int NORMAL_CLOSURE = 1000;
        /**
         * Status code for going away（1001）
         */
        public static final int GOING_AWAY_CODE = 1001;
        /**
         * Status code for protocol error（1002）
         */
        public static final int PROTOCOL_ERROR = 1002;

        /**
         * Status code for unsupported data（1003）
         */
        public static final int UNSUPPORTED_DATA = 1003;

        /**
         * Status code for invalid payload data(1007)
         */
        public static final int INVALID_PAYLOAD = 1007;

        /**
         * Status code for a policy violation(1008)
         */
        public static final int POLICY_VIOLATION = 1008;

        /**
         * Status code for a message too big(1009)
         */
        public static final int MESSAGE_TOO_BIG = 1009;
        /**
         * Status code for a mandatory extension(1010)
         */
        public static final int MANDATORY_EXTENSION = 1010;

        /**
         * Status code for an internal error(1011)
         */
        public static final int INTERNAL_ERROR = 1011;

        /**
         * Status code for server restart(1012)
         */
        public static final int SERVICE_RESTART = 1012;

        /**
         * Status code for a bad gateway(1014)
         */
        public static final int BAD_GATEWAY = 1014;
    }

    public static final class CloseReasons {
        /**
         * 关闭的理由为正常
         */
        public static final String NORMAL = "close normal";
        public static final String GOING_AWAY = "close going away";
    }

    public static final class HeaderConstants {

        /**
         * socket消息头部消息id
         */
        public static final String MSG_ID_HEADER = "X-WS-Msg-Id";
        /**
         * socket 请求消息体 HTTP请求方式
         */
        public static final String HTTP_VERSION = "HTTP/1.1";

        public static final class SocketErrorMessages {
            public static final String WEBSOCKET_NULL = "websocket is null";
        }

        /**
         * A 3000 ms connect timeout, separate from the 2000 ms response timeout in TimeoutValues.
         */
        public static final class ConnectTimeouts {
            /**
             * 连接超时时长
             */
            public static final int CONNECT_TIMEOUT_MILLIS = 3000;
        }
    }

    public static class TokenHeader {
        /**
         * http 头部token
         */
        public static final String TOKEN_HEADER = "X-WS-Token";
    }

    /**
     * socket超时时间
     */
    public static final int MAX_IDLE_SECONDS = 180;

    /**
     * 定时器的perid时间
     */
    public static final int MAX_IDLE_MILLIS = 180 * 1000;

    /**
     * 默认的超时时间
     */
    public static final int DEFAULT_TIMEOUT_MILLIS = 3 * 1000;

}

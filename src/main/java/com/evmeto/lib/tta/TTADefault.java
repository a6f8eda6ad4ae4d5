/*
 * Default values for fields of TTASettings and TTARequestParams. Settings values reach native code
 * once, when TTANet creates its native client. RequestParams values reach native code on each
 * request that uses a default TTARequestParams.
 */
package com.evmeto.lib.tta;

public final class TTADefault {

    public static final class Settings {
        public static final int DEFAULT_THREAD_NUM = 2;
        public static final int DEFAULT_MAX_REQUEST = 64;
        public static final int DEFAULT_MAX_SESSION_IN_POOL = 35;
        public static final int DEFAULT_SESSION_IDLE_TIMEOUT = 200000;
        public static final int DEFAULT_SESSION_MAX_AGE = 0;
        public static final int DEFAULT_LOG_LEVEL = 1;
    }

    public static final class RequestParams {
        public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
        public static final int DEFAULT_READ_WRITE_TIMEOUT = 10000;
        public static final int DEFAULT_CONNECT_GAP_TIMEOUT = 3000;
        public static final int DEFAULT_MAX_REDIRECT = 16;
        public static final int DEFAULT_RETRY_COUNT = 0;
        public static final int DEFAULT_RETRY_INTERVAL_MS = 500;
        /**
         * This is the default for the h2c field of TTARequestParams, so h2c starts out false.
         */
        public static final boolean DEFAULT_NO_REDIRECT = false;
        public static final RequestPriorityEnum DEFAULT_REQUEST_PRIORITY = RequestPriorityEnum.DEFAULT;
        public static final boolean DEFAULT_PARTIALLY_RELIABLE = false;
    }

}

/*
 * Per-request options for TTANet, starting from the TTADefault.RequestParams values. TTANet passes
 * each field to native code on every request, except that requestSync does not read
 * requestPriority. The Builder edits one instance, and build returns that same instance.
 */
package com.evmeto.lib.tta;

public class TTARequestParams {
    public int connectTimeout = TTADefault.RequestParams.DEFAULT_CONNECT_TIMEOUT;
    public int readWriteTimeout = TTADefault.RequestParams.DEFAULT_READ_WRITE_TIMEOUT;
    public int connectGapTimeout = TTADefault.RequestParams.DEFAULT_CONNECT_GAP_TIMEOUT;
    public int maxRedirect = TTADefault.RequestParams.DEFAULT_MAX_REDIRECT;
    public int retryCount = TTADefault.RequestParams.DEFAULT_RETRY_COUNT;
    public int retryIntervalMs = TTADefault.RequestParams.DEFAULT_RETRY_INTERVAL_MS;
    /**
     * Initialized from DEFAULT_NO_REDIRECT, which is false, so h2c starts out off.
     */
    public boolean h2c = TTADefault.RequestParams.DEFAULT_NO_REDIRECT;
    public RequestPriorityEnum requestPriority = TTADefault.RequestParams.DEFAULT_REQUEST_PRIORITY;
    public boolean partiallyReliable = TTADefault.RequestParams.DEFAULT_PARTIALLY_RELIABLE;

    /**
     * build returns the same object each time, so setter calls made after build still change
     * params already handed out.
     */
    public static class Builder {
        public TTARequestParams params;

        public Builder() {
            this.params = new TTARequestParams();
        }

        public TTARequestParams build() {
            return params;
        }

        public Builder setConnectGapTimeout(int connectGapTimeout) {
            params.connectGapTimeout = connectGapTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            params.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setH2c(boolean h2c) {
            params.h2c = h2c;
            return this;
        }

        public Builder setMaxRedirect(int maxRedirect) {
            params.maxRedirect = maxRedirect;
            return this;
        }

        public Builder setPartiallyReliable(boolean partiallyReliable) {
            params.partiallyReliable = partiallyReliable;
            return this;
        }

        public Builder setReadWriteTimeout(int readWriteTimeout) {
            params.readWriteTimeout = readWriteTimeout;
            return this;
        }

        /**
         * Must be non-null for requestAsync, which calls getIndex on it; requestSync does not read
         * it.
         */
        public Builder setRequestPriority(RequestPriorityEnum requestPriority) {
            params.requestPriority = requestPriority;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            params.retryCount = retryCount;
            return this;
        }

        public Builder setRetryIntervalMs(int retryIntervalMs) {
            params.retryIntervalMs = retryIntervalMs;
            return this;
        }
    }
}

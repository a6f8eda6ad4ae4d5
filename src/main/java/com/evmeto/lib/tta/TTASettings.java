/*
 * Construction-time options for the native client that TTANet creates, initialized from
 * TTADefault.Settings. TTANet reads each field once when it builds TTANetJni, so later changes to
 * this object do not affect that client.
 */
package com.evmeto.lib.tta;

public class TTASettings {
    public int threadNum = TTADefault.Settings.DEFAULT_THREAD_NUM;
    public int maxRequest = TTADefault.Settings.DEFAULT_MAX_REQUEST;
    public int maxSessionsInPool = TTADefault.Settings.DEFAULT_MAX_SESSION_IN_POOL;
    public int sessionIdleTimeout = TTADefault.Settings.DEFAULT_SESSION_IDLE_TIMEOUT;
    public int sessionMaxAge = TTADefault.Settings.DEFAULT_SESSION_MAX_AGE;
    /**
     * Has no default constant, so Java sets it to 0; native code gets 0 unless
     * setSessionLastUseTimeout is called.
     */
    public int sessionLastUseTimeout;
    public int logLevel = TTADefault.Settings.DEFAULT_LOG_LEVEL;

    /**
     * Edits one TTASettings object, which new TTANet or TTANetHolder.init then consume.
     */
    public static class Builder {
        public TTASettings settings;

        public Builder() {
            this.settings = new TTASettings();
        }

        public TTASettings build() {
            return settings;
        }

        public Builder setLogLevel(int logLevel) {
            settings.logLevel = logLevel;
            return this;
        }

        public Builder setMaxRequest(int maxRequest) {
            settings.maxRequest = maxRequest;
            return this;
        }

        public Builder setMaxSessionInPool(int maxSessionsInPool) {
            settings.maxSessionsInPool = maxSessionsInPool;
            return this;
        }

        public Builder setSessionIdleTimeout(int sessionIdleTimeout) {
            settings.sessionIdleTimeout = sessionIdleTimeout;
            return this;
        }

        public Builder setSessionLastUseTimeout(int sessionLastUseTimeout) {
            settings.sessionLastUseTimeout = sessionLastUseTimeout;
            return this;
        }


        public Builder setSessionMaxAge(int sessionMaxAge) {
            settings.sessionMaxAge = sessionMaxAge;
            return this;
        }

        public Builder setThreadNum(int threadNum) {
            settings.threadNum = threadNum;
            return this;
        }
    }
}

/*
 * Settings made by Builder: an optional logger for LogTimer and an optional filter that gates
 * watching and logging.
 */
package app.talvotia;

public class TalvotiaConfig {

    public Logger logger;

    public TalvotiaFilter filter;

    public TalvotiaConfig(Builder builder) {
        // Values are copied at construction, so later Builder calls do not change a config that is
        // already built.
        filter = builder.filter;
        logger = builder.logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isWatchEnabled() {
        // A null filter enables both watching and logging.
        return filter == null || filter.shouldWatch();
    }

    public boolean isLogEnabled() {
        return filter == null || filter.shouldLog();
    }

    public final static class Builder {

        public Logger logger;
        public TalvotiaFilter filter;

        public Builder() { }

        public Builder setFilter(TalvotiaFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setLogger(Logger log) {
            this. logger = log;
            return this;
        }

        public TalvotiaConfig build() {
            return new TalvotiaConfig(this);
        }
    }

}

package httpcore;

/**
 * Stand-in for the native DYHttp client's cookie model (not served): a plain value with the
 * getters and builder that cookie.CookieStore uses.
 */
public final class CookieInternal {
    private final String name;
    private final String value;
    private final long expiresAt;
    private final String domain;
    private final String path;
    private final boolean hostOnly;
    private final boolean httpOnly;

    private CookieInternal(Builder builder) {
        name = builder.name;
        value = builder.value;
        expiresAt = builder.expiresAt;
        domain = builder.domain;
        path = builder.path;
        hostOnly = builder.hostOnly;
        httpOnly = builder.httpOnly;
    }

    public String getName() { return name; }

    public String getValue() { return value; }

    public long getExpiresAt() { return expiresAt; }

    public String getDomain() { return domain; }

    public String getPath() { return path; }

    public boolean isHostOnly() { return hostOnly; }

    public boolean isHttpOnly() { return httpOnly; }

    public static final class Builder {
        private String name;
        private String value;
        private long expiresAt;
        private String domain;
        private String path = "/";
        private boolean hostOnly;
        private boolean httpOnly;

        public Builder name(String name) { this.name = name; return this; }

        public Builder value(String value) { this.value = value; return this; }

        public Builder expiresAt(long expiresAt) { this.expiresAt = expiresAt; return this; }

        public Builder domain(String domain) { this.domain = domain; return this; }

        public Builder hostOnlyDomain(String domain) { this.domain = domain; this.hostOnly = true; return this; }

        public Builder path(String path) { this.path = path; return this; }

        public Builder httpOnly() { this.httpOnly = true; return this; }

        public CookieInternal build() { return new CookieInternal(this); }
    }
}

package app.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The setting that points the app's backend hosts at one server: the system property
 * {@link #PROPERTY} (e.g. "http://127.0.0.1:8080"), set by the start command and the tests.
 * When it is set, each http(s) or ws(s) URL held in a static, non-final String field of a host table
 * (ApiConfig, DYHostAPI, or a client's own base-URL holder) is rewritten to that server,
 * keeping the URL's path; when it is not set, nothing changes.
 */
public final class ServerSetting {
    public static final String PROPERTY = "rush.server";

    private ServerSetting() {
    }

    /** The server URL, or null when the setting is not set. */
    public static String get() {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? null : server.replaceAll("/+$", "");
    }

    /** The http(s) or ws(s) URL on the set server (same path), or the URL itself when the setting is not set. */
    public static String rewrite(String url) {
        String server = get();
        if (server == null || url == null || !url.matches("(?i)^(https?|wss?)://.*")) {
            return url;
        }
        return server + url.replaceFirst("(?i)^(https?|wss?)://[^/?#]*", "");
    }

    /** Rewrites the host table's static URL fields to the set server. */
    public static void apply(Class<?> hostTable) {
        if (get() == null) {
            return;
        }
        for (Field field : hostTable.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (field.getType() != String.class || !Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            try {
                field.setAccessible(true);
                String value = (String) field.get(null);
                field.set(null, rewrite(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Holds a repeated request's canonical URL and its gap in milliseconds.
 */
package app.apm;

import com.evmeto.lib.hawkeye.business.BusinessBean;

public class UrlDuplicateEvent extends BusinessBean {
    public String url;
    public long durationMs;
}

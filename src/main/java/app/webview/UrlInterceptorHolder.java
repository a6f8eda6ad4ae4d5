/*
 * Process-wide singleton holding one UrlInterceptor, which is null until setInterceptor is called.
 * Setting a new one replaces the previous interceptor, and callers read it through getInterceptor.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

public class UrlInterceptorHolder {
    public static UrlInterceptorHolder INSTANCE = new UrlInterceptorHolder();
    public UrlInterceptor interceptor;

    public static UrlInterceptorHolder getInstance() {
        return INSTANCE;
    }

    public UrlInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(UrlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public interface UrlInterceptor {
        boolean shouldOverrideUrl(Context context, WebView view, String url);
    }
}

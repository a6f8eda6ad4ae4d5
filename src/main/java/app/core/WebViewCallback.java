/*
 * Callback contract with a keyed event hook and a per-URL override decision for a WebView.
 */
package app.core;

import android.webkit.WebView;

public interface WebViewCallback {

    void onEvent(String key, String event);

    boolean shouldOverrideUrl(WebView webView, String url);

}

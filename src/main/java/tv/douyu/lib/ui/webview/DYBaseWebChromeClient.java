/*
 * A WebChromeClient subclass that keeps every default platform callback.
 */
package tv.douyu.lib.ui.webview;

import android.webkit.WebChromeClient;

public class DYBaseWebChromeClient extends WebChromeClient {
}

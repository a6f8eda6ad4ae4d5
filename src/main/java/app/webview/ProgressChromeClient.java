/*
 * WebChromeClient subclass adding no behavior; every callback keeps the framework default.
 */
package app.webview;

import android.webkit.WebChromeClient;

public class ProgressChromeClient extends WebChromeClient {
}

/*
 * Web view that acts as the activation viewer: it hands itself back as the WebView and supplies a
 * target URL built from cached card data, or null if building that URL throws.
 */
package app.core;

import android.content.Context;
import android.webkit.WebView;

import dualsim.common.IKcActivationViewer;

public final class ActivationView extends BaseWebView implements IKcActivationViewer {
    
    public ActivationView(Context context) {
        super(context);
    }
    
    @Override
    public final WebView getWebView() {
        return this;
    }
    
    @Override
    public final String getTargetUrl() {
        try {
            return CardUrlHelper.buildUrlFromCache(true);
        } catch (Throwable th) {
            return null;
        }
    }
}

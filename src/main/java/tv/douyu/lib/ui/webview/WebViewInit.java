/*
 * Process-wide singleton holding one WebViewHandleInterface registered through setHandler.
 * getHandler returns null until a handler is set, and each later call replaces the previous
 * handler.
 */
package tv.douyu.lib.ui.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 持有 WebView 链接处理接口的单例
 */
public class WebViewInit {
	private static WebViewInit INSTANCE = new WebViewInit();
	
	public interface WebViewHandleInterface{
		boolean handleUrl(Context context, WebView view, String url);
	}

	private WebViewHandleInterface handler;

	private WebViewInit(){}

	public static WebViewInit getInstance(){
		return INSTANCE;
	}

	public WebViewHandleInterface getHandler() {
		return handler;
	}

	public void setHandler(WebViewHandleInterface handler) {
		this.handler = handler;
	}
}

/*
 * Contract for a JavaScript bridge: a result callback, a handler, a check on register and method,
 * and init.
 */
package app.core;

import tmsdk.common.gourd.vine.IJsHandler;

public  interface JsBridge {

	public interface JsCallback
	{
		public void onResult(String result);
	}

	public void setCallback(JsCallback iCallback);
	public void setJsHandler(IJsHandler handler);
	public boolean canCall(String register,	String method);

	public void init();
}

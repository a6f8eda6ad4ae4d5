/*
 * Routes JavaScript confirm checks and result callbacks to an IJsHandler that lives in the server
 * process. Inside that process, calls go straight to the handler; in any other process, each call
 * is sent through a Connector as a numbered command. Results come back to the client through a
 * SyncCallbackProxy, which setCallback registers once and init submits and releases.
 */
package app.core;

import android.os.Bundle;

import app.protocol.AppEnv;

import tmsdk.common.gourd.vine.IJsHandler;

public final class JsHostHandlerImp implements JsBridge {
public IJsHandler jsHandler;
public AbstractStub<BundleAction> syncProxy;
public JsBridge.JsCallback callback;

@Override
public void init() {
if (AppEnv.isServerProcess()) {
if (this.jsHandler != null) {
// In the server process, init only clears the handler's callback.
this.jsHandler.clearCallback();
}
} else {
Connector serviceConnect = ServiceLocator.getService(Connector.class);
serviceConnect.sendCommand(6, 805306376, new Bundle(), new Bundle());
serviceConnect.submit(this.syncProxy);
this.syncProxy = null;
}
}

@Override
public void setJsHandler(IJsHandler jsHandler) {
this.jsHandler = jsHandler;
}

@Override
public boolean canCall(String url, String message) {
try {
// In a client process, the url and message travel in a Bundle and the answer is read from the
// "ret" flag, which is false if the server never sets it.
if (!AppEnv.isServerProcess()) {
Logger.log("hostjs", "[client] onJsConfirm call");
Connector serviceConnect = ServiceLocator.getService(Connector.class);
Bundle data = new Bundle();
data.putString("url", url);
data.putString("message", message);

Bundle outputData = new Bundle();
serviceConnect.sendCommand(6, 805306373, data, outputData);
Logger.log("hostjs", "[client] onJsConfirm end:" + outputData.getBoolean("ret"));
return outputData.getBoolean("ret");
}

Logger.log("hostjs", "[server] onJsConfirm call");
if (this.jsHandler != null) {
Logger.log("hostjs", "[server] onJsConfirm end");
return this.jsHandler.onJsConfirm(url, message);
}
} catch (Throwable e) {
e.printStackTrace();
}
// This is also reached in the server when no handler is set, and after any exception.
return false;
}

public JsHostHandlerImp() {
try {
Logger.log("hostjs", "HostJsHandlerImp() called");
return;
} catch (Throwable e) {
e.printStackTrace();
return;
}
}

@Override
public void setCallback(JsBridge.JsCallback callback) {
try {
this.callback = callback;
if (AppEnv.isServerProcess()) {
if (this.jsHandler != null) {
this.jsHandler.setCallback(new IJsHandler.JsCallback() {
@Override
public final void callback(String data) {
if (JsHostHandlerImp.this.callback != null) {
JsHostHandlerImp.this.callback.onResult(data);
}
}
});
}
} else {
Connector serviceConnect = ServiceLocator.getService(Connector.class);
// The proxy is registered only once; it stays until init submits it and clears the field, after
// which the next call registers a new one.
if (this.syncProxy == null) {
this.syncProxy = new SyncCallbackProxy(JsHostHandlerImp.this);
serviceConnect.sendRequest(6, 805306374, this.syncProxy);
}
serviceConnect.sendCommand(6, 805306375, new Bundle(), new Bundle());
}
} catch (Throwable e) {
e.printStackTrace();
}
}

public final class SyncCallbackProxy extends AbstractStub<BundleAction> {
private final JsHostHandlerImp host;

public SyncCallbackProxy(JsHostHandlerImp host) {
this.host = host;
}

@Override
public final Object createStub() {
return new SyncCallbackStub(this);
}

public final class SyncCallbackStub implements BundleAction {
private final JsHostHandlerImp.SyncCallbackProxy proxy;

public SyncCallbackStub(JsHostHandlerImp.SyncCallbackProxy proxy) {
this.proxy = proxy;
}

@Override
public final int execute(int cmd_id, Bundle inputData, Bundle outputData) {
Logger.log("hostjs", "[client] ipcCallSyncImpl");
if (this.proxy.host.callback != null) {
String data = inputData.getString("data");
Logger.log("hostjs", "[client] data:" + data);
// Passes the server's "data" string to the host's current callback; the result is 0 whether or not
// a callback is set.
this.proxy.host.callback.onResult(data);
}
return 0;
}
}
}
}

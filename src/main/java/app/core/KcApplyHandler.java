/*
 * Connects a web page used for applying to the host. Messages the page posts through WebJsBridge
 * are forwarded as a URL to the registered Callback and as a Message to the shell
 * Handler.Callback, either or both. JavaScript confirms are routed to the bridge, downloads are
 * handed to ApkDownloader, and onDestory releases the bridge worker. Callers register with the
 * setters and detach with clearCallback, after which page messages are silently discarded.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dualsim.common.IKcApplyInterface;

import app.protocol.AppEnv;

public final class KcApplyHandler implements IKcApplyInterface {
    public Callback callback;
    public Handler.Callback shellCallback;
    public WebJsBridge jsBridge;
    
    public KcApplyHandler(Context context) {
        jsBridge = new WebJsBridge(context, new TextListener() {
            @Override
            public final void onMessage(String message) {
                try {
                    // Empty messages are ignored; if the first callback throws, the error is
                    // logged and the shell callback is not reached.
                    if (!TextUtils.isEmpty(message)) {
                        if (callback != null || shellCallback != null) {
                            if (callback != null) {
                                callback.loadUrl(message);
                            }
                            if (shellCallback != null) {
                                // The message text travels in obj; the other Message fields keep
                                // their default values.
                                Message msg = new Message();
                                msg.obj = message;
                                shellCallback.handleMessage(msg);
                            }
                        }
                    }
                } catch (Throwable th) {
                    Logger.logError();
                }
            }
        });
    }
    
    @Override
    public final void clearCallback() {
        this.callback = null;
        this.shellCallback = null;
    }
    
    @Override
    public final String getApplyUrl() {
        return AppEnv.getBaseUrl();
    }
    
    @Override
    public final void onDestory() {
        if (jsBridge != null) {
            jsBridge.releaseWorker();
        }
    }
    
    @Override
    public final boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        ApkDownloader.getInstance();
        ApkDownloader.getInstance().download(url, contentDisposition);
        // This always reports true, whatever the download call does.
        return true;
    }
    
    @Override
    public final boolean onJsConfirm(String url, String message) {
        // Without a bridge the confirm is reported as not handled.
        if (jsBridge == null) {
            return false;
        }
        return jsBridge.handleJsCall(url, message);
    }
    
    @Override
    public final void setCallback(Callback cb) {
        this.callback = cb;
    }
    
    @Override
    public final void setShellCallback(Handler.Callback cb) {
        this.shellCallback = cb;
    }
}

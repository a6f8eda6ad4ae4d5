/*
 * Debug decorator for a bridge callback: it logs each result or error with the module, class and
 * method names, then forwards the call to the wrapped callback. It returns the delegate's answer,
 * or false when there is no delegate.
 */
package jsbridge;

import android.util.Log;

import app.context.AppConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 用于调试输出(dev模式下输出原生回调结果)
 */
public class LoggingCallback extends BridgeCallback {
    public BridgeCallback delegate;
    public String source;
    public String className;
    public String methodName;

    public LoggingCallback(String source,String className,String method,BridgeCallback delegate) {
        this.delegate = delegate;
        this.source = source;
        this.className = className;
        this.methodName = method;
    }

    /**
     * Prints nothing in release builds or for the debug-view logging method, matching the filter
     * in `BridgeModule.logStart`.
     */
    private void logResult(final JSONObject result,String msg){
        if (!AppConfig.debug){
            return;
        }

        if ("logOnDebugView".equals(methodName)){
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("(").append(source).append(")").append(" ");
        sb.append(className).append(".").append(methodName);
        sb.append(" Result: ");
        // A null result adds nothing after "Result: "; a non-null one is pretty-printed JSON.
        if (result == null){
            sb.append("");
        }else{
            sb.append(JSON.toJSONString(result, true));
        }

        if (msg != null){
            sb.append("msg: ").append(msg);
        }

        Log.i("DYBridgeLog", sb.toString());
    }

    private void logError(int errorCode, String msg,JSONObject result) {
        if (!AppConfig.debug){
            return;
        }

        if ("logOnDebugView".equals(methodName)){
            return;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("(").append(source).append(")").append(" ");
        sb.append(className).append(".").append(methodName);
        sb.append(" Result:");

        sb.append("errorCode: ").append(errorCode);
        sb.append("msg: ").append(msg);

        // The result part is added only by `onErrorWithResult`; plain `onError` passes null.
        if (result != null){
            sb.append("result: ").append(JSON.toJSONString(result, true));
        }
        Log.i("DYBridgeLog", sb.toString());
    }

    @Override
    public boolean onSuccess(JSONObject result) {
        logResult(result,null);
        // Logging happens before delegation, so the log line appears even if the delegate throws.
        return delegate != null && delegate.onSuccess(result);
    }

    @Override
    public boolean onSuccessWithMessage(JSONObject result, String msg) {
        logResult(result, msg);
        return delegate != null && delegate.onSuccessWithMessage(result, msg);
    }

    @Override
    public boolean onError(int errorCode, String msg) {
        logError(errorCode,msg,null);
        return delegate != null && delegate.onError(errorCode, msg);
    }

    @Override
    public boolean onErrorWithResult(int errorCode, String msg, JSONObject result) {
        logError(errorCode,msg,result);
        return delegate != null && delegate.onErrorWithResult(errorCode, msg,result);
    }
}

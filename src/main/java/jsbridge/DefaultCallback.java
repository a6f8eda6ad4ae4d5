/*
 * Fallback callback that `BridgeRegistry.call` uses when none is given. It logs each outcome and
 * returns false; `onErrorWithResult` is inherited and does not log.
 */
package jsbridge;

import com.alibaba.fastjson.JSONObject;

import app.logger.AppLog;

public class DefaultCallback extends BridgeCallback {
    @Override
    public boolean onSuccess(JSONObject result) {
        AppLog.logObject("callback 默认实现",result,"");
        return false;
    }

    @Override
    public boolean onSuccessWithMessage(JSONObject result, String msg) {
        AppLog.logObject("callback 默认实现",result,msg);
        return false;
    }

    @Override
    public boolean onError(int errorCode, String msg) {
        AppLog.logObject("callback 默认实现",errorCode,msg);
        return false;
    }
}

/*
 * Callback through which a bridged native method reports success, success with a message, or an
 * error code, with shared error-code constants. Codes are grouped by hundreds: class/method
 * lookup, parameters, permission.
 */
package jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * DYBridge模块回调
 */
public abstract class BridgeCallback {
    //获取方法成功回调
    public abstract boolean onSuccess(JSONObject result);

    //获取方法成功回调(带附加信息)
    public abstract boolean onSuccessWithMessage(JSONObject result,String msg);

    //回调获取失败错误码及信息
    public abstract boolean onError(int errorCode, String msg);

    /**
     * Optional hook that subclasses may override; the default ignores the call and returns false.
     */
    public  boolean onErrorWithResult(int errorCode, String msg, JSONObject result){
        return  false;
    }

    /**
     * Zero means success; every failure code is 10000 or higher.
     */
    public static int CODE_OK = 0;
    public static int CODE_UNKNOWN = 10000;   //未知错误

    public static int CODE_NO_CLASS = 10101;    //没有对应类
    public static int CODE_NO_METHOD = 10102;   //没有对应方法
    public static int CODE_INVOKE = 10103;    //调用访问错误

    public static int CODE_PARAMS_JSON = 10201; //JSON数据错误
    public static int CODE_PARAMS_NOT_FOUND = 10202;  //未找到对应参数

    public static int CODE_PERMISSION = 10301;  //没有访问权限

    public static int CODE_EXTRA_1 = 20101;

    public static int CODE_EXTRA_2 = 20201;
}

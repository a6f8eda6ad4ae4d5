/*
 * Bridge error-code aliases plus helpers that read a number from a parameter map and fall back to
 * zero on any failure.
 */
package jsbridge;

import app.context.AppConfig;

import java.util.Map;

public abstract class BridgeValues {

    public static int RESULT_Ok = BridgeCallback.CODE_OK;                     //访问成功
    public static int ERROR_UNKNOWN = BridgeCallback.CODE_UNKNOWN;             //未知错误
    public static int ERROR_NO_CLASS = BridgeCallback.CODE_NO_CLASS;           //没有对应类
    public static int ERROR_NO_METHOD = BridgeCallback.CODE_NO_METHOD;          //没有对应方法
    public static int ERROR_INVOKE = BridgeCallback.CODE_INVOKE;            //调用访问错误
    public static int ERROR_PARAMS_JSON = BridgeCallback.CODE_PARAMS_JSON;        //JSON数据错误
    public static int ERROR_PARAMS_NOT_FOUND = BridgeCallback.CODE_PARAMS_NOT_FOUND;//未找到对应参数
    public static int ERROR_PERMISSION = BridgeCallback.CODE_PERMISSION;        //没有访问权限


    /**
     * Converts the value to text and parses it. "12" gives 12, while "12.5", a missing key (text
     * "null") or a null map all throw inside the try and return 0.
     */
    public static int getIntValue(Map params, String key) {
        int value = 0;
        try {
            value = Integer.valueOf(String.valueOf(params.get(key)));
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Same fallback as `getIntValue`, but "12.5" parses to 12.5.
     */
    public static float getFloatValue(Map params, String key) {
        float value = 0;
        try {
            value = Float.valueOf(String.valueOf(params.get(key)));
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static double getDoubleValue(Map params, String key) {
        double value = 0;
        try {
            value = Double.valueOf(String.valueOf(params.get(key)));
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
        return value;
    }
}

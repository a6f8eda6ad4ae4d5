package com.evmeto.lib.http;

import android.content.Context;

/**
 * 服务端通信加密的客户端类
 *
 */


public class MakeUrlClient {
    /**
     * Not read anywhere in this class.
     */
    private static final String TAG = "ZC_MakeUrlClient";
    private JniMakeUrl jniMakeUrl;
    private static MakeUrlClient instance;


    private MakeUrlClient() {
        jniMakeUrl = new JniMakeUrl();
    }

    /**
     * Lazily creates the single instance on first call. Every method below forwards to that one
     * JniMakeUrl.
     */
    public static MakeUrlClient getInstance() {
        if (instance == null) {
            instance = new MakeUrlClient();
        }
        return instance;
    }

    /**
     * 获取服务端map值
     *
     * @return
     */

    public String getUrl() {
        // The only call here that passes no Context.
        return jniMakeUrl.native_sdk_version();
    }

    /**
     * 获取服务端获取配置接口
     *
     * @return
     */
    public String getConfigUrl(Context context) {
        // The methods forward to JniMakeUrl's overloaded a and b. The argument list alone picks
        // which overload runs, so changing a parameter type here can silently select another one.
        return jniMakeUrl.native_getCodeE(context);
    }

    public String getConfigKey(Context context) {
        return jniMakeUrl.native_getSDKE(context);
    }

    /**
     * 获取签名url
     *
     * @param context
     * @param urlHost      urlHost
     * @param keys         键数组
     * @param values       值数组
     * @param extraKeys    额外键数组
     * @param extraValues  额外值数组
     * @param paramConfig  参数配置
     * @param extraConfigs 额外参数配置
     * @return
     */
    public String getSignedUrl(Context context, String urlHost, String[] keys, String[] values, String[] extraKeys, String[] extraValues, int paramConfig, int extraConfigs) {
        // Same arguments as getEncodedUrl. Only the target overload differs, a here and b there.
        return jniMakeUrl.native_makeUrl(context, urlHost, keys, values, extraKeys, extraValues, paramConfig, extraConfigs);
    }

    /**
     * 获取加密url
     *
     * @param context
     * @param urlHost      urlHost
     * @param keys         键数组
     * @param values       值数组
     * @param extraKeys    额外键数组
     * @param extraValues  额外值数组
     * @param paramConfig  参数配置
     * @param extraConfigs 额外参数配置
     * @return
     */
    public String getEncodedUrl(Context context, String urlHost, String[] keys, String[] values, String[] extraKeys, String[] extraValues, int paramConfig, int extraConfigs) {
        return jniMakeUrl.native_newmakeUrl(context, urlHost, keys, values, extraKeys, extraValues, paramConfig, extraConfigs);
    }

    /**
     * 获取签名字符串
     *
     * @param context
     * @param string1 字符串1
     * @param string2 字符串2
     * @return
     */
    public String getSignedParam(Context context, String string1, String string2) {
        return jniMakeUrl.native_authcodeEncode(context, string1, string2);
    }

    /**
     * 获取加密字符串
     *
     * @param context
     * @param string1 字符串1
     * @param string2 字符串2
     * @return
     */
    public String getEncodedParam(Context context, String string1, String string2) {
        return jniMakeUrl.native_authcodeDecode(context, string1, string2);
    }

    /**
     * 获取所需服务端返回参数
     * @param context
     * @param mapKey
     * @param action
     * @param key
     * @param keys 键数组
     * @param values 值数组
     * @param phoneInfoKeys 手机信息键数组
     * @param phoneInfoValues 手机信息值数组
     * @return
     */
    public String[] getSignedArray(Context context, int mapKey, long action, String key, String[] keys, String[] values, String[] phoneInfoKeys, String[] phoneInfoValues) {
        // The only call that returns an array. mapKey and action are passed through unchecked.
        return jniMakeUrl.native_getVideoAuth(context, mapKey, action, key, keys, values, phoneInfoKeys, phoneInfoValues);
    }

    /**
     * 获取根据token生成的param的参数
     *
     * @param context
     * @param urlHost
     * @param params
     * @param token
     * @return
     */

    public String getSignedToken(Context context, String urlHost, String params, String token) {
        return jniMakeUrl.native_skinHttpAuth(context, urlHost, params, token);
    }

    /**
     * 根据key和类型返回值
     *
     * @param context
     * @param key     键
     * @param type    值对应的索引
     * @return
     */
    public String getSignedValue(Context context, String key, int type) {
        // type is passed through unchanged as an index; no range is checked here.
        return jniMakeUrl.native_getSignedValue(context, key, type);
    }
}

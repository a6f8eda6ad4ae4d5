/*
 * Holds one JniMakeUrl instance and exposes its native methods through a process-wide singleton.
 * Each public method passes its arguments straight to one native call and returns that call's
 * result unchanged. Because the constructor is private, callers reach the client only through
 * getInstance.
 */
package network.url;

import android.content.Context;

import com.evmeto.lib.http.JniMakeUrl;

/**
 * makeUrl客户端
 *
 */

public class UrlClient {
    public static final String TAG = "ZC_MakeUrlClient";
    public final JniMakeUrl nativeClient = new JniMakeUrl();

    /**
     * The nested holder creates INSTANCE when the holder class is first initialized, which the JVM
     * does lazily and only once, giving a single instance without explicit locking.
     */
    public static class InstanceHolder {
        public final static UrlClient INSTANCE = new UrlClient();

        public static UrlClient getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Every call returns the same UrlClient, so all callers share one JniMakeUrl.
     */
    public static UrlClient getInstance() {
        return InstanceHolder.getInstance();
    }

    private UrlClient() {
    }

    public String getEncodedCode(Context context) {
        return nativeClient.native_getCodeE(context);
    }

    public String getSdkVersion() {
        return nativeClient.native_sdk_version();
    }

    public String getSdkEncoded(Context context) {
        return nativeClient.native_getSDKE(context);
    }

    /**
     * Arrays and ints are handed to the native layer as given, with no checks here.
     */
    public String makeUrl(Context context, String url, String[] params, String[] requestHeadKey, String[] requestHeadVal, String[] CRCString, int requestMethod, int postParamEnCode) {
        return nativeClient.native_makeUrl(context, url, params, requestHeadKey, requestHeadVal, CRCString, requestMethod, postParamEnCode);
    }


    /**
     * Takes the same parameters as makeUrl but calls a different native entry point,
     * native_newmakeUrl.
     */
    public String makeNewUrl(Context context, String url, String[] params, String[] requestHeadKey, String[] requestHeadVal, String[] CRCString, int requestMethod, int postParamEnCode) {
        return nativeClient.native_newmakeUrl(context, url, params, requestHeadKey, requestHeadVal, CRCString, requestMethod, postParamEnCode);
    }

    /**
     * 鉴权使用authcode加密
     */
    public String encodeAuthCode(Context context, String input, String secret) {
        return nativeClient.native_authcodeEncode(context, input, secret);
    }

    /**
     * 鉴权使用authcode解密
     */
    public String decodeAuthCode(Context context, String input, String secret) {
        return nativeClient.native_authcodeDecode(context, input, secret);
    }

    /**
     * 视频鉴权使用
     */
    public String[] getVideoAuthParams(Context context, final int timeout, final long secretVersion, final String roomId, final String[] params, final String[] paramsValue, final String[] requestHeadKey, String[] requestHeadVal) {
        return nativeClient.native_getVideoAuth(context, timeout, secretVersion, roomId, params, paramsValue, requestHeadKey, requestHeadVal);
    }
    /**
     * 皮肤下载鉴权算法
     */
    public String skinAuth(Context context, String input, String secret, String ver) {
        return nativeClient.native_skinHttpAuth(context, input, secret, ver);
    }

    /**
     * native数据加解密
     */
    public String encryptData(Context context, String data, int enctrpyId, int operator) {
        return nativeClient.native_dataEncrypt(context, data, enctrpyId, operator);
    }



}

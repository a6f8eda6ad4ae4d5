/*
 * Runs HTTP requests for script code through BridgeRequest.request. fetchConfig always sends a GET
 * with noClientSys set, while fetchData takes the method, host, path, parameter maps, headers,
 * files, auth type and token flag from the script. Both trim one trailing slash or backslash from
 * the host and pass the query and body maps through stripTrailingZeros. Both return the raw
 * response string wrapped in a JSONObject, under "data" or "response". stripTrailingZeros changes
 * the map it is given.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import app.config.ApiConfig;

import bridge.BridgeRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import subscriber.SimpleSubscriber;

public class Request extends BaseBridge {

    /**
     * 拉取配置数据
     */
    public static void fetchConfig(final Context context, Map params, final BridgeCallback callback) {

        JSONObject ret = new JSONObject();
        String host = (String) params.get("host");
        String path = (String) params.get("path");



        // Unlike fetchData, a missing host here is an error and not a fallback to the default API
        // host.
        if(TextUtils.isEmpty(host)){
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND,"host");
            return;
        }


        // Only one separator is removed, so "api.example//" becomes "api.example/".
        if(host.endsWith("/") || host.endsWith("\\")){
            host = host.substring(0,host.length()-1);
        }

        Map<String, Object> getParamsO = new HashMap<>();
        Map<String, Object> postParamsO = new HashMap<>();
        HashMap<String, String> headerParamsO = new HashMap<>();
        getParamsO.put("noClientSys","true");


        getParamsO = stripTrailingZeros(getParamsO);
        postParamsO = stripTrailingZeros(postParamsO);
        String url = "0";
        BridgeRequest.request("get", url, host, path, headerParamsO, getParamsO, postParamsO, null,
                new SimpleSubscriber<String>() {

                    @Override
                    public void onError(int errorCode, String msg, Throwable throwable) {
                        callback.onError(errorCode,msg);
                    }

                    @Override
                    public void onNext(String result) {
                        JSONObject object = new JSONObject();
                        object.put("data", result);
                        callback.onSuccess(object);
                    }
                });

    }

    /**
     * 发起请求并返回原始响应
     */
    public static void fetchData(final Context context, Map params, final BridgeCallback callback) {
        String host = (String) params.get("host");
        String method = (String) params.get("method");
        if (TextUtils.isEmpty(host)) {
            host = ApiConfig.API_URL;
        }
        if (host.endsWith("/") || host.endsWith("\\")) {
            host = host.substring(0, host.length() - 1);
        }

        // Maps sent by the script are used directly, so the later token, noClientSys and Double
        // rewrites change the caller's maps. Missing maps are replaced with empty ones so those
        // puts cannot throw.
        Map<String, Object> getParams = (Map) params.get("getParams");
        Map<String, Object> postParams = (Map) params.get("postParams");
        Map<String, String> headerParams = (Map) params.get("headerParams");
        List files = (List) params.get("files");
        if (getParams == null) {
            getParams = new HashMap<>();
        }
        if (postParams == null) {
            postParams = new HashMap<>();
        }
        if (headerParams == null) {
            headerParams = new HashMap<>();
        }
        // authType must arrive as an Integer or the cast throws. It defaults to 0 and is passed on
        // as its decimal string, for example 2 becomes "2".
        Integer auth = (Integer) params.get("authType");
        if (auth == null){
            auth = 0;
        }
        String path = (String) params.get("path");
        //是否需要携带token
        Boolean token = (Boolean) params.get("token");

        if (token == null){
            token = false;
        }

        // With token true, the current user's uid is added as the "token" query parameter. This
        // needs a registered user provider, or it throws NullPointerException.
        if (token) {
            IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
            String uid = userProvider.getUid();
            getParams.put("token",uid);

        }
        //是否需要clientSystem，如果需要就不加noClientSys
        Boolean clientSystem = (Boolean) params.get("clientSystem");
        if (clientSystem == null){
            clientSystem = true;
        }
        // clientSystem defaults to true, so noClientSys is added only when the script sends false
        // explicitly.
        if (!clientSystem) {
            getParams.put("noClientSys","true");
        }

        getParams = stripTrailingZeros(getParams);
        postParams = stripTrailingZeros(postParams);

        BridgeRequest.request(method, String.valueOf(auth), host, path, headerParams, getParams, postParams, files,
                new SimpleSubscriber<String>() {

                    @Override
                    public void onError(int errorCode, String msg, Throwable throwable) {
                        callback.onError(errorCode,msg);
                    }

                    @Override
                    public void onNext(String result) {
                        JSONObject object = new JSONObject();
                        object.put("response", result);
                        callback.onSuccess(object);
                    }
                });
    }

    /**
     * Replaces every Double value with a DecimalFormat string of at most eight fraction digits and
     * no trailing zeros, using the default rounding mode (half-even) and the default locale's
     * symbols. For example 3.0 becomes "3", 1.50 becomes "1.5" and 0.123456789 becomes
     * "0.12345679". Float, Integer and other values are left alone, and a null map is returned as
     * null. Values change in place through setValue, so the unchecked cast leaves String objects
     * under the V type.
     */
    public static <K, V> Map<K, V> stripTrailingZeros(Map<K, V> map) {
        if (map == null) {
            return map;
        }
        DecimalFormat df = new DecimalFormat("#.########");
        Iterator<Map.Entry<K, V>> entryIterator = map.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<K, V> temp = entryIterator.next();
            V value = temp.getValue();
            if (value instanceof Double) {
                temp.setValue((V) df.format(value));
            }
        }
        return map;
    }


}

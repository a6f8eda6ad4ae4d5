/*
 * Bundles one request's name, path, type, context, parameter map and H5 BridgeCallback into the
 * single object that RequestFilter.matches and RequestFilterRegistry.matchesRequest inspect.
 */
package request;

import android.content.Context;

import jsbridge.BridgeCallback;

import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {
    /**
     * 请求名称
     */
    public String name;
    /**
     * 请求路径
     */
    public String path;
    /**
     * 请求类型
     */
    public String type;
    /**
     * App Context
     */
    public Context context;
    /**
     * 携带参数
     */
    public Map params;

    /**
     * H5回调
     */
    public BridgeCallback callback;

    /**
     * Keeps every argument by reference with no null checks, and params is a raw Map whose entries
     * are untyped.
     */
    public RequestParams(String name, String path, String type, Context context, Map params, BridgeCallback callback) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

}

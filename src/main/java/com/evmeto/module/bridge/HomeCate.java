/*
 * Gives script code home-list data. getCids returns the list provider's title string under "cids".
 * getLiveNearByModel starts a location request, takes only its first result and returns the
 * coordinates as strings. Both turn any exception thrown before they return into CODE_UNKNOWN with
 * the exception message.
 */
package com.evmeto.module.bridge;

import android.content.Context;

import app.context.AppConfig;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleListProvider;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import java.util.Map;

import location.BaseLocationService;
import location.CacheEntry;
import location.CacheListener;
import location.CacheRequestBuilder;

public class HomeCate extends BaseBridge {

    /**
     * If no list provider is registered, navigation returns null and getListTitle throws
     * NullPointerException. The catch reports it as CODE_UNKNOWN, and its message may be null.
     */
    public static void getCids(Context context, Map params, final BridgeCallback callback) {
        try {
            IModuleListProvider provider = DYRouter.getInstance().navigation(IModuleListProvider.class);
            String ids = provider.getListTitle();

            JSONObject object = new JSONObject();
            object.put("cids", ids);
            callback.onSuccess(object);
        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, e.getMessage());
        }
    }

    public static void getLiveNearByModel(Context context, Map params, final BridgeCallback callback) {
        try {

            // A new location service is built on every call and bound to the application context,
            // not to the caller's context.
            final BaseLocationService service = new CacheRequestBuilder().build(AppConfig.application, 4);
            service.startLocation(AppConfig.application, new CacheListener() {

                @Override
                public void onLocateSuccess(CacheEntry entry) {
                    // The listener removes itself on the first fix, so each call answers the
                    // callback at most once. The coordinates are turned into strings before they
                    // are sent.
                    service.stopLocation(this);
                    JSONObject object = new JSONObject();
                    object.put("x", String.valueOf(entry.getX()));
                    object.put("y", String.valueOf(entry.getY()));
                    callback.onSuccess(object);
                }

                @Override
                public void onLocateFailed(int code, String msg) {
                    service.stopLocation(this);
                    // The location failure code and message go to the script unchanged, not mapped
                    // to CODE_UNKNOWN.
                    callback.onError(code, msg);
                }
            });
        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, e.getMessage());
        }


    }

}

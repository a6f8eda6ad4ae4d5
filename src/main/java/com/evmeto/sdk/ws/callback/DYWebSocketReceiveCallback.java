/*
 * Turns one incoming WebSocket text message into a DYWebSocketReceiver whose generic data has the
 * type fixed by the concrete subclass. The constructor reads that type once through reflection,
 * and parse() then uses it each time a message is deserialized with fastjson.
 */
package com.evmeto.sdk.ws.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.ws.DYWebSocketReceiver;

import java.lang.reflect.ParameterizedType;

/**
 * @desc websocket receive callback:should implement this abstract class
 */
public abstract class DYWebSocketReceiveCallback<T> extends AbsWebSocketCallback<T> {

    private static final String TAG = "DYWebSocketCallback";
    private Class<DYWebSocketReceiver<T>> receiverClass;

    public DYWebSocketReceiveCallback() {
        DyNetworkBusinessManager.notifyLogUpload("connstructor start time："+System.currentTimeMillis());
        // getClass() is the concrete subclass, so that subclass must directly extend this class
        // with a concrete, non-generic type argument; a raw subclass, or a parameterized argument
        // such as List<String>, makes one of these casts throw ClassCastException.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        receiverClass = (Class<DYWebSocketReceiver<T>>) parameterizedType.getActualTypeArguments()[0];
        DyNetworkBusinessManager.notifyLogUpload("connstructor end time："+System.currentTimeMillis());
    }

    @Override
    public DYWebSocketReceiver<T> parse(String msg) {
        // Passing receiverClass to TypeReference puts it in place of the type variable T, so
        // fastjson builds the nested data as that class.
        DYWebSocketReceiver<T> t = JSON.parseObject(msg, new TypeReference<DYWebSocketReceiver<T>>(receiverClass) {
        });
        return t;
    }
}

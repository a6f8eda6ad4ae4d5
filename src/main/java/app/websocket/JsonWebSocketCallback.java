/*
 * Turns raw websocket text into a typed receiver: the subclass's type argument T is recovered at
 * construction and handed to fastjson when parsing.
 */
package app.websocket;

import app.log.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evmeto.sdk.ws.DYWebSocketReceiver;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonWebSocketCallback<T> extends WebSocketCallback<T> {

    public static final String TAG = "DYWebSocketCallback";

    public Class<DYWebSocketReceiver<T>> receiverClass;

    /**
     * Works only for a direct subclass that names a concrete class for T, such as an anonymous new
     * JsonWebSocketCallback<Foo>() {}; otherwise a cast here throws ClassCastException.
     */
    public JsonWebSocketCallback() {
        Logger.log("connstructor start time："+System.currentTimeMillis());
        Type superClass = getClass().getGenericSuperclass();
        ParameterizedType parameterized = (ParameterizedType) superClass;
        receiverClass = (Class<DYWebSocketReceiver<T>>)parameterized.getActualTypeArguments()[0];
        Logger.log("connstructor end time："+System.currentTimeMillis());
    }

    @Override
    public DYWebSocketReceiver<T> createReceiver(String data) {
        return JSON.parseObject(data, new TypeReference<DYWebSocketReceiver<T>>(receiverClass) {
        });
    }
}

/*
 * Loads configuration strings by key from a ConfigStore, turns them into typed objects with
 * fastjson or JsonParser, and keeps the results in one map that every method shares. Each cache
 * key joins a type name and the config key with underscores, and nested lookups add the host or
 * field name, so one raw entry can be held once for each requested type. On a miss the synchronous
 * methods fetch, parse and store the value. The async methods read the target type from the
 * callback's generic argument. When called on the Android main thread, they do the lookup on the
 * io scheduler and deliver the result on the main thread. Exceptions are caught and usually give
 * null.
 */
package app.data;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import callback.ResultCallback;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import common.JsonParser;
import app.configstore.ConfigStore;
import common.TypeNames;

public class JsonCache {
    /**
     * Only containsKey, get and put are synchronized on the map, so a containsKey followed by get
     * is two separate locked calls, and another thread can put in between.
     */
    public static HashMap<String, Object> cache = new HashMap<String, Object>() {
        @Override
        public synchronized boolean containsKey(Object key) {
            return super.containsKey(key);
        }

        @Override
        public synchronized Object get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized Object put(String key, Object value) {
            return super.put(key, value);
        }
    };
    /**
     * Supplies the raw string on every cache miss except in getStringField, which reads through
     * its own new ConfigStore.
     */
    public static ConfigStore fetcher = new ConfigStore();

    /**
     * fetchAsync's background task calls this: the value is read by config key and stored under
     * the prebuilt ckey.
     */
    public static Object fetch(final String key, final String ckey, final Type type) {
        return fetchCached(key, ckey, type);
    }

    public static <T> T fetchCached(String key, String ckey, Type type) {
        try {
            // A hit returns whatever was stored, including a stored null, without checking it
            // against type.
            if (cache.containsKey(ckey)) {
                return (T) cache.get(ckey);
            }
            String content = fetcher.getString(key);
            Object o = content;
            // Only the exact String class skips parsing; any other Class, and any generic type
            // such as a ParameterizedType, goes through JsonParser.
            if (!(type instanceof Class) || ((Class) type) != String.class) {
                o = JsonParser.parse(content, type);
            }
            // Reached only when fetch and parse did not throw, so after an exception nothing is
            // stored and the next call fetches again.
            cache.put(ckey, o);
            return (T) o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counterpart of fetch for one field inside the JSON object stored under config key host;
     * fetchKeyedAsync's background task calls it.
     */
    public static Object fetchKeyed(final String host, final String key, final String ckey, final Type type) {
        return fetchKeyedCached(host, key, ckey, type);
    }

    // The result type is taken from the callback's generic type argument.
    public static <T> void fetchAsync(final String key, final ResultCallback<T> callback) {
        // genericInterfaces[0] must be a parameterized type whose first argument is the result
        // type, as with an anonymous new ResultCallback<Foo>() { ... }; otherwise the cast or the
        // index throws.
        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
        Type type = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments()[0];
        // The type name from TypeNames, an underscore and the key, the same key that fetch then
        // stores under.
        final String ckey = TypeNames.typeName(type) + "_" + key;
        // A hit invokes the callback at once, on the caller's thread.
        if (cache.containsKey(ckey)) {
            callback.onResult((T) cache.get(ckey));
        } else if (isMainThread()) {
            // On the main thread the fetch runs on Schedulers.io() and onResult is posted back to
            // the main thread, so the callback arrives only after this method returns.
            Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {
                    subscriber.onNext((T) JsonCache.fetch(key, ckey, type));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
                @Override
                public void call(T t) {
                    callback.onResult(t);
                }
            });
        } else {
            // Off the main thread the fetch blocks the caller, and the callback runs straight away
            // on that thread.
            callback.onResult(fetchCached(key, ckey, type));
        }
    }

    /**
     * Gets the JSON object under config key host through getObject, which caches it under its own
     * "JSONObject_" + host entry, then parses field name into type and caches that under ckey. A
     * missing object or field returns null and stores nothing.
     */
    public static <T> T fetchKeyedCached(String host, String name, String ckey, Type type) {
        try {
            if (cache.containsKey(ckey)) {
                return (T) cache.get(ckey);
            }
            JSONObject obj = getObject(host, JSONObject.class);
            if (obj != null && obj.containsKey(name)) {
                String value = obj.getString(name);
                Object o = value;
                if (!(type instanceof Class) || ((Class) type) != String.class) {
                    // A null or empty field value is replaced by "" before JSON.parseObject is
                    // called on it.
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                        o = value;
                    }
                    o = JSON.parseObject(value, type);
                }
                cache.put(ckey, o);
                return (T) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> void fetchKeyedAsync(final String host, final String name, final ResultCallback<T> callback) {

        Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        // For host "app" and name "colors" this gives the type name followed by "_app_colors".
        final String ckey = TypeNames.typeName(type) + "_" + host + "_" + name;
        if (cache.containsKey(ckey)) {
            callback.onResult((T) cache.get(ckey));
        } else if (isMainThread()) {
            Observable.create(new Observable.OnSubscribe<T>() {

                @Override
                public void call(Subscriber<? super T> subscriber) {
                    subscriber.onNext((T) JsonCache.fetchKeyed(host, name, ckey, type));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
                @Override
                public void call(T t) {
                    callback.onResult(t);
                }
            });
        } else {
            callback.onResult(fetchKeyedCached(host, name, ckey, type));
        }
    }

    /**
     * Caches under "String_" plus the key; an entry of another class under that key is ignored and
     * overwritten by a fresh fetch. Any exception gives null.
     */
    @Deprecated
    public static String getString(String key) {
        try {
            String simpleName = String.class.getSimpleName();
            simpleName = simpleName + "_" + key;
            if (cache.containsKey(simpleName)) {
                Object obj = cache.get(simpleName);
                if (obj instanceof String) {
                    return (String) obj;
                }
            }
            String content = fetcher.getString(key);
            cache.put(simpleName, content);
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cache key is the class's simple name, "_" and the key, so classes with the same simple
     * name in different packages share one slot. The isInstance check makes a mismatched entry get
     * refetched and overwritten rather than returned. Null or empty content becomes "" before
     * fastjson parses it.
     */
    @Deprecated
    public static <T> T getObject(String key, Class<T> cls) {
        try {
            String simpleName = cls.getSimpleName();
            simpleName = simpleName + "_" + key;
            if (cache.containsKey(simpleName)) {
                Object obj = cache.get(simpleName);
                if (cls.isInstance(obj)) {
                    return (T) obj;
                }
            }
            String content = fetcher.getString(key);
            Object o = content;
            if (cls != String.class) {
                if (TextUtils.isEmpty(content)) {
                    content = "";
                    o = content;
                }
                o = JSON.parseObject(content, cls, new Feature[0]);
            }
            cache.put(simpleName, o);
            return (T) o;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shares the "JSONObject_" + key entry with getObject(key, JSONObject.class). On a hit the
     * field comes straight from the cached object. On a miss the object is read through a new
     * ConfigStore, cached, and the field or "" is returned. Any exception also gives "".
     */
    @Deprecated
    @Nullable
    public static String getStringField(String key, String field) {
        try {
            final String simpleName = JSONObject.class.getSimpleName();
            final String ckey = simpleName + "_" + key;
            if (cache.containsKey(ckey)) {
                Object obj = cache.get(ckey);
                if (obj instanceof JSONObject) {
                    return ((JSONObject) obj).getString(field);
                }
            }
            JSONObject json = JSON.parseObject(new ConfigStore().getString(key));
            cache.put(ckey, json);
            if (json.containsKey(field)) {
                return json.getString(field);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The parsed field is cached under the class simple name, key and field joined by underscores;
     * for example Integer, "limits" and "max" give "Integer_limits_max". The enclosing object
     * comes from getObject and its own cache entry.
     */
    @Deprecated
    @Nullable
    public static <T> T getObjectField(String key, String field, Class<T> cls) {
        try {
            String simpleName = cls.getSimpleName();
            simpleName = simpleName + "_" + key + "_" + field;
            if (cache.containsKey(simpleName)) {
                Object obj = cache.get(simpleName);
                if (cls.isInstance(obj)) {
                    return (T) obj;
                }
            }
            JSONObject object = getObject(key, JSONObject.class);
            if (object == null || !object.containsKey(field)) {
                return null;
            }
            String value = object.getString(field);
            Object o = value;
            if (cls != String.class) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                    o = value;
                }
                o = JSON.parseObject(value, cls, new Feature[0]);
            }
            cache.put(simpleName, o);
            return (T) o;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null value is skipped, so nothing is stored for it. The key is used as given, so it must
     * follow the type_key shape the getters build if they are to find it.
     */
    public static void put(String key, Object value) {
        if (value != null) {
            cache.put(key, value);
        }
    }

    /**
     * True only when the calling thread's Looper is the main Looper; a thread with no Looper gets
     * null here and so false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

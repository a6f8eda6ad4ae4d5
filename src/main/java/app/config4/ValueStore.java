/*
 * Contract for a tag-keyed store of strings, objects and typed callbacks. It also has a separate
 * cached-string pair, listener registration on put, removal by tag, and access to ConfigOptions.
 */
package app.config4;

import java.lang.reflect.Type;

import app.config.ConfigOptions;
import app.config.ConfigCallback;
import app.config.ConfigListener;

/**
 * p配置需要的数据存储
 */
public interface ValueStore {

     String getString(String tag);

     ConfigOptions getClient();

     void putObject(String tag, Object obj);

     void putString(String tag, String jsonString);

     void putStringWithListener(String tag, String jsonString, ConfigListener listener);

     <T> void putTyped(String tag, ConfigCallback<T> value, Type type);

     String getCachedString(String tag);

     void putCacheString(String tag, String jsonString);

     void remove(String tag);
}

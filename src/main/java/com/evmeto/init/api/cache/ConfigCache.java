/*
 * Persists config payloads by key, choosing per value between a key-value store and a file under
 * the app directory, and records that choice in a separate position store so reads go to the right
 * place. A third store holds a version string per key, which is set and read independently of the
 * data. When called from the main thread, the save and load entry points run the disk work on an
 * io scheduler and deliver the callback on the main thread. When called from any other thread,
 * they do everything inline on that thread.
 */
package com.evmeto.init.api.cache;

import android.os.Looper;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.evmeto.init.common.config.LoadCacheCallback;
import com.evmeto.init.common.config.SaveDataCallback;
import com.evmeto.init.common.utils.DataTransformUtil;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYKV;

import java.io.File;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConfigCache {

    public static final int DEFAULT_SIZE_LIMIT = 1000;//存储配置最大字符串长度

    private static final String DATA_KV_NAME = "config_cache_v1";//配置数据KV名称
    private static final String DIR_KV_NAME = "config_cache_dir_v1";//配置数据文件目录名称
    private static final String VERSION_KV_NAME = "config_cache_version_v1";//配置数据版本KV
    private static final String POSITION_KV_NAME = "config_cache_position";//数据KV，存放其对应的存储位置

    private static final int TYPE_FILE = 1;//如果数据长度不超过sizeLimit，存储于KV数据中，否则存储于文件系统中
    private static final int TYPE_KV = 2;

    /**
     * dataKv holds values short enough for the KV store, positionKv maps each key to TYPE_FILE or
     * TYPE_KV, and versionKv holds the version string; clearCache(key) removes the key from all
     * three.
     */
    private DYKV dataKv, positionKv, versionKv;

    /**
     * Only later writes use a new limit; values already stored stay where they were written.
     */
    private int sizeLimit = DEFAULT_SIZE_LIMIT;//存储配置最大字符串长度

    private File cacheDir;

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * 创建配置，使用自定义SP存储位置
     */
    public ConfigCache() {
        // Long values are written to a file named by the raw key inside this directory; mkdir
        // creates only this last level.
        cacheDir = new File(DYFileUtils.getAppDir(), DIR_KV_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        dataKv = DYKV.getKV(DATA_KV_NAME);
        positionKv = DYKV.getKV(POSITION_KV_NAME);
        versionKv = DYKV.getKV(VERSION_KV_NAME);
    }

    /**
     * 存储数据
     */
    private void writeValue(String key, String valuesStr) {
        // Strictly greater goes to a file: with the default limit of 1000, a 1000-char value lands
        // in dataKv and a 1001-char value in a file named after the key.
        if (valuesStr.length() > sizeLimit) {
            DYFileUtils.writeStringToFile(cacheDir.getAbsolutePath() + "/", key, valuesStr);
            // readValue looks only at this marker, so any copy of the key in the other store is
            // ignored from now on.
            positionKv.putInt(key, TYPE_FILE);
        } else {
            dataKv.putString(key, valuesStr);
            positionKv.putInt(key, TYPE_KV);
        }
        //fixme:没有检测是否读写成功
    }

    @Nullable
    private String readValue(String key) {
        // Any marker other than the two type constants leaves value null.
        int type = positionKv.getInt(key);
        String value = null;
        try {
            if (type == TYPE_FILE) {
                value = DYFileUtils.readFileToString(new File(cacheDir, key));
            } else if (type == TYPE_KV) {
                value = dataKv.getString(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 保存数据到本地
     */
    public void saveDataAsync(final String key, final String valuesStr, final SaveDataCallback callback) {
        //在主线程中则切换到io线程处理该数据
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the write runs on an io thread, and onSaved is posted back to the
            // main thread after it finishes.
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    writeValue(key, valuesStr);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // callback is invoked without a null check in both branches, so
                            // callers must pass one.
                            callback.onSaved();
                        }
                    });
        } else {
            // Off the main thread the write and the callback both run synchronously on the calling
            // thread.
            writeValue(key, valuesStr);
            callback.onSaved();
        }
    }

    /**
     * 调试环境下主线程写入数据将抛出异常
     */
    public void saveData(final String key, final String valuesStr) {
        // Only debug builds reject main-thread calls; otherwise the write proceeds synchronously
        // on whichever thread called.
        if (DYEnvConfig.debug && Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("配置缓存到本地文件错误，主线程io操作：" + key);
        }
        writeValue(key, valuesStr);
    }

    /**
     * 清理缓存
     */
    public void clearCache(String key) {
        try {
            // The marker is read before it is removed below, because it decides whether a file or
            // a KV entry holds the data.
            int type = positionKv.getInt(key);
            if (type == TYPE_FILE) {
                DYFileUtils.deleteFile(new File(cacheDir, key).getAbsolutePath());
            } else if (type == TYPE_KV) {
                dataKv.remove(key);
            }
            // Version and marker are dropped even when the marker matched neither type.
            versionKv.remove(key);
            positionKv.remove(key);
        } catch (Exception e) {
            // An exception from any step skips the removals that follow it.
            e.printStackTrace();
        }
    }

    /**
     * 清楚所有的配置更新缓存
     */
    public void clearCache() {
        cacheDir.delete();
        dataKv.clear();
        positionKv.clear();
        versionKv.clear();
    }

    /**
     * 获取本地配置
     */
    public String getValue(String key) {
        return readValue(key);
    }

    public String getVersion(String key) {
        // Returns an empty string rather than null when no version is stored.
        return versionKv.getStringOrDefault(key, "");
    }

    /**
     * 存贮最新版本信息
     */
    public void setVersion(String key, String value) {
        versionKv.putString(key, value);
    }

    /**
     * 加载缓存数据，从而启用
     */
    public <T> void loadDataAsync(final String key, final LoadCacheCallback<T> callback, final Type type) {

        if (Looper.myLooper() == Looper.getMainLooper()) {//主线程：io线程加载，主线程回调
            // A one-element array lets the raw string read on the io thread reach the main-thread
            // callback, since the anonymous classes can only capture final locals.
            final String[] cachedValue = new String[1];
            Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {

                    cachedValue[0] = getValue(key);
                    // The transform also runs on the io thread; only its result crosses to the
                    // main thread.
                    subscriber.onNext(DataTransformUtil.transform(cachedValue[0], type));

                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1< T >() {
                @Override
                public void call(T t) {
                    // Success needs both a non-null parsed object and a non-empty raw string, so a
                    // stored empty string counts as missing.
                    if (t != null && !TextUtils.isEmpty(cachedValue[0])) {
                        callback.onLoaded(t, cachedValue[0]);
                    } else {
                        callback.onFailed("本地缓存数据为空");
                    }
                }
            });
        } else {//子线程直接加载数据，子线程通知回调
            // Same checks as the main-thread branch, but the callback fires on the calling thread.
            String cachedValue = getValue(key);

            T tObject = DataTransformUtil.transform(cachedValue, type);
            if (tObject != null && !TextUtils.isEmpty(cachedValue)) {
                callback.onLoaded(tObject, cachedValue);
            } else {
                callback.onFailed("本地缓存数据为空");
            }
        }

    }
}

/*
 * Supplies Typefaces by id, looking first in an in-memory map, then for a matching file in a cache
 * subfolder, and finally downloading id.ttf from a release or test host chosen by run mode. Two
 * entry points share these steps: loadTypeface reports through a Callback, and observeTypeface
 * wraps them in an RxJava Observable. That Observable does the disk work on the io scheduler and
 * delivers on the main thread. Fonts that parse are stored in the map so later requests skip disk
 * and network. A file that fails to parse is deleted so the next request downloads it again.
 */
package com.evmeto.module.base.confusion;

import app.config.ServerSetting;
import android.graphics.Typeface;

import com.evmeto.lib.okserver.download.FileCallBack;
import com.evmeto.lib.okserver.download.FileDownManager;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.sdk.net.DYHostAPI;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NumberConfusionManager {

    /**
     * The URL is base plus id plus the extension, e.g. id "abc" gives base + "abc.ttf", which then
     * passes through ServerSetting.rewrite.
     */
    private static final String testBaseUrl = "http://test-static.example/app/res/font/";
    private static final String releaseBaseUrl = "https://static.example/app/res/font/";

    private static final String fontExtension = ".ttf";
    private static final String fontCacheDirName = "number_confusion";
    public final static String TAG = "NumberConfusionManager";

    public interface Callback {
        void onLoaded(Typeface typeface);

        void onError();
    }

    /**
     * Keyed by font id; only parsed, non-null typefaces are put, so a missing entry means not yet
     * loaded.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();

    private FileDownManager downloadManager;

    public NumberConfusionManager() {
        downloadManager = FileDownManager.getInstance();
    }

    /**
     * The callback must not be null; it runs synchronously on a map or disk hit, and otherwise
     * later from the download callback.
     */
    public void loadTypeface(final String id, Callback callback) {
        MasterLog.infoWithTag(TAG, "id ---" + id);
        if (typefaceCache.get(id) != null) {
            callback.onLoaded(typefaceCache.get(id));
            return;
        }
        File cacheDir = new File(DYBaseApplication.getInstance().getCacheDir(), fontCacheDirName);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdir();
        }
        // listFiles returns null when the folder cannot be read, in which case the font is
        // downloaded.
        if (cacheDir.listFiles() != null) {
            List<File> files = new ArrayList<>(Arrays.asList(cacheDir.listFiles()));
            for (int i = 0; i < files.size(); i++) {
                String fileName = files.get(i).getName();
                // Compares the name without its last extension, so "abc.ttf" matches id "abc"; a
                // name with no dot makes lastIndexOf return -1 and substring throw.
                String fileFirstName = fileName.substring(0, fileName.lastIndexOf("."));
                if (fileFirstName.equals(id)) {
                    File ttfFile = files.get(i);
                    if (ttfFile.exists()) {
                        try {
                            Typeface typeface = Typeface.createFromFile(files.get(i));
                            if (typeface != null) {
                                typefaceCache.put(id, typeface);
                                callback.onLoaded(typeface);
                            } else {
                                callback.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!ttfFile.delete()) {
                                cacheDir.delete();
                            }
                            callback.onError();
                        }
                    } else {
                        callback.onError();
                    }
                    // Stops at the first matching name whatever the outcome, so a broken file
                    // reports onError instead of downloading in the same call.
                    return;
                }
            }
            downloadTypeface(id, callback);
        } else {
            downloadTypeface(id, callback);
        }


    }

    private void downloadTypeface(final String id, final Callback callback) {
        // Saves as id.ttf into the same folder the lookup scans, so the next call finds it on
        // disk.
        String path = new File(getCacheDirectory(), fontCacheDirName).getAbsolutePath();
        String fileName = id + fontExtension;
        MasterLog.infoWithTag(TAG, "字体 Url :" + getFontUrl(id));
        downloadManager.callSimple(getFontUrl(id), new FileCallBack(path, fileName) {

            @Override
            public void onFailed(Call call, Exception e) {
                callback.onError();
                MasterLog.infoWithTag(TAG, "字体下载失败.....");
            }

            @Override
            public void onSuccess(File file) {
                MasterLog.infoWithTag(TAG, "字体下载成功.....");
                if (file.exists()) {
                    try {
                        Typeface typeface = Typeface.createFromFile(file);
                        if (typeface != null) {
                            typefaceCache.put(id, typeface);
                            callback.onLoaded(typeface);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removing the unreadable file lets the next request download a fresh
                        // copy.
                        file.delete();
                        callback.onError();
                    }
                } else {
                    callback.onError();
                }
            }

        });
    }

    private String getFontUrl(String id) {
        // Run mode 0 selects the release host; any other value selects the test host.
        if (DYHostAPI.runMode == 0) {//线上环境
            return ServerSetting.rewrite(releaseBaseUrl + id + fontExtension);
        } else {
            return ServerSetting.rewrite(testBaseUrl + id + fontExtension);
        }
    }

    private File getCacheDirectory() {
        return DYBaseApplication.getInstance().getCacheDir();
    }

    /**
     * The map is checked when this method is called; the cached-branch Observable has no scheduler
     * settings, so it emits on the subscribing thread.
     */
    public Observable<Typeface> observeTypeface(final String id) {
        MasterLog.infoWithTag(TAG, "id ---" + id);
        //订阅（subscribe）时才会执行 call 方法
        if (typefaceCache.get(id) != null) {
            return Observable.create(new Observable.OnSubscribe<Typeface>() {
                @Override
                public void call(Subscriber<? super Typeface> subscriber) {
                    emit(subscriber);
                }

                public void emit(Subscriber<? super Typeface> subscriber) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    // Reads the map again at subscription time.
                    subscriber.onNext(typefaceCache.get(id));
                    subscriber.onCompleted();
                }
            });
        }
        return Observable.create(new Observable.OnSubscribe<Typeface>() {

            @Override
            public void call(Subscriber<? super Typeface> subscriber) {
                emit(subscriber);
            }

            public void emit(Subscriber<? super Typeface> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                File cacheDir = new File(DYBaseApplication.getInstance().getCacheDir(), fontCacheDirName);
                if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                    cacheDir.mkdir();
                }
                // Same lookup as loadTypeface, but failures become onError with a Throwable.
                if (cacheDir.listFiles() != null) {
                    List<File> files = new ArrayList<>(Arrays.asList(cacheDir.listFiles()));
                    for (int i = 0; i < files.size(); i++) {
                        String fileName = files.get(i).getName();
                        String fileFirstName = fileName.substring(0, fileName.lastIndexOf("."));
                        if (fileFirstName.equals(id)) {
                            File ttfFile = files.get(i);
                            if (ttfFile.exists()) {
                                try {
                                    Typeface typeface = Typeface.createFromFile(files.get(i));
                                    if (typeface != null) {
                                        typefaceCache.put(id, typeface);
                                        subscriber.onNext(typeface);
                                    } else {
                                        subscriber.onError(new Throwable("ttf is null"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (!ttfFile.delete()) {
                                        cacheDir.delete();
                                    }
                                    subscriber.onError(new Throwable(e.getMessage()));
                                }
                            } else {
                                subscriber.onError(new Throwable("file exception"));
                            }
                            // Completes after both the success and the error branches, and the
                            // return ends the scan at the first match.
                            subscriber.onCompleted();
                            return;
                        }
                    }
                    //啥也没遍历出来
                    downloadAndEmit(subscriber, id);
                } else {
                    downloadAndEmit(subscriber, id);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns the download callback into Observable events: onLoaded emits the typeface and
     * completes, and onError signals a Throwable.
     */
    private void downloadAndEmit(final Subscriber<? super Typeface> subscriber, final String id) {
        MasterLog.verbose("debug_ttf", "hashId:", id);
        downloadTypeface(id, new Callback() {

            @Override
            public void onLoaded(Typeface typeface) {
                subscriber.onNext(typeface);
                subscriber.onCompleted();
            }

            @Override
            public void onError() {
                subscriber.onError(new Throwable("downloadTtf error"));
                subscriber.onCompleted();
            }
        });
    }
}

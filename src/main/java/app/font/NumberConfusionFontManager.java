/*
 * Loads number fonts by id and returns them as Typeface objects, either through a callback or
 * through an RxJava Observable. Each lookup checks the in-memory typefaceCache first, then looks
 * for a file named after the id in a number_confusion folder under the application's cache
 * directory. If neither has the font, it downloads the font from an environment-dependent base URL
 * into that same folder. Both load paths share the cache map and the download step, so a font that
 * one path fetches is later served from memory to either path.
 */
package app.font;

import app.config.ServerSetting;
import android.graphics.Typeface;

import app.config.ApiConfig;
import app.logger.AppLog;

import com.evmeto.lib.okserver.download.FileCallBack;
import com.evmeto.lib.okserver.download.FileDownManager;
import com.evmeto.module.base.DYBaseApplication;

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

public class NumberConfusionFontManager {
    public static final String LOG_TAG = "NumberConfusionManager";

    /** 字体缓存文件夹名 */
    public static final String FONT_DIR_NAME = "number_confusion";
    /** 字体文件扩展名 */
    public static final String FONT_EXTENSION = ".ttf";

    /** 在线字体请求 */
    public static final String ONLINE_BASE_URL = "https://static.example/app/res/font/";
    /** 测试字体请求 */
    public static final String TEST_BASE_URL = "http://test-static.example/app/res/font/";

    /**
     * Maps a font id to its parsed Typeface. An entry is added only after parsing succeeds, so an
     * id that failed is looked up on disk or downloaded again on the next call.
     */
    public Map<String, Typeface> typefaceCache = new HashMap<>();

    public FileDownManager downloader;

    public NumberConfusionFontManager() {
        downloader = FileDownManager.getInstance();
    }

    /**
     * Downloads the font to cacheDir/number_confusion/<id>.ttf, which is the folder the load
     * methods scan, so later calls find it on disk. The outcome is reported only through the given
     * callback.
     */
    private void downloadFont(final String fontId, final FontLoadCallback callback) {
        // save the file name.
        File fileDir = getFontDir();
        File numberConfusionFileDir = new File(fileDir,FONT_DIR_NAME);
        String dirPath = numberConfusionFileDir.getAbsolutePath();
        // For id "a1" the file name is "a1.ttf", which the load methods turn back into "a1" when
        // they strip the extension.
        String fileName = String.format("%s%s", fontId, FONT_EXTENSION);

        String fullPath = buildFontUrl( fontId);

        AppLog.logInfoWithTag(LOG_TAG,"字体 Url :"+fullPath);

        downloader.callSimple(fullPath, new FileCallBack(dirPath, fileName) {
            @Override
            public void onFailed(Call call, Exception e) {
                callback.onFailed();
                AppLog.logInfoWithTag(LOG_TAG,"字体下载失败.....");
            }

            @Override
            public void onSuccess(File file) {
                AppLog.logInfoWithTag(LOG_TAG,"字体下载成功.....");
                // Guards against a success callback when no file is actually on disk.
                if (file.exists()) {
                    try {
                        Typeface typeface = Typeface.createFromFile(file);
                        if (typeface != null) {
                            typefaceCache.put(fontId, typeface);
                            callback.onLoaded(typeface);
                        } else {
                            callback.onFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        file.delete();
                        callback.onFailed();
                    }

                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Base directory for the font folder; the load methods build the same path directly instead of
     * calling this.
     */
    private File getFontDir() {
        return DYBaseApplication.getInstance().getCacheDir();
    }

    /**
     * When the font is cached or already on disk, it is resolved synchronously and the callback
     * runs on the caller's thread. Otherwise the work is handed to downloadFont, whose callback
     * arrives once the download ends.
     */
    public void loadTypeface(final String id, final FontLoadCallback callback) {
        AppLog.logInfoWithTag(LOG_TAG,"id ---" + id);
        if (typefaceCache.get(id) != null) {
            callback.onLoaded(typefaceCache.get(id));
            return;
        }
        // Creates the folder when it is absent and ignores the result of mkdir. If listFiles then
        // returns null, the code goes straight to download.
        File numberConfusionFileDir = new File(DYBaseApplication.getInstance().getCacheDir(), FONT_DIR_NAME);
        if (!numberConfusionFileDir.exists() || !numberConfusionFileDir.isDirectory())
            numberConfusionFileDir.mkdir();

        if (numberConfusionFileDir.listFiles() != null) {
            List<File> fileList = new ArrayList<>(Arrays.asList(numberConfusionFileDir.listFiles()));
            for (int i = 0; i < fileList.size(); i++) {
                String fileName = fileList.get(i).getName();
                // Compares the file name up to its last dot with the id, so "a1.ttf" matches id
                // "a1".
                if (fileName.substring(0, fileName.lastIndexOf(".")).equals(id)) {
                    File file = fileList.get(i);
                    if (file.exists()) {
                        try {
                            Typeface typeface = Typeface.createFromFile(fileList.get(i));
                            if (typeface != null) {
                                typefaceCache.put(id, typeface);
                                callback.onLoaded(typeface);
                            } else {
                                callback.onFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //删除文件夹下对应的文件
                            if (!file.delete()) {
                                numberConfusionFileDir.delete();
                            }
                            callback.onFailed();
                        }
                    } else {
                        callback.onFailed();
                    }
                    // Stops at the first file whose base name matches; download is reached only
                    // when no file matches.
                    return;
                }
            }
            downloadFont(id, callback);
        } else {
            downloadFont(id, callback);
        }
    }

    /**
     * Uses the production base URL when ApiConfig.RUN_MODE equals ENV_PROD and the test base URL
     * otherwise, then passes the result through ServerSetting.rewrite. For id "a1" the URL is the
     * base followed by "a1.ttf".
     */
    private String buildFontUrl(String id){
        if( ApiConfig.RUN_MODE == ApiConfig.ENV_PROD ){
            return ServerSetting.rewrite(String.format("%s%s%s", ONLINE_BASE_URL, id, FONT_EXTENSION));
        }else{
            return ServerSetting.rewrite(String.format("%s%s%s", TEST_BASE_URL, id, FONT_EXTENSION));
        }
    }

    /**
     * Follows the same lookup order as loadTypeface but wraps it in an Observable that emits the
     * Typeface. The memory check runs when this method is called, not at subscription. The disk
     * and download work runs on Schedulers.io, and results are delivered on the Android main
     * thread.
     */
    public Observable<Typeface> loadTypefaceRx(final String id) {
        AppLog.logInfoWithTag(LOG_TAG,"id ---" + id);
        if (typefaceCache.get(id) != null) {
            // A cache hit returns an Observable without subscribeOn or observeOn, so it emits on
            // the subscriber's own thread and reads the map again at subscription time.
            return Observable.create(new Observable.OnSubscribe<Typeface>() {
                @Override
                public void call(Subscriber<? super Typeface> subscriber) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(typefaceCache.get(id));
                        subscriber.onCompleted();
                    }
                }
            });
        }

        return Observable.create(new Observable.OnSubscribe<Typeface>() {
            @Override
            public void call(Subscriber<? super Typeface> subscriber) {
                // Skips all work if the subscriber unsubscribed before the io thread reached this
                // point.
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                File numberConfusionFileDir = new File(DYBaseApplication.getInstance().getCacheDir(), FONT_DIR_NAME);
                if (!numberConfusionFileDir.exists() || !numberConfusionFileDir.isDirectory()) {
                    numberConfusionFileDir.mkdir();
                }

                if (numberConfusionFileDir.listFiles() != null) {
                    List<File> fileList = new ArrayList<>(Arrays.asList(numberConfusionFileDir.listFiles()));
                    for (int i = 0; i < fileList.size(); i++) {
                        String fileName = fileList.get(i).getName();
                        if (fileName.substring(0, fileName.lastIndexOf(".")).equals(id)) {
                            File file = fileList.get(i);
                            if (file.exists()) {
                                try {
                                    Typeface typeface = Typeface.createFromFile(fileList.get(i));
                                    if (typeface != null) {
                                        typefaceCache.put(id, typeface);
                                        subscriber.onNext(typeface);
                                    } else {
                                        subscriber.onError(new Throwable("ttf is null"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //删除文件夹下对应的文件
                                    if (!file.delete()) {
                                        numberConfusionFileDir.delete();
                                    }
                                    subscriber.onError(new Throwable(e.getMessage()));
                                }
                            } else {
                                subscriber.onError(new Throwable("file exception"));
                            }
                            subscriber.onCompleted();
                            return;
                        }
                    }
                    // When no file matches, the download starts from the io thread and
                    // downloadTypeface passes the outcome on to the subscriber.
                    downloadTypeface(subscriber, id);
                } else {
                    downloadTypeface(subscriber, id);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adapts the callback-based downloadFont to an Rx subscriber: a loaded Typeface becomes onNext
     * followed by onCompleted, and a failure becomes onError with a fixed message.
     */
    private void downloadTypeface(Subscriber<? super Typeface> subscriber, String id) {
        AppLog.logObject("debug_ttf", "hashId:", id);
        downloadFont(id, new FontLoadCallback() {
            @Override
            public void onLoaded(Typeface typeface) {
                subscriber.onNext(typeface);
                subscriber.onCompleted();
            }

            @Override
            public void onFailed() {
                subscriber.onError(new Throwable("downloadTtf error"));
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Result interface for loadTypeface and downloadFont; onFailed carries no cause.
     */
    public interface FontLoadCallback {
        void onLoaded(Typeface typeface);
        void onFailed();
    }
}

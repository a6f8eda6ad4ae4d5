/*
 * Supplies font Typefaces by id. It looks first in an in-memory map, then in a cache directory
 * under the app cache, and finally downloads the font file and loads it. Successful loads from
 * disk or network are stored in the map, so later requests for the same id are answered without
 * file access. loadTypeface and downloadTypeface share one layout,
 * getCacheDir()/number_confusion/<id>.ttf, so a downloaded file is found on disk by later lookups.
 * Results go to the caller's Callback.
 */
package com.evmeto.module.liveplayer.common;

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

public class NumberConfusionManager {


    public static final String TAG = "NumberConfusionManager";
    private static final String CACHE_DIR_NAME = "number_confusion";
    private static final String FONT_EXTENSION = ".ttf";
    /**
     * 字库文件的下载地址前缀
     */
    private static final String BASE_URL_ONLINE = "https://static.example/app/res/font/";
    private static final String BASE_URL_TEST = "http://test-static.example/app/res/font/";

    /**
     * Keyed by font id. It holds only Typefaces that loaded successfully and lasts as long as this
     * manager instance.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();
    private FileDownManager downloadManager = FileDownManager.getInstance();

    public void loadTypeface(final String id, final com.evmeto.module.liveplayer.common.NumberConfusionManager.Callback callback) {
        MasterLog.infoWithTag(TAG, "id ---" + id);
        if (this.typefaceCache.get(id) != null) {//已经实例化过的字体
            callback.onSuccess(this.typefaceCache.get(id));
            return;
        }

        //判断缓存目录是否存在
        File fontCacheDir = new File(DYBaseApplication.getInstance().getCacheDir(), CACHE_DIR_NAME);
        if (!fontCacheDir.exists() || !fontCacheDir.isDirectory()) {//目录不存在
            fontCacheDir.mkdir();//创建目录
        }

        if (fontCacheDir.listFiles() != null) {//判断文件是否存在

            List<File> fonts = new ArrayList<>(Arrays.asList(fontCacheDir.listFiles()));
            for (int j = 0; j < fonts.size(); ++j) {
                String fileName = fonts.get(j).getName();
                // Cached files are matched by the part of the name before the last dot, so
                // "a1.ttf" matches id "a1". Names in this directory are expected to carry an
                // extension.
                String idInName = fileName.substring(0, fileName.lastIndexOf("."));
                if (idInName.equals(id)) {//存在
                    File file = fonts.get(j);
                    // The file may have vanished between listing and loading. That case reports an
                    // error without attempting a download.
                    if (!file.exists()) {
                        callback.onError();
                        return;
                    }
                    try {
                        Typeface typefaceTemp = Typeface.createFromFile(fonts.get(j));//加载对应文件的字体
                        if (typefaceTemp != null) {
                            this.typefaceCache.put(id, typefaceTemp);
                            callback.onSuccess(typefaceTemp);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!file.delete()) {
                            fontCacheDir.delete();//文件加载不正常，删除缓存，下次重新下载
                        }
                        callback.onError();
                    }
                    return;
                }
            }
            // Reached only when no cached file name matches the id.
            downloadTypeface(id, callback);//没有下载好的字体文件，下载
        } else {//没有下载好的字体文件，下载
            downloadTypeface(id, callback);
        }
    }

    private void downloadTypeface(final String id, final com.evmeto.module.liveplayer.common.NumberConfusionManager.Callback callback) {

        // Resolves to the same directory that loadTypeface scans. With the file named id plus
        // .ttf, a later lookup finds it on disk even when the memory entry is gone.
        String fontFileDir = new File(this.getFontCacheDir(), CACHE_DIR_NAME).getAbsolutePath();
        String fontFileName = id + FONT_EXTENSION;
        MasterLog.infoWithTag(TAG, "字体 Url :" + buildFontUrl(id));
        this.downloadManager.callSimple(buildFontUrl(id), new FileCallBack(fontFileDir, fontFileName) {
            @Override
            public void onFailed(Call call, Exception e) {
                callback.onError();
                MasterLog.infoWithTag(TAG, "字体下载失败.....");
            }

            @Override
            public void onSuccess(File file) {
                MasterLog.infoWithTag(TAG, "字体下载成功.....");

                // A reported success without the file present on disk is still passed on as an
                // error.
                if (file.exists()) {
                    try {
                        Typeface typefaceTemp = Typeface.createFromFile(file);//加载对应文件的字体
                        if (typefaceTemp != null) {
                            // Caching here lets later calls with the same id return from the map
                            // without touching disk.
                            NumberConfusionManager.this.typefaceCache.put(id, typefaceTemp);
                            callback.onSuccess(typefaceTemp);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        file.delete();//文件加载不正常，删除文件，下次重新下载
                        callback.onError();
                    }
                } else {
                    callback.onError();
                }
            }
        });
    }

    private String buildFontUrl(String id) {
        // runMode 0 selects the online base URL and any other value selects the test one. The
        // built URL is then passed through ServerSetting.rewrite. For id "a1", the input is the
        // base URL followed by "a1.ttf".
        if (DYHostAPI.runMode == 0) {
            return ServerSetting.rewrite(BASE_URL_ONLINE + id + FONT_EXTENSION);
        } else {
            return ServerSetting.rewrite(BASE_URL_TEST + id + FONT_EXTENSION);

        }
    }

    private File getFontCacheDir() {
        return DYBaseApplication.getInstance().getCacheDir();
    }

    /**
     * onError covers every failure (missing file, load error, failed download); onSuccess
     * receives the loaded typeface.
     */
    public interface Callback {
        void onError();

        void onSuccess(Typeface typeface);
    }
}

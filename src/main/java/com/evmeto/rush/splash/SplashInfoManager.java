/*
 * Caches splash screen info. fetchSplashInfo requests it from the API, and downloadSplash saves
 * the image into the cache directory. On success, the info is stored with its local path as JSON
 * in the splash preferences. loadInfo reads that JSON back and records the display duration.
 * isInfoValid requires a stored id, a local file that still exists, and btime and etime values
 * that pass DYDateUtils.isInTimeRange.
 */
package com.evmeto.rush.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.DYFileUtils;
import app.util.NumberUtils;
import com.evmeto.rush.base.control.api.APIDouyu;
import com.evmeto.rush.base.util.Downloader;
import com.evmeto.rush.splash.bean.SplashInfo;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.io.File;

import tv.douyu.misc.helper.SpHelper;

public class SplashInfoManager {

    private static SplashInfoManager instance;
    private SpHelper sp;
    private String infoKey = "splash_info";

    private SplashInfoManager() {
        sp = new SpHelper(SplashConst.SPLASH_SP_NAME);
    }

    public static SplashInfoManager getInstance() {
        if (instance == null) {
            instance = new SplashInfoManager();
        }
        return instance;
    }

    /**
     * Returns an empty SplashInfo when nothing is stored or the JSON fails to parse; either way
     * displayDuration is recomputed from displayTime.
     */
    public SplashInfo loadInfo() {
        SplashInfo info = new SplashInfo();
        if (sp.contains(infoKey)) {
            String info_source = sp.getString(infoKey, "");
            try {
                info = JSON.parseObject(info_source, SplashInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Multiplied by 1000, so a stored "5" gives 5000; the field stays 0 until loadInfo has
        // run.
        displayDuration = NumberUtils.parseInt(info.displayTime) * 1000;
        return info;
    }

    private int displayDuration;

    public int getDisplayDuration() {
        // A zero duration, from an unloaded manager or a displayTime of 0, falls back to 3000.
        return displayDuration == 0 ? 3000 : displayDuration;
    }

    public void clearInfo() {
        sp.remove(infoKey);
    }

    public boolean isInfoValid(SplashInfo info) {
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.id)) {
            return false;
        }
        if (TextUtils.isEmpty(info.local_file)) {
            return false;
        }
        // An entry whose file was deleted is removed, so later loads start from an empty
        // SplashInfo.
        if (!new File(info.local_file).exists()) {
            clearInfo();
            return false;
        }

        return DYDateUtils.isInTimeRange(NumberUtils.parseLong(info.btime), NumberUtils.parseLong(info.etime));
    }

    private void downloadSplash(final SplashInfo info) {
        // A response without an id wipes the stored entry, which makes isInfoValid fail
        // afterwards.
        if (info == null || TextUtils.isEmpty(info.id)) {
            clearInfo();
            return;
        }
        // 如果和本地的相同，则不必重新下载
        if (info.equals(loadInfo())) {
            return;
        }

        String splashUrl = info.src;
        if (TextUtils.isEmpty(splashUrl)) {
            return;
        }

        String cacheDir = DYFileUtils.getCacheDir2().getAbsolutePath();
        // The file name is the URL text after its last slash, e.g. ".../img/a.jpg" gives "a.jpg";
        // a URL without a slash keeps the whole string because lastIndexOf returns -1.
        String fileName = splashUrl.substring(splashUrl.lastIndexOf("/") + 1);
        final String localFile = cacheDir + File.separator + fileName;

        // The info is persisted only in onSuccess, so a failed download leaves the previously
        // stored entry in place.
        Downloader downloader = new Downloader(splashUrl, localFile, new Downloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                // 下载完更新本地sp保存信息
                info.local_file = localFile;
                //  保存下启动页信息
                sp.putString(infoKey, JSONObject.toJSONString(info));
            }

            @Override
            public void onFailure() {

            }
        });
        downloader.download();
    }

    public void fetchSplashInfo() {
        APIDouyu apiDouyu = ServiceGenerator.create(APIDouyu.class);
        apiDouyu.getSplashInfo(DYHostAPI.apiBaseUrl).subscribe(new APISubscriber() {
            @Override
            public void onNext(Object response) {
                // Each response is cast to SplashInfo before being handed on; errors are ignored,
                // keeping whatever is already stored.
                onInfoReceived((SplashInfo) response);
            }

            public void onInfoReceived(SplashInfo info) {
                // 下载启动页资源到本地
                downloadSplash(info);
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {

            }

        });
    }


}

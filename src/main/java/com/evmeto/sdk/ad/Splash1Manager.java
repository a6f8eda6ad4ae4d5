/*
 * Singleton that loads the splash-screen ad and keeps a local cache of ad images. requestSplash
 * alternates between two ad slot ids through a persisted order, asks AdSdk for ads, takes the bean
 * matching the chosen slot, and resolves its image either to a cached file or to the remote URL,
 * starting a background download in the latter case. It then decodes a bitmap (except for gifs)
 * and reports through SplashCallback, either onAdLoaded or a single result code. requestAdImages
 * fetches up to 15 image URLs, indexes them by file name, deletes cached files matching none of
 * them, and downloads the missing ones. reset clears per-request state and purges old cache files
 * on an io thread; the in-memory file index is built only in the constructor.
 */
package com.evmeto.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYKV;
import app.util.NumberUtils;
import com.evmeto.sdk.ad.callback.AdImgListCallback;
import com.evmeto.sdk.ad.callback.AdListCallback;
import com.evmeto.sdk.ad.callback.FileDownloadCallback;
import com.evmeto.sdk.ad.common.AdFactory;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 开屏广告：请求广告接口、解析、缓存图片
 */
public class Splash1Manager {
    /**
     * 来源 默认
     */
    public static final int SOURCE_DEFAULT = 0;
    /**
     * 来源 互换
     */
    public static final int SOURCE_SECOND = 1;

    /**
     * Only read and written through getLastTime and setLastTime; nothing else in this class uses
     * it.
     */
    private long lastTime = 0L;
    /**
     * 需要请求的广告位id
     */
    private String adId = "800001";


    /**
     * 资源获取顺序的存储key
     */
    private static final String KEY_SPLASH_ORDER = "key_splash_order";

    /**
     * Stores the time of the last order change alongside KEY_SPLASH_ORDER; it is read back only in
     * the constructor.
     */
    private static final String KEY_SPLASH_TIME = "key_splash_time";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile Splash1Manager instance;

    /**
     * 图片缓存路径
     */
    private HashMap<String, String> cachedFiles;

    private static final String IMG_DIR_NAME = "ad_imgs";

    /**
     * 上一个广告bean
     */
    private AdBean adBean;


    /**
     * Receives onAdLoaded or one onResult per request; reset sets it to null, so it must be set
     * again after every reset.
     */
    private SplashCallback callback;
    /**
     * 加载结果，0 表示尚未通知
     */
    private int resultCode = 0;

    /**
     * 加载好的bitmap
     */
    private Bitmap bitmap;

    /**
     * Blocks overlapping requestSplash calls; each AdSdk callback path clears it.
     */
    private boolean requesting;

    /**
     * 请求广告花费的时间
     */
    private long requestCostTime;

    /**
     * 本地是否有
     */
    private boolean localCached = false;

    /**
     * 图片url
     */
    private String imageUrl;

    /**
     * 展示时长 毫秒
     */
    private int showDuration = 3000;

    /**
     * Persistent key-value store holding the alternating slot order and its update time across
     * launches.
     */
    private DYKV kvStore;

    /**
     * Maps an extracted image file name to its full server URL. It is filled by updateServerImages
     * and never cleared, so names from earlier calls stay in it.
     */
    private HashMap<String, String> serverImages;
    /**
     * 资源获取顺序
     */
    private int splashOrder;

    /**
     * 资源获取顺序更新时间
     */
    private long splashTime;


    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists.
     */
    public static Splash1Manager getInstance() {
        if (instance == null) {
            synchronized (Splash1Manager.class) {
                if (instance == null) {
                    instance = new Splash1Manager();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the persisted slot order, then indexes the files already in the cache directory.
     * Files downloaded later are not added to cachedFiles by the code shown here.
     */
    private Splash1Manager() {
        kvStore = DYKV.getDefault();
        splashOrder = kvStore.getInt(KEY_SPLASH_ORDER, 0);
        splashTime = kvStore.getLong(KEY_SPLASH_TIME, 0L);
        serverImages = new HashMap<>();
        loadCachedFiles();
    }

    /**
     * 请求广告
     *
     * @param ctx
     */
    public void requestSplash(final Context ctx, final rx.Scheduler scheduler) {
        // Once a bean is held, further requests do nothing until reset clears adBean.
        if (adBean != null) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        MasterLog.infoWithTag("launcherTime", "SplashAdView ad net request start");
        final long startTime = System.currentTimeMillis();
        String[] ids = null;
        // Clears the previous result so notifyResult can report once for this request.
        resultCode = 0;

        // Order 0 requests slot "800001" and order 1 requests "1012270"; adId records the choice
        // so the response can be filtered.
        int nextOrder = getSplashOrder();
        switch (nextOrder) {
            case SOURCE_DEFAULT:
                ids = new String[]{"800001"};
                adId = "800001";
                MasterLog.infoWithTag("launcherTime", "SplashAdView ad net request start---" + ids[0]);
                break;
            case SOURCE_SECOND:
                ids = new String[]{"1012270"};
                adId = "1012270";
                MasterLog.infoWithTag("launcherTime", "SplashAdView ad net request start---" + ids[0]);
                break;
        }

        // The order advances before the outcome is known, so a failed request still switches
        // slots. Example: stored 0 uses "800001" and stores 1; the next call uses "1012270" and
        // stores 0.
        setSplashOrder((nextOrder + 1) % 2);

        AdSdk.requestAds(ctx, ids, new AdListCallback() {
            @Override
            public void onSuccess(final List<AdBean> list) {
                MasterLog.infoWithTag("launcherTime", "SplashAdView ad net request end");
                requestCostTime = System.currentTimeMillis() - startTime;
                // An empty or null response counts as "no ad" (code 3).
                if (list == null || list.size() == 0) {
                    notifyResult(3);
                    requesting = false;
                    return;
                }
                // Per-bean work runs on the given scheduler, and the Integer result is delivered
                // on the Android main thread.
                Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(final Subscriber<? super Integer> subscriber) {
                        boolean startDownLoad = false;
                        for (final AdBean splashBean : list) {
                            if (splashBean == null || splashBean.getDyAdBean() == null) {
                                continue;
                            }
                            // Skips beans from other slots; every matching bean overwrites adBean,
                            // imageUrl and showDuration in turn.
                            if (!adId.equals(splashBean.getAdId())) {
                                continue;
                            }
                            startDownLoad = true;

                            // 取展示时长
                            int seconds = NumberUtils.parseInt(splashBean.getDyAdBean().getShowtime());
                            if (seconds > 0) {
                                showDuration = seconds * 1000;
                            }

                            // 检查缓存
                            String path = getCachedImagePath(splashBean.getDyAdBean().getSrcid());


                            if (!TextUtils.isEmpty(path)) {       // 取到有效缓存
                                localCached = true;
                                if (path.endsWith(".gif")) {
                                    imageUrl = path;
                                } else {
                                    imageUrl = "file://" + path;
                                }
                            } else {
                                // Without a cache hit, the remote URL is shown directly and also
                                // downloaded, so a later launch can find it in the cache.
                                imageUrl = splashBean.getDyAdBean().getSrcid();
                                downloadImage(imageUrl, scheduler);
                            }
                            // 获取到数据
                            adBean = splashBean;
                            MasterLog.infoWithTag("launcherTime", "SplashAdView  url is " + imageUrl);

                            // Gifs are not decoded here; -1 means the ad is ready to show.
                            if (isGif(imageUrl)) {
                                // -1 表示加载完成
                                subscriber.onNext(-1);
                                subscriber.onCompleted();
                            } else {
                                MasterLog.infoWithTag("launcherTime", "SplashAdView translated to bitmap start");

                                DYImageLoader.getInstance().loadBitmap(ctx, imageUrl, new DYImageLoader.OnBitmapListener() {
                                    @Override
                                    public void onBitmap(Bitmap b) {

                                        MasterLog.infoWithTag("launcherTime", "SplashAdView has translated to bitmap");
                                        bitmap = b;
                                        // A null bitmap is reported as code 5, the same as a
                                        // decode failure.
                                        subscriber.onNext(bitmap == null ? 5 : -1);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onFailure() {
                                        MasterLog.infoWithTag("launcherTime", "SplashAdView translated to bitmap error");
                                        subscriber.onNext(5);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                            }
                        }

                        // No bean matched adId, so the result is "no ad" (3).
                        if (!startDownLoad) {
                            subscriber.onNext(3);
                            subscriber.onCompleted();
                        }

                    }
                })
                        .subscribeOn(scheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // -1 goes straight to onAdLoaded. Every other code goes through
                                // notifyResult, where only the first code after the request
                                // started reaches the callback.
                                if (integer.intValue() == -1) {
                                    if (callback != null) {
                                        callback.onAdLoaded(adBean);
                                    }
                                } else {
                                    notifyResult(integer.intValue());

                                }
                            }
                        });
                // Cleared as soon as the pipeline is subscribed, without waiting for the per-bean
                // work on the scheduler to finish.
                requesting = false;
            }

            @Override
            public void onError(int code) {
                // Offline is reported as 7. Server code 321001 maps to 3, like an empty response.
                // Any other error is 4.
                if (AdSdk.getConfig().isOffline()) {
                    notifyResult(7);
                } else if (code == 321001) {
                    notifyResult(3);
                } else {
                    notifyResult(4);
                }
                requesting = false;
            }
        });
    }


    /**
     * 只通知第一次的结果
     */
    private void notifyResult(int result) {
        // resultCode 0 means nothing has been reported yet. Codes used in this class are 3 (no
        // ad), 4 (request error), 5 (image decode failure) and 7 (offline).
        if (resultCode == 0) {
            resultCode = result;
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }


    /**
     * Downloads each server image that no indexed cache file name contains. Cache names carry a
     * time prefix, so "123__a.jpg" counts as containing "a.jpg".
     */
    private void downloadNewImages(Context ctx, rx.Scheduler scheduler) {
        if (serverImages == null || serverImages.isEmpty()) {
            return;
        }
        HashMap<String, String> cachedImages = serverImages;
        for (Map.Entry<String, String> entry : cachedImages.entrySet()) {
            boolean needDownload = true;
            for (Map.Entry<String, String> fileEntry : cachedFiles.entrySet()) {
                if (fileEntry.getKey().contains(entry.getKey())) {
                    needDownload = false;
                    break;
                }
            }
            if (needDownload) {
                downloadImage(entry.getValue(), scheduler);
            }
        }
    }


    /**
     * 提取服务端图片名
     *
     * @param url
     * @return
     */
    private String extractImageName(String url) {
        // Empty input gives "". A URL made only of slashes, such as "/", splits into an empty
        // array and gives null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] urls = url.split("/");
        if (urls.length == 0) {
            return null;
        }
        String urlName = "";
        // 从最后一个往回找,找到以jpg|png|gif结尾的字符串
        for (int i = urls.length - 1; i >= 0; i--) {
            if (isImageFile(urls[i])) {
                urlName = urls[i];
                break;
            }
        }

        return urlName;
    }

    /**
     * 删除不需要的缓存
     */
    private void deleteUnusedFiles() {
        // If either list is empty nothing is deleted, so an empty server response never wipes the
        // cache.
        if (cachedFiles == null || cachedFiles.isEmpty()) {
            return;
        }
        if (serverImages == null || serverImages.isEmpty()) {
            return;
        }
        // 找出本地列表中需要删除的
        Iterator<Map.Entry<String, String>> it = cachedFiles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            boolean needDelete = true;
            for (Map.Entry<String, String> serverImgName : serverImages.entrySet()) {
                // Uses the same substring match as downloadNewImages: a file is kept if its name
                // contains any server image name.
                if (entry.getKey().contains(serverImgName.getKey())) {
                    needDelete = false;
                    break;
                }
            }
            if (needDelete) {
                // The file is deleted and its entry removed through the iterator, which avoids a
                // ConcurrentModificationException while iterating cachedFiles.
                DYFileUtils.deleteFile(entry.getValue());
                it.remove();
            }
        }
    }


    /**
     * 更新服务端图片列表
     */
    private void updateServerImages(List<String> urls) {
        // Names that are empty after extraction are skipped. A later URL with the same file name
        // replaces the earlier URL.
        for (String url : urls) {
            String name = extractImageName(url);
            if (!TextUtils.isEmpty(name)) {
                serverImages.put(name, url);
            }
        }
        MasterLog.infoWithTag("launcherTime", "server imgs :" + serverImages.toString());
    }


    /**
     * 加载缓存文件到内存中
     */
    private void loadCachedFiles() {
        // Keyed by file name with the absolute path as value; .temp files are indexed like any
        // other file.
        cachedFiles = new HashMap<>();
        File dir = getImageDir();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    cachedFiles.put(file.getName(), file.getAbsolutePath());
                }
            }
        }
    }


    /**
     * 清除过期文件(超过15天)及不合规则的文件
     */
    private synchronized void clearExpiredFiles() {
        // synchronized so overlapping cleanups do not list and delete the directory at the same
        // time.
        File dir = getImageDir();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            ArrayList<File> delsList = new ArrayList<>();
            for (File file : files) {
                String[] names = file.getName().split("__");
                // Names without a "__" separator do not follow the "<seconds>__<name>" scheme and
                // are deleted.
                if (names == null || names.length < 2) {
                    delsList.add(file);
                    continue;
                }
                // Cutoff in seconds, 15 days ago: 1000*60*60*15*24 = 1,296,000,000 ms, which still
                // fits in an int, and dividing by 1000 matches the seconds prefix written by
                // downloadImage.
                long now = (System.currentTimeMillis() - 1000 * 60 * 60 * 15 * 24) / 1000;
                long create = NumberUtils.parseLong(names[0]);
                // A prefix that parses to zero or less is kept rather than deleted.
                if (create <= 0) {
                    continue;
                }
                if (create < now) {
                    delsList.add(file);
                }
            }

            // Deleted files stay in cachedFiles; the exists check in getCachedImagePath stops such
            // entries from being returned.
            for (File file : delsList) {
                file.delete();
            }
            delsList.clear();
        }
    }


    /**
     * 检查缓存
     *
     * @return 如果有缓存, 返回地址
     */
    private String getCachedImagePath(String url) {
        // Returns the path of the first indexed file whose name contains the URL's image name.
        // HashMap order decides which of several matching files is found.
        String urlName = extractImageName(url);
        if (TextUtils.isEmpty(urlName)) {
            return "";
        }
        Iterator<Map.Entry<String, String>> it = cachedFiles.entrySet().iterator();
        String name = null;
        while (it.hasNext()) {
            Map.Entry<String, String> file = it.next();
            if (file.getKey().contains(urlName)) {
                name = file.getValue();
                // 避免删除文件后缓存地址还存在
                if (!new File(name).exists()) {
                    name = null;
                }
                break;
            }
        }

        // 如果有缓存,返回地址
        return name == null ? "" : name;
    }

    /**
     * 请求广告图片列表
     *
     * @param ctx
     * @param idIds
     * @param scheduler
     */
    public void requestAdImages(final Context ctx, String[] idIds, String width, String height, String num,
                                final rx.Scheduler scheduler) {
        // Errors from the image list request are ignored.
        AdFactory.loadAdImgList(ctx, idIds, width, height, num, new AdImgListCallback() {
            @Override
            public void onSuccess(final List<String> list) {

                // Moves the list handling onto the given scheduler.
                Observable.just(true)
                        .subscribeOn(scheduler)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {

                                // 最多取15张
                                List<String> urls = new ArrayList<String>();
                                // Keeps only the first 15 URLs. subList is a view backed by the
                                // callback's list.
                                if (list != null && list.size() > 15) {
                                    urls = list.subList(0, 15);
                                } else if (list != null) {
                                    urls = list;
                                }
                                // The server names are updated first, so the deletion and the
                                // download steps both compare against the new list.
                                updateServerImages(urls);
                                // 删除服务器不需要的缓存
                                deleteUnusedFiles();
                                // 下载服务端不在缓存中的图片
                                downloadNewImages(ctx, scheduler);
                            }
                        });
            }

            @Override
            public void onError(int code) {

            }
        });
    }


    private File getImageDir() {
        // Creates only the last directory level, and the result of mkdir is not checked.
        File dir = new File(DYFileUtils.getInternalFilesDir(), IMG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 下载单个图片
     *
     * @param url
     * @param scheduler
     */
    public void downloadImage(final String url, rx.Scheduler scheduler) {
        // Empty URLs are ignored. Download errors are ignored too, as onError does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AdFactory.downloadFile(url, scheduler, new FileDownloadCallback() {
            @Override
            public void onSuccess(InputStream is) {
                File file;
                File cacheFile;
                String tempName = null;
                OutputStream output = null;
                try {
                    // The name is the current epoch seconds plus "__" plus the image name, e.g.
                    // "1000__a.jpg"; clearExpiredFiles later reads this prefix.
                    String name = System.currentTimeMillis() / 1000 + "__" + extractImageName(url);
                    // Data goes to "<name>.temp" first, so the final name appears only after the
                    // full stream has been copied.
                    tempName = name + ".temp";
                    cacheFile = new File(getImageDir(), tempName);
                    output = new FileOutputStream(cacheFile);
                    byte buffer[] = new byte[1024];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }

                    file = new File(getImageDir(), name);
                    // If a file with the same second and name already exists, the new copy is
                    // thrown away.
                    if (!file.exists()) {
                        cacheFile.renameTo(new File(getImageDir(), name));
                    } else {
                        cacheFile.delete();
                    }
                    MasterLog.infoWithTag("launcherTime", "file : " + cacheFile.getName() + " has been saved");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // FileNotFoundException is caught by the earlier catch, so only other IO
                    // errors remove the temp file here.
                    if (tempName != null) {
                        new File(getImageDir(), tempName).delete();
                    }
                } finally {
                    // Both streams are closed whatever happened, each in its own try so one
                    // failure does not skip the other.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    public AdBean getAdBean() {
        return adBean;
    }

    /**
     * onResult carries a failure code, as listed at notifyResult. onAdLoaded passes the ready
     * bean, whose image is in getBitmap or, for gifs, in getImageUrl.
     */
    public interface SplashCallback {
        void onResult(int result);

        void onAdLoaded(AdBean adBean);
    }

    public void setCallback(SplashCallback callback) {
        this.callback = callback;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Recycles the bitmap, so a Bitmap obtained earlier from getBitmap must not be drawn
     * afterwards. Clearing adBean lets requestSplash run again; requesting, adId and the slot
     * order are not touched.
     */
    public void reset() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (adBean != null) {
            adBean = null;
        }
        if (callback != null) {
            callback = null;
        }
        imageUrl = null;
        showDuration = 3000;
        requestCostTime = 0L;
        resultCode = 0;
        localCached = false;
        // Expired-file cleanup runs on the io scheduler, away from the caller's thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        clearExpiredFiles();

                    }
                });
    }


    public long getRequestCostTime() {
        return requestCostTime;
    }

    public boolean isLocalCached() {
        return localCached;
    }

    public int getShowDuration() {
        return showDuration;
    }

    /**
     * Case-sensitive suffix check, so ".GIF" is not treated as a gif.
     */
    public boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".gif")) return true;
        return false;
    }

    public boolean isLocalGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".gif") && !url.startsWith("http")) {
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive; only .gif, .jpg and .png count as image names.
     */
    private boolean isImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        return fileName.endsWith(".gif") || fileName.endsWith(".jpg") ||
                fileName.endsWith(".png");
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }


    /**
     * 保存图片
     *
     * @param bm        保存的bitmap
     * @param quality   超出0~100时取100
     * @param directory 保存的路径
     * @param fileName  文件名字
     */
    private File saveBitmap(Bitmap bm, File directory, String fileName, int quality) {
        // Always writes PNG, for which Android ignores the quality hint. Out-of-range quality such
        // as 150 becomes 100. target is returned even when the rename was skipped because the file
        // already existed.
        String tempFileName = null;

        if (quality > 100 || quality < 0) {
            quality = 100;
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        OutputStream stream = null;
        tempFileName = fileName + ".temp";
        File target = new File(directory, fileName);

        try {
            File tempFile = new File(directory, tempFileName);
            stream = new FileOutputStream(tempFile);
            bm.compress(format, quality, stream);

            if (!target.exists()) {
                tempFile.renameTo(new File(directory, fileName));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return target;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getSplashOrder() {
        return splashOrder;
    }

    /**
     * Persists the order together with the current time right away, so the next instance resumes
     * the alternation.
     */
    public void setSplashOrder(int splashOrder) {
        this.splashOrder = splashOrder;
        this.splashTime = System.currentTimeMillis();
        kvStore.putInt(KEY_SPLASH_ORDER, splashOrder);
        kvStore.putLong(KEY_SPLASH_TIME, splashTime);
    }
}

/*
 * Loads one splash ad at a time, resolves its image from a local cache directory or the network,
 * and reports the outcome to a single listener, either onAdReady or a numeric result code.
 * requestAd picks one of two ad ids, alternating and persisted between runs, then hands the
 * returned ads to SplashAdProcessor on a caller-supplied scheduler, with the result delivered on
 * the main thread through SplashResultAction. Separately, requestFromServer feeds a list of image
 * URLs into cache upkeep: it deletes cached files no longer listed and downloads the missing ones.
 * The fields ad, bitmap, imageUrl, ready, showTime, resultCode and requesting are shared mutable
 * state that reset() clears before another ad can be requested.
 */
package app.ad.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmeto.sdk.ad.AdBean;

import ad.AdManager;

import app.logger.AppLog;
import app.util.FileUtil;
import app.util.KVStore;
import app.util.NumberUtils;

import callbacks2.AdListCallback;
import callbacks2.StreamCallback;
import callbacks2.StringListListener;

import imageapi.ImageLoader;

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
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashAdManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile SplashAdManager instance;

    /**
     * The first caller builds the instance, and the constructor lists the cache directory, so that
     * disk access runs on whichever thread calls this first.
     */
    public static SplashAdManager getInstance() {

        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Set only through setDisplayTime, and never read inside this class.
     */
    public long displayTime = 0L;
    /**
     * Milliseconds from the start of requestAd until the ad list callback succeeds.
     */
    public long requestDuration;

    public AdBean ad;
    public Bitmap bitmap;
    public String imageUrl;
    /**
     * Maps a cached file name such as "1000__b.jpg" to its absolute path. It is filled once in the
     * constructor and trimmed by removeStaleEntries.
     */
    public HashMap<String, String> cachedFiles;
    /**
     * Maps an image file name such as "b.jpg" to the full URL the server listed for it.
     * storeServerImages only adds to it.
     */
    public HashMap<String, String> serverImages = new HashMap<>();
    /**
     * Must stay above splashOrder and splashTime, because field initializers run in textual order
     * and both read from it.
     */
    public KVStore preferences = KVStore.getDefault();
    /**
     * Restores the last ad position so the alternation in requestAd carries across app restarts.
     */
    public int splashOrder = preferences.getInt(splashOrderKey, 0);
    public long splashTime = preferences.getLong(splashTimeKey, 0);
    public boolean requesting;

    public static final int sourceDefault = 0;
    public static final int sourceAlt = 1;
    public static final String splashTimeKey = "key_splash_time";
    public static final String splashOrderKey = "key_splash_order";

    public static final String imageDir = "ad_imgs";

    /**
     * Overwritten by requestAd with the id it requests, and SplashAdProcessor only accepts ads
     * carrying this id.
     */
    public String adId = "800001";

    /**
     * Zero means no result has been reported yet for the current request; see notifyResult.
     */
    public int resultCode = 0;

    /**
     * True only when the matched ad's image was found in the local cache.
     */
    public boolean ready = false;
    /**
     * Display length in milliseconds, replaced by the ad's showtime in seconds times 1000 when
     * that is positive.
     */
    public int showTime = 3000;

    public SplashListener listener;

    public SplashAdManager() {

        loadCachedFiles();
    }


    /**
     * onAdReady fires when processing emits -1; onResult receives every other code, at most once
     * per request.
     */
    public interface SplashListener {
        void onAdReady(AdBean ad);

        void onResult(int code);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isReady() {
        return ready;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public long getRequestDuration() {
        return requestDuration;
    }

    public AdBean getAd() {
        return ad;
    }

    public boolean isGif(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        return imageUrl.endsWith(".gif");
    }

    public boolean isGifResource(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        return imageUrl.endsWith(".gif") && !imageUrl.startsWith("http");
    }


    /**
     * Keys are bare file names, so the substring matches elsewhere compare against names like
     * "1000__b.jpg".
     */
    private void loadCachedFiles() {
        cachedFiles = new HashMap();
        File dir = getImageDir();

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();

            if (files.length > 0) {
                for (File f : files) {

                    cachedFiles.put(f.getName(), f.getAbsolutePath());

                }
            }
        }
    }

    /**
     * Creates the directory on first use so later listings and file writes have a place to go.
     */
    private File getImageDir() {
        File dir = new File(FileUtil.getFilesRootDir(), imageDir);

        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }

    // Removes files without a "<seconds>__" prefix and files older than 15 days.
    private synchronized void deleteExpiredFiles() {
        File dir = getImageDir();

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();

            if (files == null) {
                return;
            }

            ArrayList<File> deleteList = new ArrayList<>();

            for (File f : files) {
                String fileName = f.getName();

                // A name like "1000__b.jpg" splits into "1000" and "b.jpg". A name such as
                // "1000__b.jpg.temp" also parses, so leftover temp files age out the same way.
                String[] nameArray = fileName.split("__");

                if (nameArray == null || nameArray.length < 2) {
                    deleteList.add(f);
                } else {
                    long savedTime = NumberUtils.toLong(nameArray[0]);

                    // The cutoff is now in seconds minus 1,296,000 (15 days). With now at
                    // 2,296,000 s a file stamped 1000 is deleted, one stamped 1,500,000 is kept,
                    // and a prefix parsing to 0 or less is always kept.
                    if (savedTime > 0 && savedTime < (System.currentTimeMillis() - 15 * 24 * 3600 * 1000) / 1000) {
                        deleteList.add(f);
                    }
                }
            }
            for (File f : deleteList) {
                f.delete();
            }
            deleteList.clear();
        }
    }


    /**
     * Deletes every cached file whose name contains none of the server image names, both on disk
     * and in cachedFiles. An empty server list skips this, so nothing is deleted before the server
     * has listed any image.
     */
    private void removeStaleEntries() {
        if (cachedFiles == null || cachedFiles.isEmpty()) {
            return;
        }

        if (serverImages == null || serverImages.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, String>> cachedIterator =
                cachedFiles.entrySet().iterator();

        while (cachedIterator.hasNext()) {
            Map.Entry<String, String> cachedItem = cachedIterator.next();
            boolean exist = false;

            for (Map.Entry<String, String> itemServer : serverImages.entrySet()) {

                // Substring match: cached key "1000__b.jpg" matches server key "b.jpg", so the
                // timestamp prefix does not matter.
                if (cachedItem.getKey().contains(itemServer.getKey())) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {

                FileUtil.deleteFile(cachedItem.getValue());
                cachedIterator.remove();
            }
        }
    }

    /**
     * Must run before another request can load an ad, because requestAd returns early while ad is
     * non-null. It also drops the listener, so callers set it again afterwards.
     */
    public void reset() {

        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = null;
        }

        if (ad != null) {
            ad = null;
        }

        if (listener != null) {
            listener = null;
        }

        imageUrl = null;
        showTime = 3000;
        requestDuration = 0;
        resultCode = 0;
        ready = false;

        // Runs the expired-file sweep on an IO thread so the caller does not block on disk work.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new
                                   Action1<String>() {
                                       @Override
                                       public void call(String s) {
                                           deleteExpiredFiles();
                                       }
                                   });

    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    // Only the first result after a request is reported.
    private void notifyResult(int result) {
        // resultCode is set even when no listener is attached, so a listener set afterwards gets
        // no onResult for this request.
        if (resultCode == 0) {
            resultCode = result;

            if (listener != null) {
                listener.onResult(result);
            }
        }
    }

    /**
     * Returns early while an ad is held or a request is in flight; otherwise it clears the
     * previous result and requests one ad id chosen by the stored order.
     */
    public void requestAd(Context context, Scheduler scheduler) {
        String[] sids = null;

        if (ad != null) {
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;

        AppLog.logInfoWithTag("launcherTime", "SplashAdView ad net request start");

        long startTime = System.currentTimeMillis();

        // Cleared so that notifyResult reports the first outcome of this new request.
        resultCode = 0;

        int splashOrder = getSplashOrder();

        // Order 0 requests "800001" and order 1 requests "1012270", and adId is set to match so
        // SplashAdProcessor accepts only that id.
        switch (splashOrder) {
            case sourceDefault:
                sids = new String[]{"800001"};

                adId = "800001";
                AppLog.logInfoWithTag("launcherTime", "SplashAdView ad net request start---" + sids[0]);

                break;
            case sourceAlt:
                sids = new String[]{"1012270"};

                adId = "1012270";
                AppLog.logInfoWithTag("launcherTime", "SplashAdView ad net request start---" + sids[0]);

                break;
        }
        // alternate between the two ad positions on each request
        setSplashOrder((splashOrder + 1) % 2);


        // The callback carries startTime to compute requestDuration, and the scheduler and context
        // for later image processing.
        app.ad.manager.AdManager.loadAds(context, sids, new SplashRequestCallback(this, startTime, scheduler, context));
    }

    /**
     * For each server image with no cached file whose name contains it, starts a download that
     * saves the file into the cache directory.
     */
    private void downloadMissingImages(Context context, Scheduler scheduler) {
        if (serverImages == null || serverImages.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> itemServer : this.serverImages.entrySet()) {
            boolean allExist = false;

            for (Map.Entry<String, String> itemCached : cachedFiles.entrySet()) {

                if (itemCached.getKey().contains(itemServer.getKey())) {
                    allExist = true;
                    break;
                }
            }

            if (!allExist) {

                downloadImage(itemServer.getValue(), scheduler);
            }
        }
    }

    private String getImageFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }


        String[] pathSegments = url.split("/");

        if (pathSegments.length == 0) {
            return null;
        }

        String imageNamePortion = "";

        for (int i = pathSegments.length - 1; i >= 0; i--) {

            if (isImageFile(pathSegments[i])) {
                imageNamePortion = pathSegments[i];
                break;
            }
        }

        return imageNamePortion;
    }

    private boolean isImageFile(String segment) {
        if (TextUtils.isEmpty(segment)) {
            return false;
        }

        return segment.endsWith(".gif") ||
                segment.endsWith(".jpg") ||
                segment.endsWith(".png");
    }

    /**
     * Returns the path of the first cached entry whose name contains the URL's image file name, or
     * "" when there is no image name, no match, or the matched file no longer exists on disk.
     */
    private String findCachedPath(String className) {
        String targetName = getImageFileName(className);

        if (TextUtils.isEmpty(targetName)) {
            return "";
        }

        String targetPathValue = "";


        for (Map.Entry<String, String> item : cachedFiles.entrySet()) {

            if (!item.getKey().contains(targetName)) {
                continue;
            }

            // The loop stops at the first name match even when its file is missing, so a later
            // entry with the same name is not tried.
            if (new File(item.getValue()).exists()) {
                targetPathValue = item.getValue();
            }
            break;
        }

        return targetPathValue;
    }

    public int getSplashOrder() {
        return splashOrder;
    }

    /**
     * Persists both the order and the time it changed so the next launch resumes with the other ad
     * id.
     */
    public void setSplashOrder(int splashOrder) {
        this.splashOrder = splashOrder;
        splashTime = System.currentTimeMillis();
        preferences.encodeInt(splashOrderKey, splashOrder);
        preferences.encodeLong(splashTimeKey, splashTime);
    }

    /**
     * Fetches a list of image URLs; SplashImageCallback then runs the cache upkeep on the given
     * scheduler.
     */
    public void requestFromServer(Context context, String[] packports,
                                  String adId, String pageNo, String hard,
                                  Scheduler scheduler) {
        AdManager.fetchImageUrls(context, packports, adId, pageNo, hard, new SplashImageCallback(this, scheduler, context));
    }

    /**
     * URLs without a recognizable image file name are skipped, and a later URL with the same file
     * name replaces the earlier one.
     */
    private void storeServerImages(List<String> resources) {
        for (String s : resources) {
            String name = getImageFileName(s);

            if (!TextUtils.isEmpty(name)) {
                serverImages.put(name, s);
            }
        }

        AppLog.logInfoWithTag("launcherTime", "server imgs :" + serverImages.toString());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Streams the image into the cache directory under a timestamped name. Download failures are
     * ignored, so the image stays missing until a later call.
     */
    public void downloadImage(String urlString, Scheduler subscribeScheduler) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }


        AdManager.fetchImageStream(urlString, subscribeScheduler, new
                StreamCallback() {
                    @Override
                    public void onStreamReady(InputStream content) {
                        InputStream is = content;
                        OutputStream os = null;
                        String tempName = null;

                        try {

                            // Seconds, not milliseconds, because deleteExpiredFiles compares the
                            // name prefix against a cutoff in seconds.
                            long time = System.currentTimeMillis() / 1000;

                            // saved as "<seconds>__<image name>", written to a ".temp" file first
                            String imageName = time + "__" + getImageFileName(urlString);

                            tempName = imageName + ".temp";

                            os = new FileOutputStream
                                    (new File(getImageDir(), tempName));

                            byte[] buffer = new byte[1024];
                            int count;

                            while ((count = is.read(buffer)) != -1) {
                                os.write(buffer, 0, count);
                            }

                            // The rename happens only if no file with the final name exists;
                            // otherwise the new copy is dropped. For "b.jpg" at 1000 s,
                            // "1000__b.jpg.temp" becomes "1000__b.jpg".
                            if (!new File(getImageDir(), imageName).exists()) {
                                new File(getImageDir(), tempName).renameTo(new
                                        File(getImageDir(), imageName));
                            } else {
                                new File(getImageDir(), tempName).delete();
                            }


                            AppLog.logInfoWithTag("launcherTime", "file : " + new File(getImageDir(), tempName).getName() + " has been saved");

                        } catch (FileNotFoundException e) {

                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partly written temp file is removed so it is not mistaken for a
                            // complete download.
                            if (tempName != null) {
                                new File(getImageDir(), tempName).delete();
                            }
                        } finally {
                            // Both streams are closed here whether the copy succeeded or failed.
                            if (os != null) {
                                try {
                                    os.close();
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
                    public void onFail(int errorCode) {

                    }
                });
    }

    /**
     * Writes the bitmap as PNG to "<fileName>.temp" and then renames it to fileName when that name
     * is free, returning the target File either way.
     */
    private File saveBitmap(Bitmap bitmap, File path, String fileName, int quality) {
        // Out-of-range quality falls back to 100, e.g. 150 or -1 become 100, while 0 to 100 pass
        // through.
        quality = (quality > 100 || quality < 0) ? 100 : quality;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        OutputStream outputStream = null;

        String tempName = fileName + ".temp";

        File result = new File(path, fileName);

        try {
            File tempImage = new File(path, tempName);
            outputStream = new FileOutputStream(tempImage);
            bitmap.compress(format, quality, outputStream);


            if (!result.exists()) {
                tempImage.renameTo(new File(path, fileName));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {

                try {

                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Runs on the request scheduler. It picks the ad whose id equals adId, records its show time
     * and image, and emits one code to the subscriber: -1 when ready to show, 3 when no ad
     * matched, or 5 from bitmap loading.
     */
    private class SplashAdProcessor implements Observable.OnSubscribe<Integer> {
        private final List ads;
        private final SplashRequestCallback parent;

        private SplashAdProcessor(SplashRequestCallback parent, List ads) {
            this.parent = parent;
            this.ads = ads;
        }

        @Override
        public void call(final Subscriber<? super Integer> subscriber) {
            boolean available = false;



            for (final AdBean item : (List<AdBean>) ads) {


                // Entries that are null or lack the nested bean are skipped without affecting the
                // result.
                if (!(item == null || item.getDyAdBean() == null)) {
                    if ((adId).equals(item.getAdId())) {
                        available = true;
                        // A showtime of "5" gives 5000 ms; zero, negative or unparsable values
                        // leave showTime as it was, 3000 after reset.
                        int seconds = NumberUtils.toInt(item.getDyAdBean().getShowtime());
                        if (seconds > 0) {
                            showTime = seconds * 1000;
                        }
                        // A cached copy marks the ad ready. Without one, the remote URL is used
                        // for display and a download is started so a later launch finds it cached.
                        String imagePath = findCachedPath(item.getDyAdBean().getSrcid());

                        if (!TextUtils.isEmpty(imagePath)) {
                            ready = true;

                            if (!imagePath.endsWith(".gif")) {
                                imagePath = "file://" + imagePath;
                            }

                            imageUrl = imagePath;
                        } else {
                            imageUrl = item.getDyAdBean().getSrcid();

                            downloadImage(imageUrl, parent.scheduler);
                        }


                        ad = item;

                        AppLog.logInfoWithTag("launcherTime", "SplashAdView  url is " + imageUrl);


                        // Gifs, local or remote, skip bitmap decoding and are reported ready at
                        // once; other images report only after ImageLoader answers.
                        if (isGif(imageUrl)) {
                            subscriber.onNext(-1);
                            subscriber.onCompleted();
                        } else {
                            AppLog.logInfoWithTag("launcherTime", "SplashAdView translated to bitmap start");
                            ImageLoader.getInstance().loadBitmap(parent.context, imageUrl, new SplashBitmapCallback(this, subscriber));
                        }
                    }
                }
            }

            if (!available) {

                subscriber.onNext(3);
                subscriber.onCompleted();
            }
        }
    }


    /**
     * Receives the ad list for requestAd and starts SplashAdProcessor, with its result observed on
     * the main thread.
     */
    private static class SplashRequestCallback implements AdListCallback {
        private final SplashAdManager manager;
        private final long startTime;
        private final Scheduler scheduler;
        private final Context context;

        private SplashRequestCallback(SplashAdManager manager, long requestDuration, Scheduler scheduler, Context context) {
            this.manager = manager;
            this.startTime = requestDuration;
            this.scheduler = scheduler;
            this.context = context;
        }

        @Override
        public void onSuccess(List<AdBean> result) {
            AppLog.logInfoWithTag("launcherTime", "SplashAdView ad net request end");

            // startTime was captured in requestAd just before the network call, so this is the
            // request round-trip in milliseconds.
            manager.requestDuration = System.currentTimeMillis() - startTime;

            // An empty or null list reports code 3 directly, without scheduling any processing.
            if (result == null || result.size() == 0) {
                manager.notifyResult(3);

                manager.requesting = false;
                return;
            }

            Observable.create(manager.new SplashAdProcessor(this, result))
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SplashResultAction(this));

            // Cleared right after subscribing, not when processing ends; further calls are still
            // blocked once processing has set ad.
            manager.requesting = false;
        }

        /**
         * A logged-in config reports 7 whatever the error code; otherwise error 321001 reports 3
         * and any other error reports 4.
         */
        @Override
        public void onFail(int errcode) {
            if (app.ad.manager.AdManager.getConfig().isLogin()) {
                manager.notifyResult(7);
            } else if (errcode == 321001) {
                manager.notifyResult(3);
            } else {
                manager.notifyResult(4);
            }

            manager.requesting = false;
        }
    }

    /**
     * Stores the decoded bitmap on the manager and emits -1 when it is non-null, or 5 when it is
     * null or loading failed.
     */
    private static class SplashBitmapCallback implements ImageLoader.ImageLoadCallback {
        private final SplashAdProcessor processor;
        private final Subscriber subscriber;

        private SplashBitmapCallback(SplashAdProcessor processor, Subscriber subscriber) {
            this.processor = processor;
            this.subscriber = subscriber;
        }

        @Override
        public void onResult(Bitmap bm) {
            AppLog.logInfoWithTag("launcherTime", "SplashAdView has translated to bitmap");
            processor.parent.manager.bitmap = bm;

            subscriber.onNext(processor.parent.manager.bitmap == null ? 5 : -1);
            subscriber.onCompleted();
        }

        @Override
        public void error() {
            AppLog.logInfoWithTag("launcherTime", "SplashAdView translated to bitmap error");
            subscriber.onNext(5);
            subscriber.onCompleted();
        }

        @Override
        public void complete() {

        }
    }

    /**
     * Runs on the main thread: -1 hands the current ad to the listener, and every other code goes
     * through notifyResult, so only the first one is reported.
     */
    private static class SplashResultAction implements Action1<Integer> {
        private final SplashRequestCallback callback;

        private SplashResultAction(SplashRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void call(Integer result) {
            if (result == -1) {
                if (callback.manager.listener != null) {
                    callback.manager.listener.onAdReady(callback.manager.ad);
                }
            } else {
                callback.manager.notifyResult(result);
            }
        }
    }

    /**
     * Moves the URL list onto the given scheduler before cache upkeep runs; a failed fetch is
     * ignored and the cache is left as it is.
     */
    private static class SplashImageCallback implements StringListListener {
        private final SplashAdManager manager;
        private final Scheduler scheduler;
        private final Context context;

        private SplashImageCallback(SplashAdManager manager, Scheduler scheduler, Context context) {
            this.manager = manager;
            this.scheduler = scheduler;
            this.context = context;
        }

        @Override
        public void onSuccess(List<String> result) {
            Observable.just(true).subscribeOn(scheduler)
                    .subscribe(new SplashImageResultAction(this, result));
        }

        @Override
        public void onFail(int errcode) {

        }
    }

    /**
     * Keeps at most the first 15 URLs (20 listed gives 15) and then updates the cache in order:
     * record the server names, delete stale files, and download what is missing.
     */
    private static class SplashImageResultAction implements Action1<Boolean> {
        private final SplashImageCallback callback;
        private final List list;

        private SplashImageResultAction(SplashImageCallback callback, List list) {
            this.callback = callback;
            this.list = list;
        }

        @Override
        public void call(Boolean ignore) {
            List all = new ArrayList();

            if (list != null && list.size() > 15) {
                all = list.subList(0, 15);
            } else if (list != null) {
                all = list;
            }

            // Must come first, because removeStaleEntries and downloadMissingImages both compare
            // against serverImages.
            callback.manager.storeServerImages(all);
            callback.manager.removeStaleEntries();
            callback.manager.downloadMissingImages(callback.context, callback.scheduler);
        }
    }
}

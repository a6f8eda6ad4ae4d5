/*
 * Asks the server whether a newer build exists, then either shows an update dialog that downloads
 * the APK behind a progress notification or, for silent checks the server marks silent, fetches
 * the APK in the background through ApkCache and offers to install it once it is cached.
 * checkUpdate is the entry point, and its response picks showUpdateDialog or checkCachedApk. The
 * downloader reports back through the DownloadListener2 callbacks onProgress, onFinished and
 * onError. The checking and downloading flags stop overlapping checks and downloads, and
 * expectedFileMd5 carries the server checksum from the dialog tap to the finished-download check.
 * Subclasses override recordShown and canShowDialog to throttle the dialog, and reset unregisters
 * the connectivity receiver that the background path registers.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.live.PermissionHelper;
import app.logger.AppLog;
import app.net.SimpleSubscriber;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.FileUtil;
import app.util.Md5Utils;
import app.util.ToastUtils;
import app.util2.AppConfig;
import app.util2.NotificationHelper;

import com.evmeto.R;
import com.evmeto.bean.UpdateBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;

import download.DownloadListener2;
import download.Downloader;
import download.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 检测App是否需要更新/升级
 */

public class UpdateChecker implements DownloadListener2 {
    public static final String TAG = "CheckAppVersion";

    /**
     * Created anew for each download started from the dialog; this checker receives its callbacks.
     */
    public Downloader downloader;
    public FragmentActivity activity;
    /**
     * Told when no update is available, when the user cancels, and when a silent check falls
     * through to a background download.
     */
    public UpdateListener listener;
    /**
     * Holds the last dialog created, which isDialogShowing reads so that dialogs are not stacked.
     */
    public UpdateDialogFragment updateDialog;
    /**
     * Overwritten by every server response; subclasses read it to bypass their display throttling.
     */
    public boolean forceUpdate = false;
    /**
     * True from the start of checkUpdate until the response or error arrives, so repeated calls in
     * between are ignored.
     */
    public boolean checking = false;

    /**
     * Lets reset unregister only after checkCachedApk has registered, because unregistering a
     * receiver that is not registered throws.
     */
    public boolean receiverRegistered = false;

    /**
     * Looked up through the router on the first check and reused afterwards.
     */
    public IModuleUserProvider userProvider;

    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Set when an install or download begins and cleared only on download failure or error; while
     * it is true, checkUpdate returns at once.
     */
    public boolean downloading = false;

    /**
     * Start, progress, completion and failure all post under this id, so each replaces the same
     * notification.
     */
    public int NOTIFICATION_ID = 1072;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * Set from the bean when the user starts a download from the dialog; when empty, isExpectedMd5
     * accepts any file.
     */
    private String expectedFileMd5;

    public UpdateChecker(FragmentActivity activity) {
        this.activity = activity;
        notificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Location is requested only if the permission is already granted; otherwise UpdateManager
        // keeps no entry and the dialog's statistics fall back to placeholder text.
        if (PermissionHelper.hasLocationPermission(activity)) {
            UpdateManager.getInstance().init(activity);
        }
    }


    /**
     * Hook called right after a dialog is shown; it does nothing here, and TimedUpdateChecker
     * stores the time.
     */
    public void recordShown() {

    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Call this when the owning activity is done with the checker, so that the connectivity
     * receiver registered by checkCachedApk is released.
     */
    public void reset() {
        if (receiverRegistered) {
            activity.unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 下载通知栏
     */
    private void showDownloadNotification() {
        // Builds an ongoing notification with a custom progress layout at 0%;
        // updateDownloadProgress later swaps in new RemoteViews as the download advances.
        notificationBuilder = NotificationHelper.createNotification(activity, 1);
        // Lollipop and later get a separate small icon, and older versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.umeng_push_notification_default_small_icon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.cmm_launcher);
        }
        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.remoteview_noti_simple);
        remoteViews.setProgressBar(R.id.noti_pd, 100, 0, false);
        remoteViews.setTextViewText(R.id.noti_tv, "示例应用正在下载0%");
        Intent intent = new Intent(activity, activity.getClass());
        // Tapping the notification reopens the same activity class; FLAG_UPDATE_CURRENT replaces
        // the extras of any earlier matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setTicker((CharSequence) "示例应用开始下载")
                .setOngoing(true).setWhen(System.currentTimeMillis()).setContent(remoteViews)
                .setOnlyAlertOnce(true).setContentIntent(contentIntent);
        notification = notificationBuilder.build();
        // These flags keep the user from swiping the notification away while the download runs.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void showDownloadFailed() {
        // Reuses the existing notification object and switches it to auto-cancel so it can be
        // dismissed; if no download notification was ever built, nothing is posted.
        if (notification != null) {
            Intent it = new Intent(activity, activity.getClass());
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
                    it, 0);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = "示例应用下载失败";
            notification.contentView.setTextViewText(R.id.noti_tv, "");
            notification.contentIntent = contentIntent;
            notificationManager.notify(NOTIFICATION_ID, notification);
            notificationManager.cancel(0);
        }

    }

    private void showDownloadComplete() {
        // Mirrors showDownloadFailed, marking the same notification as finished and dismissible.
        if (notification != null) {
            Intent it = new Intent(activity, activity.getClass());
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
                    it, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = "示例应用下载完成";
            //更新通知进度
            notification.contentView.setTextViewText(R.id.noti_tv, "100%");
            notification.contentIntent = contentIntent;
            notificationManager.notify(NOTIFICATION_ID, notification);
            notificationManager.cancel(0);
        }
    }

    private void checkCachedApk(final UpdateBean updateBean) {
        // With no file URL there is nothing to fetch or verify.
        if (updateBean == null || TextUtils.isEmpty(updateBean.getFileUrl())) {
            return;
        }

        final String fileUrl = updateBean.getFileUrl();
        // If the file is cached, its MD5 is checked on an IO thread and installation is offered on
        // the main thread; if not, a background download starts instead.
        if (ApkCache.getInstance().isCached(fileUrl)) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        String path = ApkCache.getInstance().getCachedPath(fileUrl);
                        if (path == null) {
                            subscriber.onError(new IllegalStateException("file is null"));
                        } else {
                            // Emits true only when the cached file's MD5 equals the server's
                            // value; any hashing exception goes to onError.
                            subscriber.onNext(TextUtils.equals(Md5Utils.fileMd5(new File(path)),
                                    updateBean.getFileMd5()));
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A missing or unreadable cached file is discarded and fetched again,
                            // so a later silent check can find a good copy.
                            ApkCache.getInstance().remove(fileUrl, true);
                            ApkCache.getInstance().download(fileUrl);
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Boolean isValid) {
                            // A valid file leads to the dialog, subject to the same throttling and
                            // activity-state checks as showUpdateDialog.
                            if (isValid) {
                                if (!canShowDialog()) {
                                    return;
                                }
                                if (activity != null && !activity.isFinishing()) {

                                    if (activity.isDestroyed()) {
                                        return;
                                    }
                                    updateDialog = UpdateDialogFragment.newInstance(updateBean);
                                    updateDialog.setCallback(new UpdateDialogFragment.UpdateDialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            if (listener != null) {
                                                listener.onCancel();
                                            }
                                        }

                                        @Override
                                        public void onUpdate() {
                                            // On this path the cached file is installed directly,
                                            // with the package-name check, and no network download
                                            // happens.
                                            if (!downloading) {
                                                downloading = true;
                                                String path = ApkCache.getInstance().getCachedPath(fileUrl);
                                                installApk(new File(path), UpdateChecker.this.activity, true);
                                            }
                                        }
                                    });
                                    updateDialog.setCancelable(false);
                                    updateDialog.show(activity.getSupportFragmentManager(), "update");

                                    recordShown();
                                }

                            } else {
                                // A checksum mismatch discards the cached file and downloads it
                                // again.
                                ApkCache.getInstance().remove(fileUrl, true);
                                ApkCache.getInstance().download(fileUrl);
                            }
                        }
                    });
        } else {
            // No dialog will appear during this check, so the owner is told through onCancel.
            if (listener != null) {
                listener.onCancel();
            }
            // Registered before the download starts, so the receiver can pause or resume the cache
            // download as connectivity changes.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(connectivityReceiver, filter);
            receiverRegistered = true;

            ApkCache.getInstance().download(fileUrl);
        }

    }

    /**
     * Lets the background APK download run only on a connected Wi-Fi network; any other network
     * type, or no network at all, pauses it.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    ApkCache.getInstance().resume();
                } else {
                    ApkCache.getInstance().pause();
                }
            }
        }
    };

    /**
     * Entry point. When silent is true, the caller accepts a background download if the server
     * marks the release as silent; otherwise the dialog is used.
     */
    public void checkUpdate(final Context context, final boolean silent) {
        // Skips the request while a check is in flight or after a download or install has begun.
        if (checking || downloading) {
            return;
        }

        checking = true;
        AppLog.logError(TAG, "检测升级");

        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }

        Map<String, String> map = new HashMap<>();
        map.put("channelId", ChannelUtils.getChannelId());
        map.put("packageName", AppInfoUtils.getPackageName());
        map.put("versionCode", AppInfoUtils.getVersionCode() + "");
        map.put("versionName", AppInfoUtils.getVersionName());
        // The user id is sent in the token field.
        map.put("token", userProvider.getUid());
        map.put("osVersion", DYDeviceUtils.getSdkVersion() + "");
        map.put("did", DeviceInfo.getDeviceId());
        map.put("deviceBrand", DYDeviceUtils.getUpperManufacturer());
        map.put("deviceModel", DYDeviceUtils.getDashedModel());
        map.put("deviceResolution", DYDeviceUtils.getScreenResolution());
        // Sends 1 only when the network type string is exactly WIFI, and 0 otherwise.
        map.put("netEnv", "WIFI".equals(DYNetUtils.getNetworkType()) ? "1" : "0");
        // Retrofit rejects null values in a @FieldMap, so fields whose source returned null are
        // dropped instead of sent.
        Map<String, String> newMap = filterNullValues(map);

        ServiceFactory.createService(UpdateApi.class).checkUpdate(ApiConfig.VENUS_URL, newMap)
                .subscribe(new SimpleSubscriber<UpdateBean>() {
                    @Override
                    public void onNext(UpdateBean updateBean) {
                        try {
                            AppLog.logInfoWithTag(TAG, "updateBean: " + updateBean + "");
                            if (updateBean != null) {
                                forceUpdate = updateBean.isForceUpdate();
                                if (updateBean.isUpdate()) {
                                    // Takes the background path only when the release is not
                                    // forced, the caller asked for silence and the server's
                                    // silence flag is "1"; for example, a forced release always
                                    // shows the dialog.
                                    if (!forceUpdate && silent && TextUtils.equals(updateBean.silence, "1")) {
                                        checkCachedApk(updateBean);
                                    } else {
                                        showUpdateDialog(updateBean);
                                    }

                                } else if (listener != null) {
                                    // With no update available, the owner is told so it can carry
                                    // on.
                                    listener.notifyData();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Cleared in finally, so an exception thrown while handling the
                            // response does not block future checks.
                            checking = false;
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        AppLog.logInfoWithTag(TAG, "get update info error");
                        // Clearing the flag here lets a later call retry after a failed request.
                        checking = false;
                    }
                });
    }

    /**
     * The base rule shows the dialog unless one is already on screen; TimedUpdateChecker adds a
     * daily limit.
     */
    public boolean canShowDialog() {
        return !isDialogShowing();
    }

    private void startDownload(String url) {
        // The notification is posted before the download starts, so progress callbacks have a
        // notification to update.
        showDownloadNotification();
        downloader = new FileDownloader();
        downloader.download(url, this);
    }

    /**
     * Copies into a new map and leaves the caller's map unchanged.
     */
    private Map<String, String> filterNullValues(Map<String, String> map) {
        Map<String, String> newMap = new HashMap<>();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value != null) {
                newMap.put(key, value);
            }
        }
        return newMap;
    }

    private void installApk(File file, Context context, boolean needVerifyPackageName) {
        if (context == null) {
            return;
        }
        // When verification is requested, an APK whose package name differs from this app's is
        // deleted instead of installed.
        if (needVerifyPackageName) {
            boolean isMatch = isPackageMatching(context, file);
            AppLog.logInfo("apkcheck", "checkPackageName result: " + isMatch);
            if (!isMatch) {
                FileUtil.deleteFile(file.getAbsolutePath());
                return;
            }
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // From Android N, file URIs cannot be handed to other apps, so a FileProvider content
            // URI with read permission is used; older versions pass the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, AppConfig.PROVIDER_AUTHORITY, file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppLog.logInfo("apkcheck", "install failed ");
        }

    }

    /**
     * Reads the archive's manifest without installing it; an unparsable file, an empty package
     * name or any exception counts as no match.
     */
    public boolean isPackageMatching(Context context, File file) {
        try {
            AppLog.logInfo("apkcheck", "check apk path: " + file.getAbsolutePath());
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (info == null || TextUtils.isEmpty(info.packageName)) {
                return false;
            }
            AppLog.logInfo("apkcheck", "apk packageName: " + info.packageName);
            AppLog.logInfo("apkcheck", "app packageName: " + context.getPackageName());
            return TextUtils.equals(context.getPackageName(), info.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isExpectedMd5(File file) {
        // An empty expected checksum skips verification and accepts the file, while a hashing
        // exception rejects it.
        if (TextUtils.isEmpty(expectedFileMd5)) {
            return true;
        }
        try {
            return TextUtils.equals(Md5Utils.fileMd5(file), expectedFileMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showUpdateDialog(final UpdateBean updateBean) {
        if (updateBean == null) {
            return;
        }
        // canShowDialog, which subclasses may override, decides first whether a dialog may appear
        // at all.
        if (!canShowDialog()) {
            return;
        }
        // Showing a dialog fragment needs a live activity, so finishing and destroyed activities
        // are both skipped.
        if (activity != null && !activity.isFinishing()) {

            if (activity.isDestroyed()) {
                return;
            }
            updateDialog = UpdateDialogFragment.newInstance(updateBean);
            updateDialog.setCallback(new UpdateDialogFragment.UpdateDialogCallback() {
                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onUpdate() {
                    // Without a connection, the update button only shows a toast and no download
                    // starts.
                    if (!DYNetUtils.isConnected()) {
                        ToastUtils.showShortResToast(R.string.network_disconnect);
                        return;
                    }
                    // A second tap during a download only shows a toast, so only one download runs
                    // at a time.
                    if (!downloading) {
                        downloading = true;
                        ToastUtils.showShortToast("开始更新");
                        // The checksum is stored before the download starts, so onFinished can
                        // verify the file against it.
                        expectedFileMd5 = updateBean.getFileMd5();
                        startDownload(updateBean.getFileUrl());
                    } else {
                        ToastUtils.showShortToast("版本更新中");
                    }
                }
            });
            // The dialog cannot be closed by back or an outside touch; only its own buttons close
            // it.
            updateDialog.setCancelable(false);
            updateDialog.show(activity.getSupportFragmentManager(), "update");

            // Called after show(), so the throttle counts this display.
            recordShown();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    private void updateDownloadProgress(int progress) {
        // Builds a fresh RemoteViews each time and reposts it under the same id, replacing the
        // notification content in place.
        if (notification != null) {
            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.remoteview_noti_simple);
            remoteViews.setTextViewText(R.id.noti_tv, "示例应用正在下载" + progress + "%");
            remoteViews.setProgressBar(R.id.noti_pd, 100, progress, false);
            notification.contentView = remoteViews;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public boolean isDialogShowing() {
        // A dialog counts as showing only once the fragment has created its Dialog and that Dialog
        // is visible.
        return updateDialog != null && updateDialog.getDialog() != null && updateDialog.getDialog().isShowing();
    }

    @Override
    public void onFinished(File file) {
        // The bar is set to 100% before the checks, so even a rejected file leaves it full before
        // it is marked as failed.
        updateDownloadProgress(100);
        // A null file or a checksum mismatch deletes the file and marks the download as failed,
        // and clearing downloading lets the user try again.
        if (file == null || !isExpectedMd5(file)) {
            if (file != null) {
                FileUtil.deleteFile(file.getAbsolutePath());
            }
            showDownloadFailed();
            downloading = false;
            return;
        }
        showDownloadComplete();
        // downloading stays true after a good download, so later checks are skipped while the
        // installer opens.
        installApk(file, activity, true);
    }

    @Override
    public void onProgress(float progress) {
        // Progress arrives as a fraction and is truncated rather than rounded; for example, 0.425
        // becomes (int) 42.5 = 42 and shows 42%.
        updateDownloadProgress((int) (progress * 100));
    }

    @Override
    public void onError(Throwable throwable) {
        // Clears downloading so a later tap or check can start again.
        showDownloadFailed();
        downloading = false;
    }
}

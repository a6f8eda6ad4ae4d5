/*
 * Checks the server for a newer app version and drives the whole update from there. checkVersion
 * posts app and device details, and the reply either opens an update dialog or, in silent mode,
 * hands off to handleUpdate. After a dialog confirm, the download runs in the foreground with a
 * progress notification, then the package name is checked and the system installer opens. The
 * silent path downloads in the background through AppDownloadManager, pausing off Wi-Fi via a
 * connectivity receiver, and prompts to install once a finished file's MD5 matches the server's.
 * The flags checking and downloading keep to one check and one download at a time. onCleanup must
 * be called to unregister the receiver.
 */
package com.evmeto;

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
import androidx.fragment.app.FragmentActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evmeto.bean.UpdateBean;
import com.evmeto.download.AppDownloader;
import com.evmeto.download.AppOkHttpDownloader;
import com.evmeto.download.DownloadListener;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.common.LocationPermissionManager;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.NotifyManagerUtils;
import com.evmeto.module.base.util.XParamsUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own DownloadListener, so the foreground download started by startDownload reports
 * progress, completion and errors back into the notification and install steps below.
 */
public class CheckAppVersion implements DownloadListener {
    private static final String TAG = "CheckAppVersion";

    /**
     * Used as the context for dialogs, the connectivity receiver, notifications and the installer
     * intent, so it must stay non-null for the life of this object.
     */
    public FragmentActivity activity;
    protected CheckVersionListener listener;
    //网络请求是否强制更新
    protected boolean forceUpdate = false;

    private IModuleUserProvider userProvider;
    private UpdateDialog updateDialog;
    private AppDownloader downloader;
    /**
     * True from the start of a request until its response or error handler runs; checkVersion
     * ignores calls while it is set.
     */
    private boolean checking = false;
    private boolean receiverRegistered = false;
    /**
     * Set when the user confirms an install or download, and cleared only by a download error or a
     * failed package-name check; while it is true, checkVersion does nothing.
     */
    private boolean downloading = false;

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Every notify call uses this one id, so the progress, completion and failure states replace a
     * single notification instead of stacking.
     */
    private int notificationId = 1072;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Also starts a one-shot location request when permission is already granted, so
     * UpdateDialog's click tracking can later include city and province.
     */
    public CheckAppVersion(FragmentActivity activity) {
        this.activity = activity;
        notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if (LocationPermissionManager.hasLocationPermission(activity)) {
            LocationManager.getInstance().requestLocation(activity);
        }
    }

    /**
     * 设置检测升级监听器
     */
    public void setListener(CheckVersionListener listener) {
        this.listener = listener;
    }

    /**
     * 检查app版本信息
     *
     * @param silentVersion 关闭版本升级提示弹窗
     */
    public void checkVersion(final Context context, final boolean silentVersion) {
        // A check already in flight or a download in progress makes further calls no-ops until the
        // flag is cleared.
        if (checking || downloading) {
            return;
        }

        checking = true;
        MasterLog.error(TAG, "检测升级");
        // The user provider is looked up through the router once and then cached for later checks.
        if (userProvider == null) {
            userProvider = (IModuleUserProvider) DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }

        final Map<String, String> params = new HashMap<>();
        params.put("channelId", DYManifestUtil.getChannelId());
        params.put("packageName", DYAppUtils.getPackageName());
        params.put("versionCode", DYAppUtils.getVersionCode() + "");
        params.put("versionName", DYAppUtils.getVersionName());
        params.put("token", userProvider.getToken());
        params.put("osVersion", DYDeviceUtils.getOsVersion() + "");
        params.put("did", DYUUIDUtils.getDeviceId());
        params.put("deviceBrand", DYDeviceUtils.getBrand());
        params.put("deviceModel", DYDeviceUtils.getModel());
        params.put("deviceResolution", DYDeviceUtils.getResolution());
        // Sends "1" only when the active network is Wi-Fi; mobile data and no connection both give
        // "0", since NetUtils returns -1 when nothing is connected.
        params.put("netEnv", NetUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI ? "1" : "0");

        // Some providers may return null, and Retrofit's @FieldMap rejects null values, so only
        // non-null entries are sent.
        final Map<String, String> filteredParams = filterNullValues(params);
        ServiceGenerator.create(UpdateApi.class)
                .checkUpdate(DYHostAPI.updateHost, filteredParams)
                .subscribe(new APISubscriber<UpdateBean>() {
                    @Override
                    public void onNext(UpdateBean updateBean) {
                        handleResponse(updateBean);
                    }

                    public void handleResponse(final UpdateBean bean) {
                        try {
                            MasterLog.infoWithTag(TAG, "updateBean: " + bean);
                            if (bean == null) {
                                return;
                            }

                            // Kept on the instance so canShowDialog, including subclass overrides,
                            // can let forced updates bypass throttling.
                            forceUpdate = bean.isForceUpdate();
                            if (bean.isUpdate()) {
                                // The silent path needs all three conditions: not forced, the
                                // caller asked for silence, and the server's silence field equals
                                // "1". For example, forceUpdate false with silentVersion true and
                                // silence "1" goes to handleUpdate, while forceUpdate true always
                                // shows the dialog.
                                if (!forceUpdate && silentVersion && TextUtils.equals(bean.silence, "1")) {
                                    handleUpdate(bean);
                                } else {
                                    showUpdateDialog(bean);
                                }
                            } else if (listener != null) {
                                listener.onNoUpdate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when handling throws, so a bad response never leaves
                            // checking stuck and blocking every later check.
                            checking = false;
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String desc, Throwable throwable) {
                        MasterLog.infoWithTag(TAG, "get update info error");
                        // Clearing the flag here lets the next checkVersion call retry after a
                        // network or server error.
                        checking = false;
                    }
                });
    }

    /**
     * Copies only the non-null entries into a new map and leaves the input unchanged; an empty
     * input gives an empty map.
     */
    private Map<String, String> filterNullValues(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Handles the silent path. If AppDownloadManager already holds a completed file for this URL,
     * its MD5 is checked on an IO thread and a match leads to an install prompt. Otherwise the
     * listener is released and the download starts in the background.
     */
    private void handleUpdate(final UpdateBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getFileUrl())) {
            return;
        }

        final String fileUrl = bean.getFileUrl();
        if (AppDownloadManager.getInstance().isCompleted(fileUrl)) {
            //文件下载完成
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        // A missing path for a download marked as complete is reported as an
                        // error, which the subscriber below answers by restarting the download.
                        String filePath = AppDownloadManager.getInstance().getFilePath(fileUrl);
                        if (filePath == null) {
                            subscriber.onError(new IllegalStateException("file is null"));
                        } else {
                            String md5 = DYMD5Utils.getFileMd5(new File(filePath));
                            // Compares the MD5 of the local file with the one in the update
                            // response; the result decides between prompting and downloading
                            // again.
                            boolean equal = TextUtils.equals(md5, bean.getFileMd5());
                            subscriber.onNext(equal);
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }

                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure while reading or hashing discards the cached download
                            // and starts it afresh.
                            AppDownloadManager.getInstance().cancelDownload(fileUrl, true);
                            AppDownloadManager.getInstance().startDownload(fileUrl);
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Boolean result) {
                            onMd5Checked(result);
                        }

                        public void onMd5Checked(Boolean result) {
                            if (result) {
                                if (!canShowDialog()) {
                                    return;
                                }
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    updateDialog = UpdateDialog.newInstance(bean);
                                    updateDialog.setCallback(new UpdateDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            // Installs the file that is already on disk, so no
                                            // network is needed here, unlike the confirm handler
                                            // in showUpdateDialog.
                                            if (!downloading) {
                                                downloading = true;
                                                String filePath = AppDownloadManager.getInstance().getFilePath(fileUrl);
                                                installApk(new File(filePath), activity, true);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (listener != null) {
                                                listener.onCancel();
                                            }
                                        }
                                    });
                                    // Back presses and outside touches cannot dismiss the dialog;
                                    // only its buttons can close it.
                                    updateDialog.setCancelable(false);
                                    updateDialog.show(activity.getSupportFragmentManager(), "update");
                                    recordDialogShown();
                                }
                            } else {
                                // A checksum mismatch means the stored file cannot be trusted, so
                                // it is deleted and fetched again.
                                AppDownloadManager.getInstance().cancelDownload(fileUrl, true);
                                AppDownloadManager.getInstance().startDownload(fileUrl);
                            }
                        }
                    });
        } else {
            // No dialog appears until the download finishes, so the caller is told now that the
            // prompt is over.
            if (listener != null) {
                listener.onCancel();
            }
            //需要下载
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // receiverRegistered records the registration so that onCleanup knows to unregister.
            activity.registerReceiver(networkReceiver, filter);
            receiverRegistered = true;

            // The finished file is picked up by a later checkVersion call through the isCompleted
            // branch above.
            AppDownloadManager.getInstance().startDownload(fileUrl);
        }
    }

    /**
     * 安装apk
     *
     * @param apkFile 目标文件
     */
    private void installApk(File apkFile, Context context, boolean checkPackageName) {
        if (context == null) {
            return;
        }
        // An archive whose package name differs from the running app is deleted and not installed.
        // Clearing downloading lets the user confirm again.
        if (checkPackageName) {
            boolean valid = verifyPackageName(context, apkFile);
            MasterLog.info("devtag101", "checkPackageName result: " + valid);
            if (!valid) {
                DYFileUtils.deleteFile(apkFile.getAbsolutePath());
                downloading = false;
                return;
            }
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, XParamsUtils.USER_PROVIDER_AUTHORITY, apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            MasterLog.info("devtag101", "install failed ");
        }
    }

    /**
     * Parses the archive with getPackageArchiveInfo and returns true only when it yields a
     * non-empty package name equal to the context's own. An unparsable file, an empty name or any
     * exception gives false.
     */
    public boolean verifyPackageName(Context context, File file) {
        try {
            String filePath = file.getAbsolutePath();
            MasterLog.info("devtag101", "check apk path: " + filePath);
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return false;
            }
            String packageName = packageInfo.packageName;
            MasterLog.info("devtag101", "apk packageName: " + packageName);
            MasterLog.info("devtag101", "app packageName: " + context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                return TextUtils.equals(context.getPackageName(), packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the update dialog unless a dialog is already showing or canShowDialog declines.
     * Confirming starts a foreground download with a notification, and cancelling is passed to the
     * listener.
     */
    private void showUpdateDialog(final UpdateBean bean) {
        if (bean == null) {
            return;
        }
        if (!canShowDialog()) {
            return;
        }

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            updateDialog = UpdateDialog.newInstance(bean);
            updateDialog.setCallback(new UpdateDialog.Callback() {
                @Override
                public void onConfirm() {
                    // Without network the confirm does nothing beyond a toast. A forced dialog
                    // stays open, since UpdateDialog does not close it on confirm, so the user can
                    // try again.
                    if (!DYNetUtils.isNetworkAvailable()) {
                        ToastUtils.showToastRes(R.string.network_disconnect);
                        return;
                    }
                    // A forced dialog stays open after confirm, so further taps land here; the
                    // flag stops a second download and shows an in-progress toast instead.
                    if (!downloading) {
                        downloading = true;
                        ToastUtils.showToast("开始更新");
                        startDownload(bean.getFileUrl());
                    } else {
                        ToastUtils.showToast("版本更新中");
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            updateDialog.setCancelable(false);
            updateDialog.show(activity.getSupportFragmentManager(), "update");
            recordDialogShown();
        }
    }

    public void showToast(String content) {
        ToastUtils.showToast(content);
    }

    /**
     * The base rule blocks only while a dialog is already visible; MainActCheckAppVersion adds a
     * once-a-day limit on top.
     */
    protected boolean canShowDialog() {
        return !isDialogShowing();
    }

    protected boolean isDialogShowing() {
        // False when no dialog has been created yet, when its Dialog has not been built, or when
        // it is no longer showing.
        return updateDialog != null && updateDialog.getDialog() != null && updateDialog.getDialog().isShowing();
    }

    /**
     * Called right after a dialog is shown; a no-op here, so subclasses can record when the prompt
     * appeared.
     */
    protected void recordDialogShown() {
    }

    /**
     * Lets the background download from handleUpdate run only on a connected Wi-Fi network; any
     * other state, including no network, pauses it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return;
                }
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    //wifi环境
                    AppDownloadManager.getInstance().resume();
                } else {
                    //流量环境
                    AppDownloadManager.getInstance().pause();
                }
            }
        }
    };

    /**
     * Should be called when the activity goes away. The flag check matters because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    public void onCleanup() {
        if (receiverRegistered) {
            activity.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The notification is posted first so onProgress has something to update. Each call creates a
     * new downloader that reports back to this object.
     */
    private void startDownload(String fileUrl) {
        showDownloadNotification();
        downloader = new AppOkHttpDownloader();
        downloader.download(fileUrl, this);
    }

    private void showDownloadNotification() {
        notificationBuilder = NotifyManagerUtils.createBuilderWithLevel(activity, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.umeng_push_notification_default_small_icon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.cmm_launcher);
        }
        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.remoteview_noti_simple);
        //设置进度条（correspond with Text ProgressBar） 是否是不确定的进度条
        remoteViews.setProgressBar(R.id.noti_pd, 100, 0, false);
        remoteViews.setTextViewText(R.id.noti_tv, "示例应用正在下载0%");

        // Tapping the notification reopens this activity's class.
        Intent notificationIntent = new Intent(activity, activity.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder
                .setTicker("示例应用开始下载")
                .setOngoing(true)
                .setWhen(System.currentTimeMillis()).setContent(remoteViews).setOnlyAlertOnce(true)
                .setContentIntent(contentIntent);
        notification = notificationBuilder.build();
        // These flags keep the notification from being swiped away while downloading; the complete
        // and failed states replace them with FLAG_AUTO_CANCEL.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Does nothing before showDownloadNotification has built the notification. Otherwise it
     * rebuilds the RemoteViews and reposts under the same id. For example, progress 37 shows text
     * ending in "37%" and a bar at 37 of 100.
     */
    private void updateProgress(int progress) {
        if (notification == null) {
            return;
        }

        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.remoteview_noti_simple);
        remoteViews.setTextViewText(R.id.noti_tv, "示例应用正在下载" + progress + "%");
        remoteViews.setProgressBar(R.id.noti_pd, 100, progress, false);
        notification.contentView = remoteViews;

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Turns the ongoing notification into one that can be dismissed and disappears when tapped,
     * with the text set to "100%".
     */
    private void notifyDownloadComplete() {
        if (notification == null) {
            return;
        }

        Intent notificationIntent = new Intent(activity, activity.getClass()); //点击该通知后要跳转的Activity
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = "示例应用下载完成";
        notification.contentView.setTextViewText(R.id.noti_tv, "100%");
        notification.contentIntent = contentIntent;
        notificationManager.notify(notificationId, notification); // 通知栏完成
        notificationManager.cancel(0);
    }

    /**
     * Turns the ongoing notification into one that can be dismissed, with its progress text
     * cleared.
     */
    private void notifyDownloadFailed() {
        if (notification == null) {
            return;
        }

        Intent notificationIntent = new Intent(activity, activity.getClass()); //点击该通知后要跳转的Activity
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = "示例应用下载失败";
        notification.contentView.setTextViewText(R.id.noti_tv, "");
        notification.contentIntent = contentIntent;
        // 把Intent绑定到Notification上
        notificationManager.notify(notificationId, notification); // 通知栏完成
        notificationManager.cancel(0);
    }

    @Override
    public void onProgress(float progress) {
        // Scales the downloader's 0–1 fraction to a percent and truncates it, so 0.456f becomes
        // 45.
        updateProgress((int) (progress * 100));
    }

    @Override
    public void onComplete(File apkFile) {
        // Fills the bar, switches to the completed state, then installs only if the archive's
        // package name matches this app.
        updateProgress(100);
        notifyDownloadComplete();
        installApk(apkFile, activity, true);
    }

    @Override
    public void onError(Throwable exception) {
        // Clearing the flag lets the user confirm the dialog again and retry the download.
        downloading = false;
        notifyDownloadFailed();
    }
}

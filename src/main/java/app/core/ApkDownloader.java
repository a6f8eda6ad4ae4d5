package app.core;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.protocol.AppEnv;

public class ApkDownloader {
    public static volatile ApkDownloader instance;
    public BroadcastReceiver completeReceiver;

    public Map<String, DownloadTask> pendingTasks = new ConcurrentHashMap<String, DownloadTask>();

    public ApkDownloader() {
        this.completeReceiver = null;
        try {
            ServiceLocator.getInstance();
            HandlerExecutor executor = ServiceLocator.getService(HandlerExecutor.class);
            executor.post(new Runnable() {
                @Override
                public void run() {
                    registerReceiver(ApkDownloader.this);
                }
            }, "loadtask");
        } catch (Throwable e) {
            Logger.onError();
        }
    }

    private long startDownload(DownloadTask task) {
        try {
            boolean write_permission = (DeviceInfo.getSdkInt() >= 23 && AppEnv.getContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) ? false : true;
            if (!write_permission) {
                showToast("请打开存储权限后重试");
                return Long.MIN_VALUE;
            }
            File newFile = new File(task.filePath);
            Iterator<DownloadTask> it = this.pendingTasks.values().iterator();
            while (it.hasNext()) {
                if (newFile.getAbsolutePath().equals(it.next().filePath)) {
                    showToast("文件已经在下载中...");
                    return Long.MIN_VALUE;
                }
            }
            if (newFile.exists()) {
                showToast("安装包已存在，开始安装");
                installApk(task);
                return Long.MIN_VALUE;
            }
            DownloadManager downloadManager = (DownloadManager) AppEnv.getContext().getSystemService("download");

            Uri localUri = Uri.parse(task.url);
            DownloadManager.Request request = new DownloadManager.Request(localUri);
            request.setDestinationInExternalPublicDir("kcwebdown", new File(task.filePath).getName());

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setVisibleInDownloadsUi(true);

            request.setTitle("下载" + new File(task.filePath).getName());
            request.setDescription("王卡个人中心");
            request.setMimeType("application/vnd.android.package-archive");
            long requestId = downloadManager.enqueue(request);
            task.downloadId = requestId;

            this.pendingTasks.put(task.url, task);
            showToast("开始下载");
            return requestId;
        } catch (Throwable th) {
            Logger.error("webDown", th);
            return Long.MIN_VALUE;
        }
    }

    public static long startDownloadFor(ApkDownloader downloader, DownloadTask task) {
        return downloader.startDownload(task);
    }

    public static String getDownloadPath(String str) {
        return Environment.getExternalStoragePublicDirectory("kcwebdown") + File.separator + str;
    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }
        return instance;
    }

    public static void registerReceiver(ApkDownloader downloader) {
        if (downloader.completeReceiver == null) {
            try {
                downloader.completeReceiver = new DownloadCompleteReceiver(downloader);
                new Handler(Looper.getMainLooper()).post(new ReceiverRegistrar(downloader));
            } catch (Throwable th) {
                Logger.error("webDown", th);
            }
        }
    }

    public static Map<String, DownloadTask> getPendingTasks(ApkDownloader downloader) {
        return downloader.pendingTasks;
    }

    private void showToast(final String str) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(AppEnv.getContext(), str, 0).show();
                } catch (Throwable th) {
                }
            }
        });
    }

    private void installApk(DownloadTask task) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(268435456);
            intent.setDataAndType(Uri.fromFile(new File(task.filePath)), "application/vnd.android.package-archive");
            AppEnv.getContext().startActivity(intent);
        } catch (Throwable th) {
            boolean request = true;
            if (DeviceInfo.getSdkInt() < 24 || !(th instanceof FileUriExposedException)) {
                showToast("启动安装失败");
                try {
                    new File(task.filePath).delete();
                } catch (Throwable th2) {
                }
            } else {
                if (DeviceInfo.getSdkInt() >= 26) {
                    request = PermissionUtils.hasPermission(AppEnv.getContext(), "android.permission.REQUEST_INSTALL_PACKAGES");
                }
                if (request) {
                    showToast("启动安装失败\n请手动点击通知栏进行安装");
                } else {
                    showToast("启动安装失败\n请在文件管理器中查找安装包进行安装");
                }
            }
        }
    }

    public static void installApkFor(ApkDownloader downloader, DownloadTask task) {
        downloader.installApk(task);
    }

    public static BroadcastReceiver getCompleteReceiver(ApkDownloader downloader) {
        return downloader.completeReceiver;
    }

    public final void download(String url, String contentDisposition) {
        String filePath = null;
        try {
            if (this.pendingTasks.containsKey(url)) {
                filePath = (this.pendingTasks.get(url)).filePath;
            } else {
                String fileSu = ".apk";
                String fileName = "Kc" + System.currentTimeMillis() + fileSu;
                if (contentDisposition != null) {
                    int key = contentDisposition.indexOf("filename=");
                    if (key > 0) {
                        String name = new File(contentDisposition.substring(key + "filename=".length())).getName();
                        if (name.length() > 0 && !name.equals(".") && !name.equals("..")) {
                            fileName = name;
                        }
                    }
                }
                filePath = getDownloadPath(fileName);
            }
        } catch (Throwable th) {
            Logger.error("webDown", th);
        }
        final DownloadTask task = DownloadTask.fromUrl(url);
        task.filePath = filePath;
        ServiceLocator.getInstance();
        HandlerExecutor executor = ServiceLocator.getService(HandlerExecutor.class);
        executor.post(new Runnable() {
            @Override
            public void run() {
                ApkDownloader.this.startDownload(task);
            }
        }, "webdownweb");
    }
}

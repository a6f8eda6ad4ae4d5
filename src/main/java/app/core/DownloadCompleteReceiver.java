package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final ApkDownloader downloader;

    public DownloadCompleteReceiver(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String taskUrl = null;
        DownloadTask downloadTask = null;
        try {
            if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
                if (ApkDownloader.getPendingTasks(downloader) == null || ApkDownloader.getPendingTasks(downloader).size() == 0) {
                    return;
                }
                long downloadId = intent.getLongExtra("extra_download_id", -1L);
                Iterator<Map.Entry<String, DownloadTask>> it = ApkDownloader.getPendingTasks(downloader).entrySet().iterator();
                String key = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Map.Entry<String, DownloadTask> entry = it.next();
                    DownloadTask task = entry.getValue();
                    if (task.downloadId == downloadId) {
                        DownloadTask matchedTask = task;
                        key = entry.getKey();
                        taskUrl = key;
                        downloadTask = matchedTask;
                        break;
                    }
                }
                Logger.log("webDown", "ACTION_DOWNLOAD_COMPLETE:" + downloadTask.downloadId);

                if (!TextUtils.isEmpty(taskUrl) && downloadTask != null) {
                    ApkDownloader.getPendingTasks(downloader).remove(taskUrl);
                    ApkDownloader.installApkFor(downloader, downloadTask);
                }
            }
        } catch (Throwable th) {
        }
    }
}

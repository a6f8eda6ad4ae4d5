package app.core;

import android.content.IntentFilter;

import app.protocol.AppEnv;

public final class ReceiverRegistrar implements Runnable {
    public final ApkDownloader downloader;

    public ReceiverRegistrar(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");

        AppEnv.getContext().registerReceiver(ApkDownloader.getCompleteReceiver(downloader), intentFilter);
    }
}

package com.evmeto.lib.elsatix.upload;

import android.os.Process;

import com.evmeto.lib.utils.DYFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 本类进行zip压缩
 */
public class UploadAttachTask implements Runnable {
    private final UploadAttachCallback callback;
    List<String> attachments;

    public UploadAttachTask(UploadAttachCallback callback, List<String> attachments) {
        this.callback = callback;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        // Background priority keeps zipping from competing with UI threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        zipAndDispatch();
    }

    /**
     * Every run writes to the same path, so the previous zip is removed first. On a zip error the
     * partial zip is deleted, and the callback runs only for an existing, non-empty zip.
     */
    private void zipAndDispatch() {
        String zip = DYFileUtils.getAppDir().getAbsolutePath() + "/example/zipAttach/attach.zip";
        File zipFile = new File(zip);
        if (zipFile.exists()){
            zipFile.delete();
        }
        // 自动创建多层目录
        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        try {
            ZipUtils.zipFiles(attachments, zipFile);
        } catch (IOException e) {
            zipFile.delete();
        }
        if (zipFile.exists() && zipFile.length() > 0) {
            if (callback != null) {
                callback.onFileReady(zipFile);
            }
        }
    }
}

/*
 * Zips the given attachment paths into the fixed file appdata/zipAttach/attach.zip on a background
 * thread and passes a usable archive to the callback.
 */
package app.logupload;

import app.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ZipAttachTask implements Runnable {

    public final AttachFileCallback callback;
    public List<String> files;

    public ZipAttachTask(AttachFileCallback callback, List<String> files) {
        this.callback = callback;
        this.files = files;
    }

    private void zipFiles() {
        // 将需要上传的附件打包压缩
        String zipFilePath = FileUtil.getAppDir().getAbsolutePath() + "/appdata/zipAttach/" + "attach" +
                             ".zip";

        File zipFile = new File(zipFilePath);
        // Every run reuses the same name, so the previous archive is removed first, and the exists
        // check below then reflects only this run.
        if (zipFile.exists()) {
            zipFile.delete();
        }

        // FileOutputStream cannot create the file while its parent directory is missing.
        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }

        try {

            ZipUtils.zipFiles(files, zipFile);

        } catch (IOException e) {
            zipFile.delete();
        }

        // On a zip error the partial archive is deleted. The callback runs only if a non-empty file was written.
        if (zipFile.exists() && zipFile.length() > 0) {

            if (callback != null) {
                callback.onFileReady(zipFile);
            }

        }

    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        zipFiles();
    }

}

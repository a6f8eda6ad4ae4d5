/*
 * Wraps archive processing and attachment zipping in tasks and queues both on the shared
 * TaskExecutor, so callers return at once while the work runs on its pool.
 */
package app.logupload;

import java.util.List;

public class LogUploadScheduler {

    public static void scheduleLogProcessing(boolean autoUpload, LogFileProcessor processor) {

        LogArchiveTask task = new LogArchiveTask(autoUpload, processor);
        TaskExecutor.getInstance().execute(task);

    }

    public static void scheduleAttachZip(AttachFileCallback callback, List<String> files) {

        ZipAttachTask task = new ZipAttachTask(callback, files);
        TaskExecutor.getInstance().execute(task);

    }

}

/*
 * Builds the day's log archive in appdata/zipElsaTix and hands every file there to a
 * LogFileProcessor, whose result decides the file's fate. Accepted files and files older than
 * maxAgeMillis are deleted. A too-large result deletes the file, raises retryCount and rebuilds
 * the archive; zipLogs passes retryCount to ZipUtils, which then drops more of the oldest logs.
 */
package app.logupload;

import app.util.FileUtil;
import elsatix.ElsaTix;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogArchiveTask implements Runnable {

    public final boolean autoUpload;
    public final LogFileProcessor processor;


    //当前重试次数
    public int retryCount = 0;

    /**
     * 5 × 24 × 3600 × 1000 = 432,000,000 ms, which is small enough for the int arithmetic before
     * it widens to long.
     */
    public static final long maxAgeMillis = 5 * 24 * 3600 * 1000; // 5天

    /**
     * @param autoUpload 自动上传
     * @param processor  处理打包好的日志文件
     */
    public LogArchiveTask(boolean autoUpload, LogFileProcessor processor) {
        this.autoUpload = autoUpload;
        this.processor = processor;
    }

    /**
     * @param dir     上传的日志目录
     * @param areZity 是否先将日志重新打包
     */
    private void processDir(String dir, boolean areZity) {
        if (areZity) {

            zipLogs(dir);
        }

        File dirFile = new File(dir);
        if (dirFile.exists()) {
            File items[] = dirFile.listFiles();

            for (File item : items) {
                int result = processFile(item);

                // Any result counts once a file is older than maxAgeMillis, so a failing archive
                // is retried on later runs for at most five days after its last change.
                if (result == LogFileProcessor.RESULT_OK ||
                    System.currentTimeMillis() - item.lastModified() > maxAgeMillis) {

                    // 删除
                    item.delete();

                } else if (result == LogFileProcessor.RESULT_TOO_LARGE) {
                    item.delete();
                    //如果文件太大了,就删除它,并且进行重新压缩
                    retryCount += 1;
                    // Each rebuild raises retryCount by one, so the new archive for the same day
                    // leaves out one more of the oldest logs.
                    processDir(dir, true);
                }

            }
        }
    }

    @Override
    public void run() {

        // Lowers this pool thread's priority so zipping and uploading yield to foreground work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // 待上传的日志压缩包存放目录
        processDir(FileUtil.getAppDir().getAbsolutePath() + "/appdata/zipElsaTix", autoUpload);
    }

    /**
     * Flushes pending log output first so the archive includes it. There is one archive per day,
     * named ElsaTix_yyyy-MM-dd.zip, and it replaces any earlier one from the same day.
     */
    private void zipLogs(String dir) {
        //flush
        ElsaTix.flush(false);

        String infoDir = FileUtil.getAppDir()
                                 .getAbsolutePath() + "/appdata/info/" + ElsaTix.getContext()
                                                                             .getPackageName();

        File logsDir = new File(infoDir);

        // 2.将需要上传的日志打包压缩

        // 日志文件名
        String zipFileName = "ElsaTix_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) +
                             ".zip";

        //待上传的日志存放目录
        String zipFilePath = dir + "/" + zipFileName;

        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }

        if (!logsDir.exists() || logsDir.listFiles().length == 0 /* 日志目录为空 */) {

            logsDir = new File(infoDir);
            if (!logsDir.exists() || logsDir.listFiles().length == 0 /* 日志目录为空 */) {

                return; // 目录不存在，或者没有看文件
            }
        }

        try {

            ZipUtils.zipRecentLogs(logsDir, zipFile, retryCount);

        } catch (IOException e) {
            // A zip failure is only printed; processDir still goes on to process whatever files
            // dir already holds.
            e.printStackTrace();
        }

    }

    /**
     * Without a processor every file gets RESULT_FAILED and is kept until it ages past
     * maxAgeMillis.
     */
    private int processFile(File itemFile) {

        if (processor != null) {

            return processor.process(itemFile);

        }

        return LogFileProcessor.RESULT_FAILED;

    }


}

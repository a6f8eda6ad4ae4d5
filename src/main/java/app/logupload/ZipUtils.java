/*
 * Writes zip archives with java.util.zip, one entry per file named by its bare file name, copying
 * the bytes through a 1 KB buffer.
 */
package app.logupload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * The same 432,000,000 ms window that LogArchiveTask uses when it deletes old archives.
     */
    public static final long maxAgeMillis = 5 * 24 * 3600 * 1000; // 5天

    /**
     * Zips the .xlog files in logsDir that were modified within five days, oldest first, after
     * skipping the oldest retryCount of them; if logsDir is not a directory, no archive is
     * written. Example: with five matching logs and retryCount 2, the two oldest are skipped and
     * three are zipped.
     */
    public static void zipRecentLogs(File logsDir, File zipFile, int retryCount) throws
            IOException {

        if (logsDir.isDirectory()) {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
            File mLogs[] = logsDir.listFiles();

            // 根据最后编辑的时间将日志文件升序排列
            Arrays.sort(mLogs, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            // 将最近5天的日志生成压缩包
            for (File logFile : mLogs) {
                if (logFile.isFile() &&
                    (System.currentTimeMillis() - logFile.lastModified() < maxAgeMillis) &&
                    (logFile.getName().endsWith(".xlog"))) {

                    // 跳过最旧的 retryCount 个文件
                    if (--retryCount >= 0) {
                        continue;
                    }
                    byte[] buff = new byte[1024];
                    int len = -1;
                    InputStream is = new FileInputStream(logFile);
                    ZipEntry ze = new ZipEntry(logFile.getName());
                    zos.putNextEntry(ze);
                    while ((len = is.read(buff)) != -1) {
                        zos.write(buff, 0, len);
                    }
                    is.close();
                }
            }
            zos.close();
        }
    }

    /**
     * 压缩工具，将多个文件压缩为一个ZIP文件
     */
    public static void zipFiles(List<String> files, File dest) throws IOException {

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dest));
        // Missing paths and directories are skipped silently. Two files with the same name from
        // different folders give the same entry name, and ZipOutputStream throws a ZipException
        // for it.
        for (String fileName : files) {

            File logFile = new File(fileName);
            if (logFile.exists() && logFile.isFile()) {
                byte[] buff = new byte[1024];
                int len = -1;
                InputStream is = new FileInputStream(logFile);
                ZipEntry ze = new ZipEntry(logFile.getName());
                zos.putNextEntry(ze);
                while ((len = is.read(buff)) != -1) {
                    zos.write(buff, 0, len);
                }
                is.close();
            }
        }
        zos.close();
    }

}

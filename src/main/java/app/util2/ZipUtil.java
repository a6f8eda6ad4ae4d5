/*
 * Extracts every entry of a ZIP file into a target directory, streaming each file through a 1 MiB
 * buffer. Entries are read in order from one ZipInputStream. Directories are created, files are
 * created or overwritten, and missing parent folders are made along the way. Both streams are
 * closed in finally, whether or not extraction succeeds.
 */
package app.util2;

import app.logger.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    // 缓冲区大小
    public static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * 解压缩ZIP文件，将ZIP文件里的内容解压到targetFolder目录下
     *
     * @param filePath     待解压缩的ZIP文件名
     * @param targetFolder 目标目录
     */
    public static void unzip(String filePath, String targetFolder) throws IOException {
        AppLog.logInfoWithTag("alex-", "开始解压文件");
        AppLog.logInfoWithTag("sam-", "开始解压文件");
        File zipFile = new File(filePath);
        // Entry names are appended directly, so the folder needs a trailing slash: "out" and
        // "a/b.txt" give "out/a/b.txt".
        if (!targetFolder.endsWith("/")) {
            targetFolder = targetFolder + "/";
        }
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // 跳过含有 ../切换上级目录的文件名，会导致解压不安全
                if (fileName.contains("../")) {
                    // A skipped entry is only logged, and extraction goes on with the next entry.
                    AppLog.logDebug("解压文件安全性检测：检测到不安全文件名" + fileName);
                    continue;
                }
                File file = new File(targetFolder + fileName);
                // Parents are made here as well, since a file entry may come before its directory
                // entry or have none.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (zipEntry.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdir();
                    }
                } else {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // This truncates an existing file. fos is reassigned for each entry; the close
                    // in finally covers an entry that fails mid-copy, and closing an already
                    // closed stream again has no effect.
                    fos = new FileOutputStream(file);
                    // A fresh 1 MiB buffer is allocated for every file entry.
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    // zis.read reads only within the current entry and returns -1 at its end,
                    // which ends the copy.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                }
            }
        } catch (IOException e) {
            // Errors are printed and thrown on to the caller. Entries written before the failure
            // stay on disk.
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
        // These completion logs run only when extraction finished.
        AppLog.logInfoWithTag("alex-", "文件解压完毕");
        AppLog.logInfoWithTag("alex-", "解压路径：" + targetFolder);

        AppLog.logInfoWithTag("sam-", "文件解压完毕");
        AppLog.logInfoWithTag("sam-", "解压路径：" + targetFolder);
    }
}

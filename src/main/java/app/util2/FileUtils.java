/*
 * File helpers for writing a stream to disk, summing a directory's size recursively, and printing
 * a byte count in megabytes.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 复制流，保存文件
     */
    public static void copyStream(InputStream input,
                                  File savedFile) throws IOException {

        // Creates any missing parent directories and removes an existing file before writing. Both
        // the output stream and the caller's input stream are closed on success.
        if (!savedFile.getParentFile().exists()) {
            savedFile.getParentFile().mkdirs();
        }
        if (savedFile != null && savedFile.exists()) {
            savedFile.delete();
        }
        FileOutputStream out = new FileOutputStream(savedFile);
        byte[] buffer = new byte[1024 * 128];// 128kb
        int len = 0;
        while ((len = input.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
        out.close();
        input.close();
    }

    /**
     * 递归计算目录大小
     */
    public static long getFolderSize(File f) {
        if (f == null)
            return 0;

        long size = 0;

        if (!f.isDirectory()) {
            return 0;
        }

        // listFiles returns null for an unreadable directory, which then counts as 0. Each
        // subdirectory adds its own length plus the size of its contents.
        File flist[] = f.listFiles();
        if (flist != null) {
            for (File file : flist) {
                if (file.isFile()) {
                    size = size + file.length();
                } else if (file.isDirectory()) {
                    size = size + file.length();
                    size = size + getFolderSize(file);
                }
            }
        }

        return size;
    }

    /**
     * 格式化为以MB为单位的字符串
     */
    public static String formatSize(long size) {
        // Divides by 1048576 and keeps two decimals, so 1572864 bytes gives 1.50MB. The decimal
        // separator follows the default locale.
        return new DecimalFormat("0.00").format((size + 0.0) / (1024 * 1024)) + "MB";
    }

}

/*
 * Extracts a zip archive into a directory. Before writing, each entry's canonical path is checked
 * to stay inside the output directory. Directory entries are created with mkdirs, and file entries
 * are streamed through a 1 KB buffer. An entry that escapes the directory closes the stream and
 * throws, and entries already written stay on disk.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString zip的名称
     * @param outPathString 要解压缩路径
     */
    public static void unzip(String zipFileString, String outPathString) throws Exception {

        // A null or empty argument returns without doing anything and without error.
        if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString)) {
            return;
        }

        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        // Canonical form of the output directory; isInsideDir compares each entry's canonical path
        // against it.
        String basePath = new File(outPathString).getCanonicalPath();
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                // The substring above drops the directory entry's trailing slash: "a/b/" becomes
                // "a/b".
                File folder = new File(outPathString + File.separator + szName);
                if (!isInsideDir(basePath, folder)) { // 防止路径穿越
                    inZip.close();
                    throw new Exception("发现不安全的zip文件解压路径！");
                }
                folder.mkdirs();
            } else {
                File file = new File(outPathString + File.separator + szName);
                if (!isInsideDir(basePath, file)) { // 防止路径穿越
                    inZip.close();
                    throw new Exception("发现不安全的zip文件解压路径！");
                }
                // Parent directories are created here because a file entry can come before its
                // directory entry, or have no directory entry at all.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    // Flushes after each 1024-byte chunk, not only at close.
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * True when target equals basePath or starts with basePath plus a separator. The separator
     * stops a sibling such as "/out2" from matching "/out". Canonical paths resolve "..", so an
     * entry named "../x" fails the check.
     */
    private static boolean isInsideDir(String basePath, File target) throws java.io.IOException {
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

}

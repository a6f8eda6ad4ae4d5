/*
 * Provides file helpers for the logging code: it builds and creates the log, image and package
 * directories under the storage root. It writes text and log files, deletes files and directory
 * trees, reads files and assets into memory, and measures and formats folder sizes. It also maps a
 * `Uri` to a filesystem path. Most methods report failure through a false or null result or a
 * printed stack trace rather than by throwing. `readFileBytes` and `createLogStream` are declared
 * to throw `IOException`.
 */
package app.logger;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

    /**
     * Returns the path string, without a trailing separator, after creating the folder if needed;
     * the `mkdirs` result is not checked.
     */
    public static String getLogDirectory() {
        File dir = null;
        String dirPath = StoragePaths.getStorageRoot() + File.separator + "com.nimbus.debug_logs";
        dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dirPath;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Deletes a directory tree depth-first. It stops at the first file or subdirectory that fails
     * and returns false. It returns true only when every child and then the directory itself were
     * removed. A path that is missing or not a directory gives false.
     */
    public static boolean deleteDirectory(String directoryName) {
        boolean flag = false;
        if (!directoryName.endsWith(File.separator)) {

            directoryName = directoryName + File.separator;

        }
        File dirFile = new File(directoryName);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }

        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the path named an existing regular file, false for directories or missing
     * paths.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Dispatches to `deleteFile` or `deleteDirectory` by the kind of entry; a missing path gives
     * false.
     */
    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * Uses external storage when it is mounted, otherwise the app cache dir, and creates the
     * folder if absent.
     */
    public static File getImageDirectory(Context context) {
        File imgDirectory;
        String path = File.separator + "nimbus_img";

        if (isExternalStorageMounted()) {
            imgDirectory = new File(Environment.getExternalStorageDirectory(), path);
        } else {
            imgDirectory = new File(context.getCacheDir(), path);
        }

        if (!imgDirectory.exists()) {
            imgDirectory.mkdirs();
        }

        return imgDirectory;
    }

    public static String getPackageDirectory(Context cx) {
        String fileDirectory = null;
        File dir = null;
        String dirName = cx.getPackageName();
        fileDirectory = StoragePaths.getStorageRoot() + File.separator + dirName;
        dir = new File(fileDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return fileDirectory;
    }

    /**
     * Empties the directory, then removes it; any exception is printed and swallowed.
     */
    public static void deleteAll(String filePath) {
        try {
            clearDirectory(filePath);
            File file = new File(filePath.toString());
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG. For that lossless format the quality value is ignored. If the
     * stream cannot be opened, the exception is printed and the `File` object is still returned.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        FileOutputStream stream = null;
        File targetFile = null;
        try {
            targetFile = new File(getImageDirectory(context), fileName);
            stream = new FileOutputStream(targetFile);
            bitmap.compress(format, quality, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return targetFile;
    }

    /**
     * Overwrites `path/fileName_log.log` with the content, creating parent folders first. It
     * returns false when external storage is not mounted or any step throws.
     */
    public static boolean writeLogFile(String path, String fileName, String content) {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        BufferedWriter out = null;
        try {
            File parentFile = new File(path);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            out = new BufferedWriter(new FileWriter(new File(parentFile, fileName + "_log.log"), false));
            out.write(content);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }


    }

    /**
     * Returns the existing file, or a newly created one in the app files dir. It returns null if
     * creation fails or reports false.
     */
    public static File getOrCreateFile(Context context, String fileName) {
        File result = null;

        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    result = file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = file;
        }
        return result;
    }

    /**
     * Deletes the files directly inside the directory and recursively empties and removes each
     * subdirectory. It returns true only if at least one subdirectory was seen. For example, a
     * folder holding just two files gives false even though both are deleted.
     */
    public static boolean clearDirectory(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (filePath.endsWith(File.separator)) {
                temp = new File(filePath + tempList[i]);
            } else {
                temp = new File(filePath + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                clearDirectory(filePath + File.separator + tempList[i]);
                deleteAll(filePath + File.separator + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Sizes the buffer from `available()` and reads once; any exception is printed and the result
     * is null.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        byte[] fileBytes = null;

        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            fileBytes = new byte[fileInputStream.available()];
            fileInputStream.read(fileBytes);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileBytes;
    }


    /**
     * Decodes the whole asset as UTF-8; on any failure the result stays "".
     */
    public static String readAssetAsString(Context ctx, String fileName) {
        String content = "";
        try {
            InputStream inStream = ctx.getResources().getAssets().open(fileName);
            byte[] fileBytes = new byte[inStream.available()];
            inStream.read(fileBytes);
            content = EncodingUtils.getString(fileBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Sums file lengths recursively and also adds each subdirectory entry's own `length()`. A null
     * argument or a non-directory gives 0.
     */
    public static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] fileList = file.listFiles();
        for (File curFile : fileList) {
            if (curFile.isFile()) {
                size = size + curFile.length();
            } else if (curFile.isDirectory()) {
                size = size + curFile.length();
                size = size + getFolderSize(curFile);
            }
        }
        return size;
    }

    /**
     * Divides by 1024×1024 and keeps two decimals, e.g. 1572864 bytes gives "1.50MB".
     */
    public static String formatSize(long size) {
        double kiloByte = size / (1024.0 * 1024);
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(kiloByte) + "MB";
    }

    /**
     * The path is joined to the file name with no separator, so it must already end with one. The
     * method returns false when external storage is not mounted or writing throws.
     */
    public static boolean writeTextFile(String path, String fileName, String content) {
        FileOutputStream fos = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(path + fileName);

            fos.write(content.getBytes());
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建日志流
     *
     * @param logFolder 日志文件夹
     * @param content   内容
     * @param fos       输出流
     * @param dir       文件夹
     * @return 日志输出流
     * @throws IOException 写入失败时
     */
    public static FileOutputStream createLogStream(String logFolder, String content, FileOutputStream fos, File dir) throws IOException {
        // `logFolder` must end with a separator since it is concatenated with the name. The
        // passed-in stream is replaced, and the returned stream is already closed.
        dir.mkdirs();
        String fileName = "nimbus_" + UUID.randomUUID().toString() + ".log";
        fos = new FileOutputStream(logFolder + fileName);
        fos.write(content.getBytes());
        fos.flush();
        fos.close();
        return fos;
    }

    /**
     * Uses the path as-is for `file` or schemeless URIs and queries the media `DATA` column for
     * `content` URIs. Any other scheme, a null `uri` or an empty cursor gives null.
     */
    public static String getFilePathFromUri(Context ctx, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();

        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
}

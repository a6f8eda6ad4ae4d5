/*
 * Resolves and lazily creates the app's storage folders, and offers helpers to save bitmaps, read
 * and write text and bytes, delete or measure directory trees, and map URIs to paths. Most
 * external getters build on getAppDir. That method uses the internal cache dir before Lollipop and
 * the app-specific external files dir otherwise. Those getters call mkdirs only when
 * isExternalStorageMounted reports that both storage permissions are granted and media is mounted.
 * Getters built on getFilesRootDir only compose internal-storage paths and create nothing. The
 * big-effect and noble-effect getters first run migrateBigEffectsDir, so a legacy folder without
 * the leading dot is renamed before paths under it are built. Failures are mostly logged and
 * turned into null, false, empty or -1 results rather than thrown.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * Marker name used by ensureNoMediaFile, which places an empty file with this name in the app
     * root when it is first created and in the cache folder.
     */
    public static final String noMediaFileName = ".nomedia";

    private static final String logTag = "DYFileUtil"; // 日志标签
    public static final String appDirName = "douyu"; // app根目录
    public static final String playerDir = "player"; // 播放器目录
    public static final String imageDir = "image"; // 图片存储根目录

    public static final String faceDir = "face"; // 表情文件存储目录
    public static final String customFaceDir = "custom_face";   // 自定义表情文件存储目录
    public static final String cacheDir = "cache"; // cache目录
    /**
     * A nested hidden folder given as one relative path; mkdirs in getImageCacheDir creates both
     * levels at once.
     */
    public static final String imageCacheDir = "cache/.image"; // 生成的图片缓存目录
    public static final String crashDir = "crash"; // crash日志
    public static final String downloadDir = "download"; // 下载根目录
    public static final String qqMusicDir = "qqmusic"; // qq音乐目录
    public static final String transcodeDir = "transcode";  //转码目录

    public static final String faceEffectDir = "face_effect";   // 人脸识别特效文件等统一父文件夹
    /**
     * downloadTempDir and downloadSubDir share the value of downloadDir, so getFilesDownloadDir
     * and getFilesDownloadDirLegacy resolve to the same internal folder.
     */
    public static final String downloadTempDir = "download";  //下载的压缩包和解压等临时文件存放目录
    public static final String downloadSubDir = "download";   // 下载后的实际文件夹路径
    public static final String vPasterDir = "v_paster";  // 素材等资源存放目录
    public static final String vdDownloadDir = "vd_download"; // 下载的海马表情压缩包与解压目录
    public static final String vdAudioDir = "vd_audio";  // 动画声音等

    public static final String faceStickerDir = "face_effect/sticker"; // 人脸识别表情静态贴片资源目录
    public static final String vdStickerDir = "face_effect/vd_sticker"; // 海马表情资源目录
    public static final String unzipFansMetalDir = "unzip_fans_metal"; // 粉丝铭牌资源解压目录
    public static final String zipFansMetalDir = "zip_fans_metal"; // 粉丝铭牌资源压缩包目录

    /**
     * The leading dot matters: migrateBigEffectsDir strips it to get the legacy folder name and
     * renames that folder to this one.
     */
    public static final String bigEffectsDir = ".big_effects"; // 大特效资源目录
    /**
     * The trailing separator lets get2kEffectDir append the prize id directly, so an id of 42
     * gives .big_effects/2k_effect/42/ under getAppDir.
     */
    public static final String bigEffects2kDir = ".big_effects/2k_effect/"; // 2k大特效下载目录

    public static final String nobleEffectsDir = ".noble_effects"; // 贵族特权资源目录
    /**
     * The trailing separator lets getNobleEffectDir append the effect name directly without adding
     * its own separator.
     */
    public static final String nobleOpenEffectDir = ".noble_effects/noble_open_effect/";    // 贵族开通特效下载目录

    public static final String liveMomentDir = "live_moment"; // 直播片段目录
    public static final String logsDir = "logs";

    /**
     * 外部存储是否就绪，判断是否有读写权限
     * @return true 就绪，false 未就绪
     */
    public static boolean isExternalStorageMounted() {
        // Permissions are checked first, so the mounted state is queried only when both are
        // granted. Any exception from either check counts as not ready, and the directory getters
        // then skip mkdirs.
        try {
            return hasStoragePermissions()
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取douyu在外部存储的根目录
     *
     * @return 对应的目录
     */
    public static File getAppDir() {
        File appDir = null;
        // Below Lollipop the root sits in the internal cache dir; from Lollipop on it sits in the
        // app-specific external files dir.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                appDir = new File(AppContextHolder.getAppContext().getCacheDir(), appDirName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            appDir = new File(AppContextHolder.getAppContext().getExternalFilesDir(null), appDirName);
        }

        // The .nomedia marker is requested only when this call actually created the root. Creating
        // the root here does not depend on storage permissions, unlike the subfolder getters.
        if (!appDir.exists()) {
            if (appDir.mkdirs()) {
                ensureNoMediaFile(appDir);
            }
        }

        return appDir;
    }

    /**
     * Internal app storage; the getters built on this only compose paths and never create the
     * folder.
     */
    public static File getFilesRootDir() {
        return AppContextHolder.getAppContext().getFilesDir();
    }

    /**
     * Runs on the background thread, so the file may not exist yet when the caller continues. It is never
     * created if dir does not exist.
     */
    private static void ensureNoMediaFile(final File dir) {
        new android.os.Handler(BackgroundThread.getInstance().getLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        MasterLog.infoWithTag(logTag, "createNoMediaFile");
                        // 目录下放置.nomedia，避免媒体库扫描该目录
                        File noMediaLockFile = new File(dir, noMediaFileName);
                        try {
                            // The exists check makes repeated posts, such as the one from every
                            // getAppCacheDir call, leave at most one marker file.
                            if (!noMediaLockFile.exists()) {
                                noMediaLockFile.createNewFile();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 获取douyu/player在外部存储的目录
     *
     * @return 对应的目录
     */
    public static File getPlayerDir() {
        // Creation is gated on isExternalStorageMounted, so without both storage permissions the
        // returned File may not exist yet. Callers writing into it must allow for that; the other
        // getAppDir-based getters below follow the same pattern.
        File playerDir = new File(getAppDir(), FileUtil.playerDir);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !playerDir.exists()) {
            playerDir.mkdirs();
        }
        return playerDir;
    }

    /**
     * 获取douyu/image在外部存储的目录
     *
     * @return 对应的目录
     */
    public static File getImageDir() {
        File imageDir = new File(getAppDir(), FileUtil.imageDir);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static File getImageCacheDir() {
        File imageCacheDir = new File(getAppDir(), FileUtil.imageCacheDir);
        if (isExternalStorageMounted() && !imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }
        return imageCacheDir;
    }

    public static File get2kEffectDir(String gameprizeid) {

        // 兼容迁移旧的2k下载目录
        migrateBigEffectsDir();


        // Migration has to run before this path is built so that downloads in an old big_effects
        // folder are found. For example, prize id 42 yields
        // getAppDir()/.big_effects/2k_effect/42/.
        File dir2kEffect = new File(getAppDir(), bigEffects2kDir + gameprizeid + "/");

        // 目录不存在,则创建
        if (isExternalStorageMounted() && !dir2kEffect.exists()) {
            dir2kEffect.mkdirs();
        }
        return dir2kEffect;
    }

    /**
     * 获取大特效文件目录
     *
     * @param gameprizeid
     */
    public static File get2kEffectFile(String gameprizeid, String url) {

        migrateBigEffectsDir();
        // The url argument becomes one more path segment under the prize folder, and the whole
        // resulting path goes through the same create-if-mounted step.
        File dir2kEffect = new File(getAppDir(), bigEffects2kDir + gameprizeid + "/" + url);

        // 目录不存在,则创建
        if (isExternalStorageMounted() && !dir2kEffect.exists()) {
            dir2kEffect.mkdirs();
        }
        return dir2kEffect;
    }

    /**
     * 获取贵族文件路径
     *
     * @param nobleGifName 文件名
     */
    public static File getNobleEffectDir(String nobleGifName) {
        // 兼容迁移旧的2k下载目录
        migrateBigEffectsDir();
        // 判断目录文件夹
        File dirNobleEffect = new File(getAppDir(), nobleOpenEffectDir);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !dirNobleEffect.exists()) {
            dirNobleEffect.mkdirs();
        }
        // Reassigned to the named child, so a name of gold gives
        // .noble_effects/noble_open_effect/gold under getAppDir; it is then created the same way
        // and returned.
        dirNobleEffect = new File(getAppDir(), nobleOpenEffectDir + nobleGifName);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !dirNobleEffect.exists()) {
            dirNobleEffect.mkdirs();
        }
        return dirNobleEffect;
    }

    /**
     * 获取贵族文件路径
     */
    public static File getNobleEffectFile(String nobleGifName, String gifType) {
        // 兼容迁移旧的2k下载目录
        migrateBigEffectsDir();
        // 判断目录文件夹
        File dirNobleEffect = new File(getAppDir(), nobleOpenEffectDir + nobleGifName);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !dirNobleEffect.exists()) {
            dirNobleEffect.mkdirs();
        }
        // java.io.File collapses the doubled separator after nobleOpenEffectDir, so this resolves
        // to noble_open_effect/<name>/<type> under getAppDir.
        dirNobleEffect = new File(getAppDir(), nobleOpenEffectDir + "/" + nobleGifName + "/" + gifType);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !dirNobleEffect.exists()) {
            dirNobleEffect.mkdirs();
        }
        return dirNobleEffect;
    }

    /**
     * @return 获取douyu/download在外部存储的目录
     */
    public static File getDownloadDir() {
        File downloadDir = new File(getAppDir(), FileUtil.downloadDir);
        // 目录不存在,则创建
        if (isExternalStorageMounted() && !downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    /**
     * @return douyu/qqmusic 目录
     */
    public static File getQqMusicDir (){
        File qqmusicDir = new File(getAppDir(), FileUtil.qqMusicDir);
        if (isExternalStorageMounted() && !qqmusicDir.exists()){
            qqmusicDir.mkdirs();
        }
        return qqmusicDir;
    }



    public static File getFaceEffectDir() {
        // Returns only the internal path; no permission gate applies and the folder is not created
        // here.
        return new File(getFilesRootDir(), faceEffectDir);
    }

    /**
     * 海马表情下载存放的目录(地址)
     */
    public static File getFilesDownloadDir() {
        return new File(getFilesRootDir(), FileUtil.downloadDir);
    }

    public static File getFaceStickerDir() {
        return new File(getFilesRootDir(), faceStickerDir);
    }

    public static File getVdStickerDir() {
        return new File(getFilesRootDir(), vdStickerDir);
    }

    public static File getUnzipFansMetalDir() {
        return new File(getFilesRootDir(), unzipFansMetalDir);
    }

    public static File getZipFansMetalDir() {
        return new File(getFilesRootDir(), zipFansMetalDir);
    }


    /**
     * @see #getFilesDownloadDir()
     * @return 海马表情包下载路径，与下载目录相同
     */
    public static File getFilesDownloadDirLegacy() {
        // Same folder as getFilesDownloadDir, because downloadTempDir has the same value as
        // downloadDir.
        return new File(getFilesRootDir(), downloadTempDir);
    }

    /**
     * 获取vd下载的临时存放文件夹
     * 用来存放海马表情压缩包 素材等
     */
    public static File getVdDownloadDir() {
        return new File(getFilesRootDir(), vdDownloadDir);
    }

    /**
     * 获取素材的目录
     * 用来存放素材
     */
    public static File getVPasterDir() {
        return new File(getFilesRootDir(), vPasterDir);
    }

    /**
     * 获取动画声音的目录
     */
    public static File getVdAudioDir() {
        return new File(getFilesRootDir(), vdAudioDir);
    }


    /**
     * @return douyu/custom_face 用于存放自定义表情目录.
     */
    public static File getCustomFaceDir (){
        // Unlike getFaceDir, this only composes the path and never creates the folder, even when
        // storage is ready.
        return new File(getAppDir(), customFaceDir);
    }

    /**
     * @return douyu/face 用于聊天表情
     */
    public static File getFaceDir (){
        File dir = new File(getAppDir(), faceDir);
        if (isExternalStorageMounted() && !dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return douyu/cache 缓存目录
     * @see FileUtil#getAppDir
     */
    public static File getAppCacheDir() {
        File cache = new File(getAppDir(), cacheDir);
        if (isExternalStorageMounted()) {
            if (!cache.exists()) {
                cache.mkdirs();
            }
            // Requested on every mounted call, not only when the folder is first created; the
            // background task skips an existing marker.
            ensureNoMediaFile(cache);
        }
        return cache;
    }

    /**
     * @return douyu/crash 获取崩溃日志目录
     */
    public static File getCrashDir() {
        File crash = new File(getAppDir(), crashDir);
        if (isExternalStorageMounted() && !crash.exists()) {
            crash.mkdirs();
        }
        return crash;
    }
    /**
     * @return douyu/logs 获取日志目录
     */
    public static File getLogsDir() {
        File logs = new File(getAppDir(), logsDir);
        if(isExternalStorageMounted() && !logs.exists()){
            logs.mkdirs();

        }
        return logs;
    }

    /**
     * @return douyu/transcode 获取转码目录
     */
    public static File getTranscodeDir (){
        File crash = new File(getAppDir(), transcodeDir);
        if (isExternalStorageMounted() && !crash.exists()){
            crash.mkdirs();
        }
        return crash;
    }

    /**
     * @return DCIM/douyu 文件夹路径
     */
    public static String getDcimDir() {
        // Uses the shared public DCIM folder rather than getAppDir and creates it without the
        // permission or mounted check. The returned string ends with a separator, so a file name
        // can be appended directly, as newMomentVideoPath does.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + FileUtil.appDirName + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * @return DCIM/Screenshots 文件夹路径
     */
    public static String getScreenshotDirPath() {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "Screenshots" + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * 保存图片（默认在/cache下)
     */
    public static File saveBitmapToCache(Bitmap map, String fileName) {
        // Going through getAppCacheDir means the cache folder is created and its .nomedia marker
        // is requested before the write.
        File cacheDir = getAppCacheDir();
        return saveBitmapToCache(map, cacheDir, fileName);
    }

    public static File saveBitmapToCache(Bitmap map, File dir, String fileName) {
        return saveBitmapToFile(map, dir, fileName, 100);
    }

    /**
     * 保存图片.
     */
    public static File saveBitmapToFile(Bitmap map, File dir, String fileName, int qulity) {
        // Out-of-range quality falls back to 100: 150 or -5 become 100, while values in 0..100 are
        // kept.
        if (qulity > 100 || qulity < 0) {
            qulity = 100;
        }
        // Output is always PNG, whatever extension fileName has. Bitmap.compress ignores the
        // quality value for PNG because that format is lossless.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        File file = new File(dir, fileName);
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            map.compress(format, qulity, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The File is returned even when the stream could not be opened, so a non-null result does
        // not prove anything was written.
        return file;
    }

    /**
     * 文件不存在则自动创建
     */
    public static File getOrCreateFile(Context ctx, String name) {
        // An existing file is returned untouched. Null comes back when createNewFile reports false
        // or throws, for example because a parent folder named in name does not exist.
        File file = new File(ctx.getFilesDir(), name);
        if (!file.exists()) {
            try {
                boolean success = file.createNewFile();
                if (!success) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }


    /**
     * 删除目录及目录下的文件
     * @param dir   要删除的目录的文件路径
     */
    public static void deleteDirTree(String dir) {
        try {
            // Contents go first because File.delete only removes empty directories; exceptions are
            // logged and the method returns normally.
            deleteDirContents(dir);
            String filePath = dir.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a missing path or a non-directory. Otherwise it returns true only if at
     * least one subdirectory was found and handed to deleteDirTree, so a folder holding only files
     * yields false even after they are deleted.
     */
    public static boolean deleteDirContents(String dir) {
        boolean flag = false;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            return flag;
        }
        if (!dirFile.isDirectory()) {
            return flag;
        }
        String[] files = dirFile.list();
        if (files != null) {
            File delFile;
            for (int i = 0; i < files.length; i++) {
                // The child path is joined with or without an added separator depending on how dir
                // ends, so /a/ with x and /a with x both give /a/x.
                if (dir.endsWith(File.separator)) {
                    delFile = new File(dir + files[i]);
                } else {
                    delFile = new File(dir + File.separator + files[i]);
                }
                if( delFile.isFile() ){
                    delFile.delete();
                }
                if (delFile.isDirectory()) {
                    deleteDirContents(dir + File.separator + files[i]);
                    deleteDirTree(dir + File.separator + files[i]);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 清空一个目录中的文件，若里面有子目录也会清空
     *
     * @param dirFile 要清空的目录
     */
    public static void clearDirectory(File dirFile) {
        // Only regular files are deleted; subfolders are emptied recursively but stay in place, so
        // the folder structure survives.
        if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
            for (File item : dirFile.listFiles()) {
                if (item.isFile()) {
                    item.delete();
                } else if (item.isDirectory()) {
                    clearDirectory(item);
                }
            }
        }
    }

    /**
     * 获取一个目录的大小
     *
     * @param file File参数
     * @return 返回大小 byte为单位
     */
    public static long getDirectorySize(File file) {
        long size = 0;
        // Null and non-directory input both give 0, so a plain file's size is never reported here.
        if (file == null) {
            return 0;
        }
        File flist[];
        if (!file.isDirectory()) {
            return 0;
        }
        flist = file.listFiles();
        if (flist != null) {
            for (File f : flist) {
                if (f.isFile()) {
                    size = size + f.length();
                } else if (f.isDirectory()) {
                    // Each subfolder adds its own File.length() on top of the sizes of everything
                    // inside it.
                    size = size + f.length();
                    size = size + getDirectorySize(f);
                }
            }
        }
        return size;
    }


    /**
     * 格式化文件大小（除以1048576）
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Adding 0d forces floating-point division: 1572864 bytes gives 1.50MB and 0 gives 0.00MB.
        return df.format((size + 0d) / (1024 * 1024)) + "MB";
    }

    /**
     * 带单位的格式化大小
     */
    public static String formatSizeWithUnit(long size, String unit) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The divisor is fixed at 1048576 whatever unit is; unit is only appended as text, so
        // 524288 with unit M gives 0.50M.
        return df.format((size + 0d) / (1024 * 1024)) + unit;
    }


    /**
     * 删除文件夹和文件
     *
     * @param filePath 要删除的文件夹的所在位置
     */
    public static boolean deleteFileOrDir(String filePath) {
        // A missing path returns false; a regular file goes to deleteFile and anything else to the
        // recursive directory delete.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        if (file.isFile()) {
            return deleteFile(filePath);
        } else {
            return deleteDirectoryAndContents(filePath);
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectoryAndContents(String filePath) {

        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null) {
            // Children are deleted depth-first, and the loop stops at the first failure, leaving
            // the remaining entries in place.
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
                // 删除子目录
                else {
                    flag = deleteDirectoryAndContents(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }

        // A failed child ends with false here. Otherwise the directory itself is deleted last,
        // because File.delete only succeeds on an empty directory.
        if (!flag)
            return false;

        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取bitmap
     *
     * @param path 文件路径
     * @return bitmap(复杂的图片可能较为耗时)
     */
    public static Bitmap decodeBitmapFile(String path) {
        try {
            // decodeFile returns null itself for a missing or undecodable file, and the catch
            // turns thrown exceptions into null as well.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换为Drawable
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        try {
            return new BitmapDrawable(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载drawable
     *
     * @return 返回加载的图片
     */
    public static Drawable loadDrawable(String path) {
        // A null decode short-circuits, so toDrawable is only ever called with a real bitmap.
        Bitmap bitmap = decodeBitmapFile(path);
        if (bitmap != null) {
            return toDrawable(bitmap);
        }
        return null;
    }

    /**
     * 保存数据到外部存储
     *
     * @param path 文件路径
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean writeStringToFile(String path, String fileName, String body) {
        // Writes only when both storage permissions are granted and media is mounted, even if path
        // points outside external storage.
        if (!isExternalStorageMounted()) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is concatenated straight onto path, so path must end with a separator:
            // /x/dir/ with a.txt writes /x/dir/a.txt, while /x/dir would write /x/dira.txt.
            outputStream = new FileOutputStream(path + fileName);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(body.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    // Flush and close run only if the stream opened; an IOException here is logged
                    // without changing the returned result.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * 读取文件
     */
    public static String readFileText(File file) throws IOException {
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8. Open or read errors are logged and give an empty string, but an IOException
            // from close reaches the caller as declared.
            int length = fIn.available();
            byte buff[] = new byte[length];
            fIn.read(buff);
            // 使用UTF-8编码
            return new String(buff, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fIn != null) {
                fIn.close();
            }
        }
        return "";
    }


    /**
     * Same sizing and single read as readFileText, but returns the raw bytes, and open or read
     * failures give null instead of an empty result.
     */
    public static byte[] readFileToBytes(File file) throws IOException {
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(file);
            int length = fIn.available();
            byte buff[] = new byte[length];
            fIn.read(buff);
            return buff;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fIn != null) {
                fIn.close();
            }
        }
        return null;
    }

    public static String readAssetString(Context ctx, String fileName) {
        String Result = "";
        try {
            // 打开assets目录中的文件
            InputStream inputStream = ctx.getResources().getAssets().open(fileName);
            // The whole asset is read in one call sized by available(); any failure, including a
            // missing asset, leaves the empty default result.
            int length = inputStream.available();
            byte buff[] = new byte[length];
            inputStream.read(buff);
            // 使用UTF-8编码
            Result = new String(buff, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }


    public static String getPathFromUri(Context ctx, Uri uri) {
        // A null uri returns null. The scheme picks the lookup below, and any scheme other than
        // file or content leaves the result null.
        if (null == uri) {
            return null;
        }

        String filePath = null;
        String scheme = uri.getScheme();
        if (null == scheme) {
            // A scheme-less uri such as /sdcard/a.jpg is taken as a raw path.
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Content uris are resolved through the MediaStore DATA column of the first row. The
            // result stays null when the provider gives no cursor, no rows, or lacks that column.
            Cursor cursor =
                    ctx.getContentResolver()
                            .query(
                                    uri,
                                    new String[] {
                                            MediaStore.Images.ImageColumns.DATA
                                    }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }

        }
        return filePath;
    }

    /**
     * @param filePath 如 ‘/sdcard/test/aa.doc’
     */
    public static String getFileName(String filePath) {
        // Everything after the last slash is returned, so /sdcard/test/ gives an empty name, and a
        // path with no slash also gives empty rather than the whole string.
        int start = filePath.lastIndexOf("/");
        if (start != -1) {
            return filePath.substring(start + 1);
        } else {
            return "";
        }
    }


    /**
     * 获取文件大小
     */
    public static long getFileLength(String filePath) {
        // Returns -1 for a null or empty path, a directory, a missing file and also a zero-length
        // file, so an empty file cannot be told apart from an absent one.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                long fileSize = file.length();
                if (fileSize > 0) {
                    return fileSize;
                }
            }
        }
        return -1;
    }

    /**
     * 获取app根目录下的子目录，不存在则创建
     */
    public static File getAppSubDir(String subDir) {
        // Same create-only-when-mounted rule as the fixed getters, for any relative subDir under
        // getAppDir.
        File dir = new File(getAppDir(), subDir);
        if (isExternalStorageMounted() && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 将旧的 big_effects 文件夹重命名为 .big_effects
     */
    private static void migrateBigEffectsDir() {
        try {
            File newDir = new File(getAppDir(), bigEffectsDir);
            // Once the dotted folder exists the legacy one is left alone. If a rename fails,
            // newDir still does not exist, so the next call tries again.
            if (newDir.exists()) {
                return;
            }
            // substring(1) drops the leading dot, so .big_effects maps to the legacy name
            // big_effects.
            String oldDirName = bigEffectsDir.substring(1, bigEffectsDir.length());
            File oldDir = new File(getAppDir(), oldDirName);
            if (oldDir.exists()) {
                oldDir.renameTo(newDir);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static boolean isDirNonEmpty(File targetDir) {
        if (targetDir == null) {
            return false;
        }
        if (!targetDir.exists()) {
            return false;
        }
        if (!targetDir.isDirectory()) {
            return false;
        }
        String[] list = targetDir.list();
        // False for null, missing, non-directory or an unlistable folder; true with at least one
        // entry, hidden files such as .nomedia included.
        return list != null && list.length != 0;

    }

    /**
     * Get new moment video path
     * Name rule: moment-prev-yyyy-mm-dd-hh-mm-ss.mp4
     */
    public static String newMomentVideoPath() {
        String dirPath = getDcimDir();
        String pattern = "yyyy-MM-dd-HH-mm-ss";
        // The pattern gives a fixed-width timestamp that sorts chronologically as text. Two calls
        // within the same second produce the same path.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        String date = format.format(new Date());
        String fileName = "moment-prev-" + date + ".mp4";

        return dirPath + fileName;
    }

    /**
     * @return 写入/读取外部存储是否已授权
     */
    public static boolean hasStoragePermissions() {
        // Both write and read external storage permission must be granted, checked against
        // DYEnvConfig.application.
        return ContextCompat.checkSelfPermission(DYEnvConfig.application, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(DYEnvConfig.application, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static File getExternalFilesSubDir(String subDir) {

        // A leading slash is added when missing, so logs and /logs both resolve to the logs folder
        // inside the external files dir.
        if (!subDir.startsWith("/"))
            subDir = "/" + subDir;

        // Created with mkdirs without the permission and mounted gate used by the getAppDir-based
        // getters.
        String path = DYEnvConfig.application.getExternalFilesDir(null).getAbsolutePath() + subDir;
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getExternalSubFile(String subFile) {

        if (!subFile.startsWith("/"))
            subFile = "/" + subFile;
        String path = DYEnvConfig.application.getExternalFilesDir(null).getAbsolutePath() + subFile;
        // Only composes the path; neither the file nor its parent folder is created.
        return new File(path);
    }
}

/*
 * Keeps the user-level resource package up to date. When the config framework calls onReady, it
 * posts a check request naming resource code user_level and the stored version. For each
 * user_level entry in the reply it downloads a new zip, loads the installed package, or only logs.
 * A downloaded zip lands in the bad-download folder and is checked against the server MD5 on a
 * background task. It is then unpacked into the user-rank folder, and only after a successful
 * unzip is the new version saved. loadPackageList reads package.json from that folder into
 * localFiles, which getLocalFile serves by level number.
 */
package com.evmeto.module.liveplayer.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.okserver.download.DownloadInfo;
import com.evmeto.lib.okserver.download.QueueFactory;
import com.evmeto.lib.okserver.download.cusdownload.CusDownloadManager;
import com.evmeto.lib.okserver.listener.DownloadListener;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.model.bean.UserRankCheckUpdateBean;
import com.evmeto.sdk.net.utils.scheduler.LauncherThreadScheduler;

import app.config.ApiConfig;
import app.config2.MainPageConfigInit;
import app.context.AppConfig;
import app.logger.AppLog;
import app.util.FileUtil;
import app.util.NumberUtils;
import app.util2.Md5Utils;
import app.workmanager.NamedTask;
import app.workmanager.WorkManagerProvider;
import network.ErrorDispatcher;
import store.ConfigStore;
import live.api.LiveResourceApi;
import subscriber.SimpleSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.Observable;
import rx.functions.Action1;

/**
 * 用户等级资源包：检查更新、下载、解压并加载本地文件
 */
@ConfigInit(isSingleInstance = true, initConfigKey = "venus_resCheckUpdate")
public class LevelPackageManager extends MainPageConfigInit {
    /**
     * Request keys and values; USER_LEVEL_RES_CODE also filters the reply and names the downloaded
     * zip, so the file is user_level.zip.
     */
    public static final String RES_CODE_KEY = "resCode";
    public static final String VERSION_KEY = "version";
    public static final String USER_LEVEL_RES_CODE = "user_level";

    public static final String USER_RANK_TAG = "user_rank";

    public static final String USER_RANK_DIR_KEY = "user_rank_dir";
    public static final String BAD_DOWNLOAD_DIR_NAME = "rank_bad_download";
    public static final String ZIP_SUFFIX = ".zip";
    /**
     * needUpdate value that can start a download; "0" means load the installed package, and any
     * other value is only logged.
     */
    public static final String UPDATE_YES = "1";
    /**
     * Read buffer for unzipFile: 1024 * 1024 = 1,048,576 bytes, allocated anew for each file
     * entry.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    public static LevelPackageManager INSTANCE;
    /**
     * Holds the installed package version under userLevelVersionKey; it is written only after a
     * successful unzip.
     */
    public ConfigStore preferences;//用户本地存储信息
    /**
     * Maps a level number as a string, such as "1", to a file: path inside the user-rank folder;
     * filled by loadPackageList.
     */
    public Map<String, String> localFiles = new HashMap<>();//用户本地资源请求信息
    /**
     * downloadZip and getDownloadPath both open queue 1, so the target folder set in one is the
     * folder read in the other.
     */
    public int queueId = 1;//下载队列id

    /**
     * Evaluates to "user_level_version".
     */
    public String userLevelVersionKey = USER_LEVEL_RES_CODE + "_" + VERSION_KEY;
    public String badgeLevelVersionKey = "badge_level_version";

    /**
     * mkdir creates only the last folder, so the files root from FileUtil must already exist; its
     * result is not checked.
     */
    public LevelPackageManager() {
        preferences = new ConfigStore();
        //确保坏包缓存目录存在
        File badDownloadRoot = new File(getBadDownloadRoot().getAbsolutePath());
        if (!badDownloadRoot.exists()) {
            badDownloadRoot.mkdir();
        }
    }

    public static LevelPackageManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LevelPackageManager();
        }
        return INSTANCE;
    }

    @Override
    public void onReady() {
        requestUserRankUpdateInfo();
    }

    private void requestUserRankUpdateInfo() {
        StepLog.logMessage("res_download", "getUserRankCheckUpdateInfo");
        // Observable.just with observeOn moves the building and sending of the request JSON onto
        // LauncherThreadScheduler; a failure there is only logged.
        Observable<Boolean> booleanObservable = Observable.just(true);
        booleanObservable.observeOn(LauncherThreadScheduler.getInstance()).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        StepLog.logMessage("res_download", "getUserRankCheckUpdateInfo requestDownloadResInfos");
                        requestDownloadResInfos(buildCheckUpdateJson());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        StepLog.logMessage("res_download", "getUserRankCheckUpdateInfo error");
                    }
                });
    }

    private void requestDownloadResInfos(String params) {
        // Sends the JSON array plus the device density level as a string. Errors are only logged,
        // and a null or empty reply ends the flow without touching local files.
        ErrorDispatcher.create(LiveResourceApi.class)
                .checkResourceUpdate(ApiConfig.VENUS_URL, params, String.valueOf(DYDeviceUtils.getDensityLevel()))
                .subscribe(new SimpleSubscriber<List<UserRankCheckUpdateBean>>() {
                    @Override
                    public void onError(int code, String msg, Throwable error) {
                        StepLog.logMessage("res_download", "requestDownloadResInfos " + msg + code);
                        AppLog.logError(USER_RANK_TAG,code + msg + error+" 请求是否更新zip资源包onError...");
                    }

                    @Override
                    public void onNext(List<UserRankCheckUpdateBean> data) {
                        StepLog.logMessage("res_download", "requestDownloadResInfos onNext");
                        AppLog.logError(USER_RANK_TAG,data+" 请求是否更新zip资源包成功...");
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        checkUpdateZip(data);
                    }
                });
    }

    private String buildCheckUpdateJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(RES_CODE_KEY, USER_LEVEL_RES_CODE);
        // With nothing stored the version falls back to "0", giving a one-element array holding
        // resCode "user_level" and version "0"; after version 5 is installed it sends "5".
        jsonObject.put(VERSION_KEY, preferences.getString(userLevelVersionKey, "0"));

        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        return jsonArray.toJSONString();
    }

    private void checkUpdateZip(List<UserRankCheckUpdateBean> data) {
        StepLog.logMessage("res_download", "checkUpdateZip");
        // Entries for other resource codes are ignored; each user_level entry is handled in turn,
        // so duplicates each run checkUpdate.
        for (int i = 0; i < data.size(); i++) {
            UserRankCheckUpdateBean update = data.get(i);
            if (USER_LEVEL_RES_CODE.equals(update.resCode)) {
                checkUpdate(update);
            }
        }
    }

    private void checkUpdate(UserRankCheckUpdateBean update) {
        if (update == null) {
            return;
        }
        String version = update.version;
        String needUpdate = update.needUpdate;
        // Example: needUpdate "1" with stored "3" and server "5" gives 3 < 5, so old zips are
        // wiped and a download starts; with server "3" nothing happens here. needUpdate "0" loads
        // the already installed package instead.
        if (UPDATE_YES.equals(needUpdate)) {
            if (NumberUtils.parseInt(preferences.getString(userLevelVersionKey)) < NumberUtils.parseInt(version)) {
                AppLog.logError(USER_RANK_TAG,needUpdate + " start update zip...");
                AppLog.logError(USER_RANK_TAG,"userlev本地版本号"+NumberUtils.parseInt(preferences.getString(userLevelVersionKey))+
                        "userlev服务器版本号"+NumberUtils.parseInt(version));
                // Clears zips left by earlier attempts before the new download writes into the
                // same folder.
                File badDownloadRoot = new File(getBadDownloadRoot().getAbsolutePath());
                deleteRecursively(badDownloadRoot);
                downloadZip(update);
            }
        } else if (TextUtils.equals(needUpdate, "0")) {
            loadPackageList();
            AppLog.logError(USER_RANK_TAG,needUpdate + " no update zip!!!");
        } else {
            AppLog.logError(USER_RANK_TAG," error!!!");
        }
    }

    private void downloadZip(UserRankCheckUpdateBean update) {
        if (update == null) {
            return;
        }
        final String url = update.fileUrl;
        final String resCode = update.resCode;
        final String fileMd5 = update.fileMd5;
        final String version = update.version;
        // The task id joins MD5 and resource code, so md5 "ab12" gives "ab12_user_level", and a
        // package with a different MD5 gets a different id.
        final String taskId = update.fileMd5 + "_" + update.resCode;
        // A missing URL, resource code or MD5 aborts without notice; the MD5 is needed later to
        // verify the file.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(resCode)) {
            return;
        }
        if (TextUtils.isEmpty(fileMd5)) {
            return;
        }
        final CusDownloadManager mUpdateQueue = QueueFactory.getInstance().createQueue(queueId);

        mUpdateQueue.setTargetFolder(getBadDownloadRoot().getAbsolutePath());
        QueueFactory.getInstance().init(DYBaseApplication.getInstance(), AppConfig.debug);
        DownloadInfo downloadInfo = mUpdateQueue.getDownloadInfo(taskId);
        // An existing task with the same id is removed before addTask registers it again.
        if (downloadInfo != null) {
            mUpdateQueue.removeTask(taskId, true);
        }
        mUpdateQueue.addTask(resCode + ZIP_SUFFIX, taskId, url, new DownloadListener() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                AppLog.logError(USER_RANK_TAG,downloadInfo + "downloadInfo onStart");
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                AppLog.logError(USER_RANK_TAG,downloadInfo + "downloadInfo onProgress");
            }

            @Override
            public void onFinish(final DownloadInfo downloadInfo) {
                // Verification and unzip run as a named task posted to WorkManagerProvider, not
                // inside the listener callback.
                WorkManagerProvider.withContext(AppConfig.application).post(new NamedTask(USER_RANK_TAG) {
                    @Override
                    public void doWork() {
                        final String rankPackageName = resCode + ZIP_SUFFIX;
                        try {
                            // Nothing changes on an MD5 mismatch. On a match the old install is
                            // deleted first, so a failed unzip leaves that folder empty or partly
                            // filled and keeps the old version number, and the next check
                            // downloads again. loadPackageList runs whether or not the unzip
                            // succeeded.
                            if (checkZipMd5(getDownloadPath(rankPackageName), fileMd5)) {
                                File dir = new File(getUserRankRoot().getAbsolutePath());
                                deleteRecursively(dir);
                                AppLog.logError(USER_RANK_TAG,rankPackageName + " has download zip，解压");
                                boolean isUnZipSuccess = unzipFile(getDownloadPath(rankPackageName), getUserRankRoot().getAbsolutePath());
                                if (isUnZipSuccess) {
                                    preferences.putString(userLevelVersionKey, version);
                                }
                                loadPackageList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errMsg, Exception e) {
                AppLog.logError(USER_RANK_TAG,downloadInfo + errMsg + e + " QueueFactory has download zip，onError");
                // Only the downloaded zip is removed after a failed download; the installed
                // package stays for localFiles.
                File dirBad = new File(getBadDownloadDir().getAbsolutePath());
                deleteRecursively(dirBad);
            }
        });
    }

    /**
     * 获取 Files目录下 badDownload目录
     */
    public static File getBadDownloadRoot() {
        return new File(FileUtil.getFilesRootDir(), BAD_DOWNLOAD_DIR_NAME);
    }

    /**
     * 获取 Files目录下 userrank目录
     */
    public static File getUserRankRoot() {
        return new File(FileUtil.getFilesRootDir(), USER_RANK_DIR_KEY);
    }

    /**
     * 获取等级包解压目录
     */
    public static File getUserRankDir() {
        // Same folder as getUserRankRoot; getBadDownloadDir below likewise returns
        // getBadDownloadRoot.
        return getUserRankRoot();
    }
    public static File getBadDownloadDir(){
        return getBadDownloadRoot();
    }

    /**
     * 递归删除文件或目录
     *
     * @param file 待删除的文件或目录
     */
    public static void deleteRecursively(File file) {
        // Depth-first, so children go before their folder. A null listFiles result is treated like
        // an empty folder. The results of delete are not checked, so a file that cannot be removed
        // stays without notice.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : files) {
                deleteRecursively(childFile);
            }
            file.delete();
        }
    }

    private String getDownloadPath(String fileName) {
        // Reads the target folder of queue 1, which downloadZip sets to the bad-download root,
        // giving <files root>/rank_bad_download/user_level.zip for this package.
        CusDownloadManager mUpdateQueue = QueueFactory.getInstance().createQueue(queueId);
        return mUpdateQueue.getTargetFolder() + "/" + fileName;
    }

    private boolean checkZipMd5(String filePath, String md5) {
        File downloadZip = new File(filePath);
        // An empty expected MD5 fails. Otherwise the file's MD5 is compared ignoring case, so
        // upper- and lower-case hex both match; the hash is computed again only for the log line.
        if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(Md5Utils.getFileMd5(downloadZip))) {
            return false;
        }
        AppLog.logError(USER_RANK_TAG,md5 + Md5Utils.getFileMd5(downloadZip) + " md5校验成功，unzip start...");
        return true;
    }


    /**
     * 解压文件到制定目录
     *
     * @param zipFile       等待被解压的文件
     * @param descDir       解压后的目标文件夹
     * @return 是否解压成功
     * @throws IOException 可能发生的异常
     */
    public static boolean unzipFile(String zipFile, String descDir) throws IOException {
        AppLog.logError(USER_RANK_TAG,"开始解压文件");
        File dirFile = new File(zipFile);
        // The trailing slash lets entry names be appended directly, so "img/1.png" lands at
        // descDir/img/1.png.
        if (!descDir.endsWith("/"))
            descDir = descDir + "/";
        ZipInputStream zos = null;
        FileOutputStream fos = null;
        try {
            zos = new ZipInputStream(new FileInputStream(dirFile));
            ZipEntry entry;
            while ((entry = zos.getNextEntry()) != null) {
                String name = entry.getName();
                // Entry names containing ../ are logged and skipped rather than written.
                if (name.contains("../")) {
                    AppLog.logErrorDefault("解压文件安全性检测：检测到不安全文件名" + name);
                    continue;
                }
                File dirNew = new File(descDir + name);
                // Parent folders are created for every entry, since a file entry can come before
                // any entry for its folder.
                if (!dirNew.getParentFile().exists()) {
                    dirNew.getParentFile().mkdirs();
                }
                if (entry.isDirectory()) {
                    if (!dirNew.exists()) {
                        dirNew.mkdir();
                    }
                } else {
                    if (!dirNew.exists()) {
                        dirNew.createNewFile();
                    }
                    // 开始解压
                    fos = new FileOutputStream(dirNew);
                    // The FileOutputStream above truncates an existing file, so each entry
                    // replaces what was there.
                    byte[] bytes = new byte[BUFFER_SIZE];
                    int length = 0;
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that entry.
                    while ((length = zos.read(bytes)) > 0) {
                        fos.write(bytes, 0, length);
                    }
                    fos.flush();
                    fos.close();
                }
            }
            AppLog.logError(USER_RANK_TAG,"文件解压完毕");
            return true;
        } catch (IOException e) {
            // An IOException stops extraction and returns false, leaving the entries written so
            // far in place.
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (zos != null)
                    zos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载zip本地目录下包文件内容
     */
    private void loadPackageList() {
        // package.json must hold a field list whose value is a JSON object with keys "1" to "n".
        // For example {"1":"a.png","2":"b.png"} maps "1" to "file:<root>/a.png".
        String packageRoot = getUserRankRoot().getAbsolutePath();
        File file = new File(packageRoot, "package.json");
        // A missing file or bad JSON is swallowed and leaves localFiles as it was.
        try {
            String listJson = JSON.parseObject(FileUtil.readFileText(file))
                    .getString("list");//获取等级包list
            Map<String, String> map = JSON.parseObject(listJson, new TypeReference<Map<String, String>>() {
            });

            // Keys are produced by counting from 1 up to the map size, so only keys "1" to "n" are
            // read. Existing entries are overwritten, never cleared.
            for (int i = 0; i < map.size(); i++) {
                localFiles.put((i + 1) + "", "file:" + packageRoot + "/" + map.get((i + 1) + ""));
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 获取等级对应的本地文件地址
     */
    public String getLocalFile(String levelName) {
        // Returns null for a level number that loadPackageList has not filled, including before
        // any package is loaded.
        return localFiles.get(levelName);
    }
}

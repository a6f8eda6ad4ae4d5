/*
 * Uploads zipped app logs and their attachments to a log server and fetches the server's upload
 * settings. uploadZippedLogs hands LogArchiveTask a processor that posts each archive
 * synchronously on the executor thread and turns the server's code into a LogFileProcessor result.
 * On success it gathers attachment paths from LogHolder and schedules ZipAttachTask, whose
 * callback posts the attachment zip tagged with the same log UUID. fetchUploadConfig asks for the
 * settings asynchronously and keeps them in config. Every request URL is built from selectBaseUrl,
 * which picks the server root for the current run mode.
 */
package app.logupload;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYNetUtils;

import app.config.ServerSetting;
import app.context.AppConfig;
import com.evmeto.lib.elsatix.network.RequestInterceptor;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;
import app.util.Md5Utils;
import elsatix.ElsaTix;
import elsatix.LogHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogUploadManager {

    /**
     * Server roots for each run mode; they are non-final, and selectBaseUrl reads them again each
     * time it runs.
     */
    public static String prodBaseUrl = "https://logs.example";
    public static String liveBaseUrl = "https://logs-live.example";
    public static String qaBaseUrl = "https://logs-qa.example";
    public static String devBaseUrl = "https://logs-dev.example";

    /**
     * Paths appended to the chosen root for the config, log and attachment requests.
     */
    public static String configPath = "/japi/conf";
    public static String logPath = "/api/log";
    public static String attachPath = "/api/log/attach";

    //当前运行模式
    public static final int MODE_PROD = 0;
    /**
     * Run modes stored under run_mode in the DebugSp preferences; selectBaseUrl maps each of them
     * to a server root.
     */
    public static final int MODE_DEV = 1;
    public static final int MODE_LIVE = 2;
    public static final int MODE_TEST = 3;

    // 当前环境
    public static int runMode = MODE_PROD;
    /**
     * Built once in the constructor; every call passes a full URL, so the base URL fixed at
     * construction is overridden per request.
     */
    public LogUploadApi api;

    public UploadConfig config;

    public static volatile LogUploadManager instance;
    public static final String TAG = "ElsaTixUploadManager";

    public static final String crashFlagKey = "IS_ELSATIX_CRASH";

    /**
     * Double-checked locking on the volatile instance makes getInstance create the shared manager
     * once, on first use.
     */
    public static LogUploadManager getInstance() {
        if (instance == null) {
            synchronized (LogUploadManager.class) {
                if (instance == null) {
                    instance = new LogUploadManager();
                }
            }
        }
        return instance;
    }

    public LogUploadManager() {
        // Runs before selectBaseUrl reads the static server fields.
        ServerSetting.apply(LogUploadManager.class);

        // OkHttp applies RequestInterceptor to every request made through this manager's api.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(selectBaseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build())
                .build();

        api = retrofit.create(LogUploadApi.class);

    }

    /**
     * Entry point for an automatic run: it both builds a fresh archive and uploads whatever
     * archives are waiting.
     */
    public void uploadLogs() {

        uploadZippedLogs(true);

    }

    /**
     * Wraps a form value as a text/plain part; every multipart field except the file goes through
     * here.
     */
    private RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * 自动选择BaseUrl
     */
    private String selectBaseUrl() {
        // Outside debug builds the production root is always returned and runMode is left as it
        // is.
        if (AppConfig.debug) {
            // Stores the preference in the static runMode, falling back to the current value when
            // run_mode is absent; each call re-reads it, so a mode changed later affects the next
            // request URL.
            runMode = AppConfig.application
                                .getSharedPreferences("DebugSp", Context.MODE_PRIVATE)
                                .getInt("run_mode", runMode);

            if (runMode == MODE_PROD) {
                return prodBaseUrl;
            } else if (runMode == MODE_DEV) {
                return devBaseUrl;
            } else if (runMode == MODE_LIVE) {
                return liveBaseUrl;
            } else if (runMode == MODE_TEST) {
                return qaBaseUrl;
            }
        }
        // Also reached for a debug run_mode outside 0 to 3; for example, 7 gives the production
        // root.
        return prodBaseUrl;
    }

    /**
     * Collects the files named by LogHolder's tag list: a file path is used as it is, a directory
     * adds its entries, and paths that no longer exist are skipped. Nothing is scheduled when
     * LogHolder has no info or no tags.
     */
    private void collectAttachments(String logUUID) {
        if (LogHolder.getInfo() == null) {
            return;
        }
        // The tags are read as a list of file system paths.
        List<String> paths = LogHolder.getInfo().getTags();
        if (paths == null) {
            return;
        }

        List<String> files = new ArrayList<>();

        for (String path : paths) {
            File f = new File(path);
            if (!f.exists()) {
                continue;
            }
            if (f.isFile()) { // 文件
                files.add(path);
            } else if (f.isDirectory()) { // 文件夹
                // listFiles gives only the direct entries, so subfolders are added as paths too,
                // and ZipUtils.zipFiles later skips them.
                File[] items = f.listFiles();
                for (File item : items) {
                    files.add(item.getPath());
                }
            }
        }

        // The list may be empty, and a ZipAttachTask is still scheduled for it.
        uploadAttachFiles(logUUID, files);
    }

    /**
     * With autoUpload false no new archive is built, and only the archives already in the upload
     * folder are sent.
     */
    public void uploadZippedLogs(boolean autoUpload) {

        // Failures while scheduling, such as a rejection by a full executor, are swallowed, so the
        // caller never sees them.
        try {

            LogUploadScheduler.scheduleLogProcessing(autoUpload,
                                                     new LogFileProcessor() {
                                                         // Runs on the executor thread for each file in the
                                                         // upload folder and blocks until the server answers;
                                                         // the return value tells LogArchiveTask whether to
                                                         // delete, rebuild or keep the file.
                                                         @Override
                                                         public int process(File zipFile) {

                                                             try {
                                                                 // Stays empty when LogHolder has no info or no name,
                                                                 // so the field is still sent.
                                                                 String user_nickname = "";
                                                                 if (LogHolder.getInfo() != null) {
                                                                     if (LogHolder.getInfo()
                                                                                  .getName() != null) {
                                                                         user_nickname = LogHolder.getInfo()
                                                                                                  .getName();
                                                                     }
                                                                 }
                                                                 // A random 32-character hex id without dashes; it is
                                                                 // sent as uuid here and as logUUID with the
                                                                 // attachments, which links the two uploads.
                                                                 String logUuid = UUID.randomUUID()
                                                                                      .toString()
                                                                                      .replace("-",
                                                                                               "");

                                                                 // A HashMap, so the order of the parts in the
                                                                 // request is not fixed.
                                                                 HashMap<String, RequestBody> params = new HashMap<>();
                                                                 params.put("deviceId",
                                                                            createTextBody(ElsaTix.getCallback()
                                                                                                .getDid()));
                                                                 params.put("uuid",
                                                                            createTextBody(logUuid));
                                                                 params.put("platform",
                                                                            createTextBody("android"));
                                                                 params.put("timestamp",
                                                                            createTextBody(String.valueOf(
                                                                                    System.currentTimeMillis())));
                                                                 // Size and MD5 are taken from the same File that is
                                                                 // streamed below, so the archive must not change
                                                                 // between here and the upload.
                                                                 params.put("fileSize",
                                                                            createTextBody(String.valueOf(
                                                                                    zipFile.length())));
                                                                 params.put("fileMd5",
                                                                            createTextBody(Md5Utils.fileMd5(
                                                                                    zipFile)));

                                                                 params.put("userNickname",
                                                                            createTextBody(user_nickname));
                                                                 // userToken is always sent as an empty string.
                                                                 params.put("userToken",
                                                                            createTextBody(""));

                                                                 params.put("appVersion",
                                                                            createTextBody(AppInfoUtils.getVersionName()));
                                                                 params.put("appPkgName",
                                                                            createTextBody(
                                                                                    AppInfoUtils.getPackageName()));
                                                                 params.put("appChannel",
                                                                            createTextBody(ChannelUtils.getUmChannel()));

                                                                 params.put("devOS",
                                                                            createTextBody("android"));
                                                                 params.put("devNetwork",
                                                                            createTextBody(DYNetUtils.getNetworkType()));
                                                                 params.put("devModel",
                                                                            createTextBody(DYDeviceUtils.getModelName()));
                                                                 params.put("devIp",
                                                                            createTextBody(ElsaTix.getConfig()
                                                                                                .getDeviceIp()));

                                                                 params.put("appName",
                                                                            createTextBody(
                                                                                    AppInfoUtils.getPackageName()));
                                                                 params.put("appKey",
                                                                            createTextBody(ElsaTix.getCallback()
                                                                                                .getAppKey()));

                                                                 // 2.请求服务器
                                                                 RequestBody fileBody = RequestBody.create(
                                                                         MediaType.parse(
                                                                                 "multipart/form-data"),
                                                                         zipFile);
                                                                 // The archive goes in the part named file, with the
                                                                 // archive's own name as the filename.
                                                                 MultipartBody.Part file = MultipartBody.Part
                                                                         .createFormData("file",
                                                                                         zipFile.getName(),
                                                                                         fileBody);

                                                                 Call<ResponseBody> call = api.uploadLog(
                                                                         selectBaseUrl() + logPath,
                                                                         params,
                                                                         file);

                                                                 Response<ResponseBody> response;
                                                                 // Blocks this executor thread until the response
                                                                 // arrives, so later tasks wait in the queue behind
                                                                 // it.
                                                                 response = call.execute();

                                                                 // A missing body or a non-JSON reply throws here and
                                                                 // ends in the catch below as RESULT_FAILED.
                                                                 String bodyStr = response.body()
                                                                                          .string();
                                                                 // Parsed with fastjson here, while fetchUploadConfig
                                                                 // reads its reply with org.json.
                                                                 JSONObject json = JSON.parseObject(
                                                                         bodyStr);
                                                                 StepLog.logMessage(TAG,
                                                                                    "2222222=" +
                                                                                    json.toJSONString());
                                                                 String code = json.getString(
                                                                         "code");
                                                                 StepLog.logMessage(TAG,
                                                                                    "code=" + code);
                                                                 // Defaults to "0" when the reply has no data field.
                                                                 String data = "0";
                                                                 if (json.containsKey("data")) {
                                                                     data = json.getString("data");
                                                                 }
                                                                 StepLog.logMessage(TAG,
                                                                                    "3333333=" +
                                                                                    json.toJSONString());
                                                                 // code is compared as a string, so a numeric 0 in
                                                                 // the JSON also matches, because fastjson's
                                                                 // getString renders it as "0".
                                                                 if ("0".equals(code)) {
                                                                     StepLog.logMessage(TAG,
                                                                                        "日志上传成功");
                                                                     //日志上传成功后上传附件
                                                                     collectAttachments(logUuid);
                                                                     // Attachments are scheduled before returning, so
                                                                     // LogArchiveTask deletes this archive while the
                                                                     // attachment task runs separately.
                                                                     return RESULT_OK;
                                                                 } else if ("1003".equals(code)) {
                                                                     // data is the server's limit in megabytes: "10"
                                                                     // gives 10 × 1024 × 1024 = 10,485,760 bytes. If data
                                                                     // was absent the limit is 0 and any archive counts
                                                                     // as too large; a non-numeric data throws and ends
                                                                     // as RESULT_FAILED.
                                                                     long maxSize = Integer.parseInt(
                                                                             data) * 1024 * 1024;

                                                                     if (zipFile.length() >=
                                                                         maxSize) {
                                                                         StepLog.logMessage(TAG,
                                                                                            overLimitMessage);
                                                                         // Makes LogArchiveTask delete this archive and
                                                                         // rebuild the day's archive without one more of the
                                                                         // oldest logs.
                                                                         return RESULT_TOO_LARGE;
                                                                     } else {
                                                                         StepLog.logMessage(TAG,
                                                                                            "日志上传失败, data = " +
                                                                                            data +
                                                                                            "MB");
                                                                         // The archive is under the limit yet still rejected,
                                                                         // so it is kept and sent again on a later run.
                                                                         return RESULT_FAILED;
                                                                     }
                                                                 } else {
                                                                     // Any other code falls through to RESULT_FAILED
                                                                     // below.
                                                                     StepLog.logMessage(TAG,
                                                                                        "日志上传失败");
                                                                 }

                                                             } catch (Exception e) {

                                                                 // Network errors, parse errors and errors thrown
                                                                 // while building the request are logged, and they
                                                                 // also end as RESULT_FAILED.
                                                                 StepLog.logMessage(TAG,
                                                                                    "日志上传异常 " +
                                                                                    e.getMessage());

                                                             }

                                                             // 默认失败进行重试
                                                             return RESULT_FAILED;
                                                         }
                                                     });

        } catch (Exception ignored) {

        }

    }

    private void uploadAttachFiles(final String logUuid, List<String> files) {
        // ZipAttachTask calls back on the executor thread with the zipped attachments, and the
        // upload below blocks that thread.
        LogUploadScheduler.scheduleAttachZip(new AttachFileCallback() {
            @Override
            public void onFileReady(File zipFile) {
                try {

                    String user_nickname = "";
                    if (LogHolder.getInfo() != null) {
                        if (LogHolder.getInfo().getName() != null) {
                            user_nickname = LogHolder.getInfo().getName();
                        }
                    }
                    StepLog.logMessage(TAG, "日志附件上传");
                    HashMap<String, RequestBody> params = new HashMap<>();
                    params.put("deviceId", createTextBody(ElsaTix.getCallback().getDid()));
                    // logUUID carries the id that was sent with the log archive, which ties these
                    // attachments to it.
                    params.put("logUUID", createTextBody(logUuid));
                    params.put("platform", createTextBody("android"));
                    params.put("timestamp",
                               createTextBody(String.valueOf(System.currentTimeMillis())));
                    params.put("fileSize", createTextBody(String.valueOf(zipFile.length())));
                    params.put("fileMd5", createTextBody(Md5Utils.fileMd5(zipFile)));

                    params.put("userNickname", createTextBody(user_nickname));
                    params.put("userToken", createTextBody(""));

                    params.put("appVersion", createTextBody(AppInfoUtils.getVersionName()));
                    params.put("appPkgName", createTextBody(AppInfoUtils.getPackageName()));
                    params.put("appChannel", createTextBody(ChannelUtils.getUmChannel()));

                    params.put("devOS", createTextBody("android"));
                    params.put("devNetwork", createTextBody(DYNetUtils.getNetworkType()));
                    params.put("devModel", createTextBody(DYDeviceUtils.getModelName()));
                    params.put("devIp", createTextBody(ElsaTix.getConfig().getDeviceIp()));

                    params.put("appName", createTextBody(AppInfoUtils.getPackageName()));

                    // 2.请求服务器
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                                                              zipFile);

                    MultipartBody.Part file = MultipartBody.Part.createFormData("file",
                                                                                zipFile.getName(),
                                                                                fileBody);

                    // The server root follows the same run-mode rules as the log upload, through
                    // selectBaseUrl.
                    Call<ResponseBody> call = api.uploadAttach(selectBaseUrl() + attachPath,
                                                               params,
                                                               file);

                    // The reply is not inspected: the zip is deleted once the call returns with
                    // any HTTP status. It is kept only when the call throws, until the next
                    // ZipAttachTask replaces it.
                    call.execute();
                    //上传完成就删除文件
                    zipFile.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, files);
    }

    /**
     * 获取上传配置
     */
    public void fetchUploadConfig(final UploadCallback callback) {

        // Query parameters that identify the app and device; unlike the uploads, they are plain
        // strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appVersion", AppInfoUtils.getVersionName());
        params.put("appPkgName", AppInfoUtils.getPackageName());
        params.put("appChannel", ChannelUtils.getUmChannel());
        params.put("deviceId", ElsaTix.getCallback().getDid());

        params.put("appName", AppInfoUtils.getPackageName());
        params.put("appKey", ElsaTix.getCallback().getAppKey());

        Call<ResponseBody> call = api.getConfig(selectBaseUrl() + configPath, params);

        // Asynchronous: the results arrive later through Retrofit's callback executor, and this
        // method returns at once.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (callback != null) {
                    // The message passed on may be null, because a Throwable's message is
                    // optional.
                    callback.onFailure(t.getMessage());
                }

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    // A missing body throws here and, like any parse error, is only printed, so
                    // neither callback method runs.
                    String response_string = response.body().string();

                    org.json.JSONObject jsonObject = new org.json.JSONObject(response_string);
                    // The envelope is read with org.json and needs an integer-compatible code; a
                    // non-zero code calls nothing on callback.
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        String data = jsonObject.getString("data");
                        // config is replaced only for code 0. The same object is also handed to
                        // ElsaTix's config.
                        config = JSON.parseObject(data, UploadConfig.class);

                        ElsaTix.getConfig().setLogListener(config);

                        // onResult fires only when allowAutoUpload is "0" (false) or "1" (true);
                        // any other value, or null, leaves the callback uncalled.
                        if (callback != null && config != null) {
                            if ("0".equals(config.allowAutoUpload)) {
                                callback.onResult(false);
                            } else if ("1".equals(config.allowAutoUpload)) {
                                callback.onResult(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns null until a fetch gets code 0.
     */
    public UploadConfig getConfig() {
        return config;
    }

    /**
     * onResult's flag says whether auto upload is allowed, not whether the request succeeded.
     * onFailure is called only for transport failures.
     */
    public interface UploadCallback {

        void onResult(boolean success);

        void onFailure(String msg);

    }

}

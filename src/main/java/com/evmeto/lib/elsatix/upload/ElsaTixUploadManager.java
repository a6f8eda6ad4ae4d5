/*
 * Uploads log files and their attachments to a log server and asks it whether uploading is
 * switched on. A lazily created singleton builds one Retrofit API whose client runs
 * RequestInterceptor on every call and whose base URL is chosen once from the build type and a
 * debug preference. uploadLogFiles hands UploadUtils a callback that posts each ready file
 * synchronously with device and app metadata, and on success uploads the configured extra files
 * under the same uuid. fetchLogSwitch queries the switch asynchronously and keeps the returned
 * UploadLogBean for getUploadLogBean.
 */
package com.evmeto.lib.elsatix.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.ElsaTix;
import com.evmeto.lib.elsatix.ElsaTixExtraManager;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.elsatix.network.RequestInterceptor;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYNetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class ElsaTixUploadManager {
    public static final String CRASH_FLAG_KEY = "IS_ELSATIX_CRASH"; // 闪退日志标记
    public static final String TAG = "ElsaTixUploadManager"; // 上传功能TAG
    private static final String PROD_URL = "https://log.example"; // 正式环境

    private static final String LIVE_URL = "https://log-live.example"; //直播环境
    private static final String TEST_URL = "https://log-test.example"; //测试环境
    private static final String DEV_URL = "https://log-dev.example"; //开发环境

    private static final int RUN_MODE_PROD = 0;//正式
    private static final int RUN_MODE_DEV = 1; // 开发测试环境
    private static final int RUN_MODE_LIVE = 2;//直播环境
    private static final int RUN_MODE_TEST = 3;//测试环境
    /**
     * Static and rewritten by resolveBaseUrl from the debug preference; 0 selects production.
     */
    private static int runMode = 0;
    /**
     * Null until the first successful fetchLogSwitch response, then replaced by each later one.
     */
    private UploadLogBean uploadLogBean; // 日志上传开关参数

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ElsaTixUploadManager instance;

    /**
     * http 请求回调接口
     */
    public interface ILogSwitchCallback {
        /**
         * 成功获取开启状态
         *
         * @param isOn 日志上传是否开启
         */
        void onSwitch(boolean isOn);

        /**
         * 连接失败
         */
        void onError(String error);
    }

    public static ElsaTixUploadManager getInstance() {
        if (instance == null) {
            synchronized (ElsaTixUploadManager.class) {
                if (instance == null) {
                    instance = new ElsaTixUploadManager();
                }
            }
        }
        return instance;
    }

    private ElsaTixApi logApi;

    /**
     * The base URL is fixed here, so a later change to the run_mode preference has no effect on
     * this instance.
     */
    private ElsaTixUploadManager() {
        logApi = new Retrofit.Builder()
                .baseUrl(resolveBaseUrl())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new RequestInterceptor())
                        .build())
                .build()
                .create(ElsaTixApi.class);
    }

    /**
     * Called from ElsaTixPushExtra on a matching push message; always passes window as true.
     */
    public void uploadLogs() {
        uploadLogFiles(true);
    }

    @SuppressWarnings("all")
    private RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public void uploadLogFiles(boolean window) {
        try {
            // The callback goes to UploadUtils.uploadLog together with window; each call uploads
            // the given file and reports an UploadCallback code.
            UploadUtils.uploadLog(window, new UploadCallback() {
                @Override
                public int onFileReady(File file) {
                    try {
                        String extraName = ElsaTixExtraManager.getExtraConfig() == null || ElsaTixExtraManager.getExtraConfig().getExtraName() == null ? "" :
                                ElsaTixExtraManager.getExtraConfig().getExtraName();
                        // A 32-character hex id without dashes; on success it is passed to
                        // uploadAttachments so attachment uploads carry it as logUUID.
                        final String uuid = UUID.randomUUID().toString().replace("-", "");
                        // 构建附加信息
                        Map<String, RequestBody> descMap = new HashMap<>();
                        descMap.put("deviceId", createTextBody(ElsaTix.getInitCallback().getDeviceId()));
                        descMap.put("uuid", createTextBody(uuid));
                        descMap.put("platform", createTextBody("android"));
                        descMap.put("timestamp", createTextBody(String.valueOf(System.currentTimeMillis())));
                        descMap.put("fileSize", createTextBody(String.valueOf(file.length())));
                        descMap.put("fileMd5", createTextBody(DYMD5Utils.getFileMD5(file)));
                        descMap.put("userNickname", createTextBody(extraName));
                        descMap.put("userToken", createTextBody(""));
                        descMap.put("appVersion", createTextBody(DYAppUtils.getVersionName()));
                        descMap.put("appPkgName", createTextBody(DYAppUtils.getPackageName2()));
                        descMap.put("appChannel", createTextBody(DYManifestUtil.getChannelName()));
                        descMap.put("devOS", createTextBody("android"));
                        descMap.put("devNetwork", createTextBody(DYNetUtils.getNetworkType()));
                        descMap.put("devModel", createTextBody(DYDeviceUtils.getDeviceModel()));
                        // devIp is filled with the config's app key, while appKey below takes the
                        // init callback's app key.
                        descMap.put("devIp", createTextBody(ElsaTix.getConfig().getAppKey()));
                        descMap.put("appName", createTextBody(DYAppUtils.getPackageName2()));
                        descMap.put("appKey", createTextBody(ElsaTix.getInitCallback().getAppKey()));
                        // 构建附加文件
                        RequestBody filepart = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // The file is sent in a form part named "file" under its own name, with
                        // media type multipart/form-data.
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), filepart);
                        Call<ResponseBody> call = logApi.uploadLog(descMap, filePart);
                        // execute() blocks the calling thread until the response arrives, so this
                        // callback must not run on the Android main thread.
                        Response<ResponseBody> response = call.execute();
                        // Retrofit gives a null body for non-2xx responses; the resulting
                        // exception lands in the catch below and the file is reported as FAILED.
                        String body = response.body().string();
                        JSONObject result = JSONObject.parseObject(body);
                        // The whole parsed response is logged before and after reading code and
                        // data.
                        StepLog.log(TAG, "2222222=" + result.toJSONString());
                        String code = result.getString("code");
                        StepLog.log(TAG, "code=" + code);
                        // data falls back to "0" when absent; it is only used for code 1003.
                        String data = result.containsKey("data") ? result.getString("data") : "0";
                        StepLog.log(TAG, "3333333=" + result.toJSONString());
                        if ("0".equals(code)) {
                            StepLog.log(TAG, "日志上传成功");
                            uploadAttachments(uuid);
                            return UploadCallback.SUCCESS;
                        } else if ("1003".equals(code)) {
                            // data is a limit in megabytes: with "5" the limit is 5 * 1024 * 1024
                            // = 5242880 bytes, so a 6 MB file returns FILE_TOO_LARGE and a 4 MB
                            // file FAILED. Non-numeric data throws and also ends as FAILED.
                            int limitMB = Integer.parseInt(data);
                            long limitLength = limitMB * 1024 * 1024;
                            if (file.length() >= limitLength) {
                                StepLog.log(TAG, "日志上传文件超过阈值");
                                return UploadCallback.FILE_TOO_LARGE;
                            } else {
                                StepLog.log(TAG, "日志上传失败, data = " + data + "MB");
                                return UploadCallback.FAILED;
                            }
                        } else {
                            // Any other code falls through to FAILED below.
                            StepLog.log(TAG, "日志上传失败");
                        }
                    } catch (Exception e) {
                        StepLog.log(TAG, "日志上传异常 " + e.getMessage());
                    }
                    // Reached for unknown codes and for any exception while building, sending or
                    // parsing, such as a non-JSON body.
                    return UploadCallback.FAILED;
                }
            });
        } catch (Exception e) {

        }

    }

    private void uploadAttachments(final String uuid) {
        // Attachments are skipped when there is no extra config or no path list.
        if (ElsaTixExtraManager.getExtraConfig() == null) {
            return;
        }
        if (ElsaTixExtraManager.getExtraConfig().getExtraFilePaths() == null) {
            return;
        }
        // 如果存在附加文件，处理附加文件
        List<String> attachmentPaths = ElsaTixExtraManager.getExtraConfig().getExtraFilePaths();
        List<String> resultPath = new ArrayList<>();
        // Missing paths are dropped; a directory contributes only its direct children, each added
        // whether it is a file or a subdirectory.
        for (String path : attachmentPaths) {
            File source = new File(path);
            if (source.exists()) {
                if (source.isFile()) {
                    resultPath.add(path);
                } else if (source.isDirectory()) {
                    File[] fileList = source.listFiles();
                    for (File file : fileList) {
                        resultPath.add(file.getPath());
                    }
                }
            }
        }
        uploadAttachmentFiles(uuid, resultPath);
    }

    private void uploadAttachmentFiles(final String uuid, List<String> attachmentPaths) {
        // UploadUtils.uploadAttachments receives the callback and the resolved paths; the file
        // handed to onFileReady is sent with logUUID set to the main log's uuid.
        UploadUtils.uploadAttachments(new UploadAttachCallback() {
            @Override
            public void onFileReady(File file) {
                try {
                    String extraName = ElsaTixExtraManager.getExtraConfig() == null || ElsaTixExtraManager.getExtraConfig().getExtraName() == null ? "" :
                            ElsaTixExtraManager.getExtraConfig().getExtraName();
                    StepLog.log(TAG, "日志附件上传");
                    // 构建附加信息
                    Map<String, RequestBody> descMap = new HashMap<>();
                    descMap.put("deviceId", createTextBody(ElsaTix.getInitCallback().getDeviceId()));
                    descMap.put("logUUID", createTextBody(uuid));
                    descMap.put("platform", createTextBody("android"));
                    descMap.put("timestamp", createTextBody(String.valueOf(System.currentTimeMillis())));
                    descMap.put("fileSize", createTextBody(String.valueOf(file.length())));
                    descMap.put("fileMd5", createTextBody(DYMD5Utils.getFileMD5(file)));
                    descMap.put("userNickname", createTextBody(extraName));
                    descMap.put("userToken", createTextBody(""));
                    descMap.put("appVersion", createTextBody(DYAppUtils.getVersionName()));
                    descMap.put("appPkgName", createTextBody(DYAppUtils.getPackageName2()));
                    descMap.put("appChannel", createTextBody(DYManifestUtil.getChannelName()));
                    descMap.put("devOS", createTextBody("android"));
                    descMap.put("devNetwork", createTextBody(DYNetUtils.getNetworkType()));
                    descMap.put("devModel", createTextBody(DYDeviceUtils.getDeviceModel()));
                    descMap.put("devIp", createTextBody(ElsaTix.getConfig().getAppKey()));
                    descMap.put("appName", createTextBody(DYAppUtils.getPackageName2()));
                    // 构建附加文件
                    RequestBody filepart = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), filepart);
                    // Unlike the main log upload this request sends no appKey part, and its
                    // response is neither read nor checked.
                    Call<ResponseBody> call = logApi.uploadAttachment(descMap, filePart);
                    call.execute();
                    // The file is deleted once execute returns, whatever the server answered; if
                    // execute throws, the file is kept.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, attachmentPaths);
    }

    /**
     * The request is enqueued, so results arrive later: onError fires only on transport failure,
     * onSwitch only when code is 0 and uploadSwitch is "0" or "1"; in every other case no callback
     * is made.
     */
    public void fetchLogSwitch(final ILogSwitchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appVersion", DYAppUtils.getVersionName());
        params.put("appPkgName", DYAppUtils.getPackageName2());
        params.put("appChannel", DYManifestUtil.getChannelName());
        params.put("deviceId", ElsaTix.getInitCallback().getDeviceId());
        params.put("appName", DYAppUtils.getPackageName2());
        params.put("appKey", ElsaTix.getInitCallback().getAppKey());
        Call<ResponseBody> call = logApi.getLogSwitch(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    org.json.JSONObject jsonObject = new org.json.JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // The bean is stored and passed to onBeforeUpload before the caller is
                        // told, even when callback is null.
                        uploadLogBean = JSONObject.parseObject(data, UploadLogBean.class);
                        ElsaTix.getConfig().onBeforeUpload(uploadLogBean);
                        if (callback != null && uploadLogBean != null) {
                            if ("0".equals(uploadLogBean.uploadSwitch)) {
                                callback.onSwitch(false);
                            } else if ("1".equals(uploadLogBean.uploadSwitch)) {
                                callback.onSwitch(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    public UploadLogBean getUploadLogBean() {
        return uploadLogBean;
    }

    private String resolveBaseUrl() {
        // Release builds always use production. Debug builds read run_mode from the DebugSp
        // preferences, defaulting to the current runMode: 1 selects dev, 2 live, 3 test, and 0 or
        // any other value production.
        if (DYEnvConfig.debug) {//测试包可以进行切服测试
            SharedPreferences sp = DYEnvConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
            runMode = sp.getInt("run_mode", runMode);
            switch (runMode){
                case RUN_MODE_DEV:
                    return DEV_URL;
                case RUN_MODE_LIVE:
                    return LIVE_URL;
                case RUN_MODE_TEST:
                    return TEST_URL;

                case RUN_MODE_PROD:
                default:
                    return PROD_URL;
            }
        } else {
            return PROD_URL;
        }
    }
}

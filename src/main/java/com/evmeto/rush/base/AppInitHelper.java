/*
 * Drives app startup in stages. The constructor starts a background HandlerThread, and its Handler
 * runs slower SDK setups off the calling thread. initBaseModules sets up crash handling, images,
 * networking, logging, dot tracking and two ad SDKs. initLifecycle adds activity lifecycle
 * callbacks and analytics, initExtras adds player config and free-flow, and initDeferred adds
 * share and GsManager/GInsightManager setup. Each stage has a static flag that turns repeat calls
 * into no-ops. initLifecycle and initExtras call the earlier stages first, so a single initExtras
 * call also runs base and lifecycle init.
 */
package com.evmeto.rush.base;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.evmeto.dot.sdk.Dot;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.callback.PointInitListenter;
import com.evmeto.lib.analysis.AnalysisUtils;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.ElsaTix;
import com.evmeto.lib.elsatix.ElsaTixExtraManager;
import com.evmeto.lib.elsatix.ElsaTixInitCallback;
import com.evmeto.lib.elsatix.IDYLogExtraConfig;
import com.evmeto.lib.elsatix.bean.BlockInfoBean;
import com.evmeto.lib.elsatix.log.BlockInfoLog;
import com.evmeto.lib.elsatix.log.NetworkLog;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.encryption.EncryptionUtil;
import com.evmeto.lib.http.MakeUrlClient;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.DYActivityManager;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.NetSdkInitHelper;
import com.evmeto.module.base.net.LauncherThreadScheduler;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;
import com.evmeto.module.base.util.DYUUIDUtils;
import com.evmeto.module.base.util.XParamsUtils;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import user.session.UserManager;
import com.evmeto.module.webview.H5WebActivity;
import com.evmeto.rush.CrashHandler;
import com.evmeto.rush.DotInterfaceImpl;
import com.evmeto.rush.R;
import com.evmeto.rush.base.control.ElsaTixNetworkInfoAdapter;
import com.evmeto.rush.base.control.manager.DidCheckManager;
import com.evmeto.rush.base.model.AppInfo;
import com.evmeto.rush.base.util.AppInfoUtil;
import com.evmeto.rush.base.util.DYShareInitUtils;
import com.evmeto.rush.splash.launcher.LauncherConfigLoader;
import com.evmeto.sdk.ad.callback.AdInitCallback;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.freeflow.FreeFlowHandler;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.RuntimeDataProvider;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.net.eventlistener.AnalysisListener;
import com.evmeto.sdk.net.eventlistener.NetworkInfo;
import com.evmeto.sdk.rush.ad.AdSdk;
import com.getui.gis.sdk.GInsightManager;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.orhanobut.logger.MasterLog;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class AppInitHelper {

    /**
     * Also used as the name of the background HandlerThread.
     */
    private static final String TAG = "AppInitHelper";

    /**
     * Compared with the current process name so that main-process-only work runs only in that
     * process; it also forms the IM log directory path in initLogExtras.
     */
    private static final String PACKAGE_NAME = "com.evmeto.rush";
    private Application application;
    private Handler handler;
    /**
     * Set only by initIfPermitted. initLifecycle passes its negation to DYLifecycleCallbacks, so
     * the callbacks get true when permissions had not been granted through that path.
     */
    private boolean permissionGranted;

    /**
     * These guards are static, so they are shared by every AppInitHelper instance in the process:
     * a stage done through one instance is skipped by all others.
     */
    private static boolean lifecycleInitDone;
    private static boolean baseInitDone;
    private static boolean pointInitDone;
    private static boolean shareInitDone;
    // 日志文件上传回调
    private static DyNetworkBusinessManager.LogUploadCallback logUploadCallback = new DyNetworkBusinessManager.LogUploadCallback() {
        @Override
        public void onUploadSuccess(String serverResponse, String extraStr, String url, String sign) {
        }

        @Override
        public void onUploadFailed(String logId, String fileName, String status, String msg, Exception e) {
        }
    };
    private DYLifecycleCallbacks lifecycleCallbacks;
    // loginToken 过期回调
    private static DyNetworkBusinessManager.UpdateTokenCallback updateTokenCallback = new DyNetworkBusinessManager.UpdateTokenCallback() {
        @Override
        public void onTokenExpired(boolean offline) {
            DYRouter.getInstance().navigation(IModuleUserProvider.class)
                    .checkToken((TokenCheckCallback) null);
        }
    };


    /**
     * Every handler.post in this class runs one after another on this single background-priority
     * thread. Nothing here quits the thread, so the handler stays usable for later posts.
     */
    public AppInitHelper(Application application) {
        this.application = application;
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());

    }

    /**
     * 在主进程中初始化
     */
    public void initInMainProcess() {
        // channel 写死
        DYManifestUtil.channel = "562";
        // The channel above is set before this check, so every process that calls this method sees
        // it. Only the process named exactly PACKAGE_NAME gets permission-gated base init and
        // crash reporting.
        String processName = DYAppUtils.getProcessName(application, Process.myPid());
        if (PACKAGE_NAME.equals(processName)) {
            initIfPermitted();
            initCrashReport();
        }
    }

    /**
     * Crash reporting is set up on the background handler, so it may finish after
     * initInMainProcess has returned.
     */
    private void initCrashReport() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(application);
                userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                    @Override
                    public synchronized Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                        Map<String, String> map = new LinkedHashMap();
                        return map;
                    }

                    @Override
                    public synchronized byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                        try {
                            return "Extra data.".getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            return null;
                        }
                    }
                });
                CrashReport.initCrashReport(application, XParamsUtils.buglyAppId, false, userStrategy);
                CrashReport.setAppChannel(application, DYManifestUtil.getChannel());
                CrashReport.setAppVersion(application, String.valueOf(DYAppUtils.getVersionCode()));
                IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                // A logged-in user is tagged by nickname, and anyone else by the device uuid.
                if (null != userProvider && userProvider.isLogin()) {
                    CrashReport.setUserId(userProvider.getUserInfo().nickname);
                } else {
                    CrashReport.setUserId(DYUUIDUtils.getUuid());
                }
            }
        });
    }

    /**
     * 如果权限允许 则初始化
     */
    public void initIfPermitted() {
        // Base init and the flag run only when hasPermissions accepts the startup permissions;
        // otherwise nothing happens here, and a later initCore or initLifecycle call still
        // performs base init.
        if (DYPermissionUtils.hasPermissions(application, DYPermissionUtils.startupPermissions)) {
            initBaseModules();
            // Set after initBaseModules returns, so it becomes true even when base init had
            // already run through another path.
            permissionGranted = true;
        }
    }

    /**
     * 初始化核心模块。
     */
    public void initCore() {
        // initLifecycle calls initBaseModules again, but the static flag makes that second call
        // return at once.
        initBaseModules();
        initLifecycle();
    }

    /**
     * 关键与基础模块的初始化
     */
    public void initBaseModules() {
        // The flag is set before any step runs, so a call that reaches this method again while the
        // steps are still running returns at once instead of repeating them.
        if (baseInitDone) {
            return;
        }
        baseInitDone = true;
        // The steps run in this order on the calling thread. Parts of initImageLoaderAndPush are
        // posted to handler, and reportBlockInfo runs on LauncherThreadScheduler, so those parts
        // may finish later.
        CrashHandler.getInstance().init(application);
        initImageLoaderAndPush();
        initNet();
        initDidCheck();
        initElsaTix();
        initLogExtras();
        MasterLog.setEnabled(false);
        initPlaceholder();
        initPoints();
        LauncherConfigLoader.load();
        reportBlockInfo();
        // Two ad SDKs share the class name AdSdk in different packages: the imported one gets
        // createAdCallback, and the fully qualified one gets the "android_ts" key and
        // createAdInitCallback.
        AdSdk.init(createAdCallback());
        com.evmeto.sdk.ad.AdSdk.init("android_ts", createAdInitCallback());
    }

    /**
     * Builds the callbacks that the sdk.ad ad SDK calls into. The token and uid come from the user
     * module, looked up again on every call, so a login made after init is seen. Navigation goes
     * through router providers, and most event hooks do nothing.
     */
    private AdInitCallback createAdInitCallback() {
        return new AdInitCallback() {


            @Override
            public String getToken() {
                IModuleUserProvider userProvide = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                // The token is empty unless the user module exists and reports a login.
                return userProvide != null && userProvide.isLogin() ? userProvide.getToken() : "";
            }

            @Override
            public String getUid() {
                IModuleUserProvider userProvide = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                // Returns the string "0" both when the user module is missing and when nobody is
                // logged in.
                return userProvide != null ? (userProvide.isLogin() ? userProvide.getUserInfo().userId : "0") : "0";
            }

            @Override
            public String getAppName() {

                return DYResUtils.getString(R.string.app_name);
            }

            @Override
            public void openWebPage(String title, String url, String title_4_share) {

                IModuleWebProvider webProvide = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (webProvide != null) {
                    webProvide.openWebPage(application, url, title, true);
                }
            }

            @Override
            public void openLiveRoom(String rid) {
                // Open room activities are closed before the target live room, video or game room
                // is opened; if the live module is missing, the rooms are still closed but nothing
                // opens.
                DYActivityManager.getInstance().closeRoomActivities();
                IModuleLiveProvider liveProvide = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvide != null) {
                    liveProvide.openLiveRoom(application, rid);
                }
            }

            @Override
            public void openVideo(String vid) {
                DYActivityManager.getInstance().closeRoomActivities();
                IModuleLiveProvider liveProvide = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvide != null) {
                    // The third argument is always empty here.
                    liveProvide.openVideo(application, vid, "");
                }
            }

            @Override
            public void openGameRoom(String gid) {
                DYActivityManager.getInstance().closeRoomActivities();
                IModuleLiveProvider liveProvide = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvide != null) {
                    liveProvide.openGameRoom(application, gid);
                }
            }


            /**
             * 跳该方法，如果登录了返回true；没登录跳转到登录界面
             */
            @Override
            public boolean checkLogin() {
                // Returns true only for a logged-in user. Otherwise it starts the login flow from
                // the current activity when one exists and returns false; a missing user module
                // also gives false.
                IModuleUserProvider userModuleProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                if (userModuleProvider != null) {
                    if (userModuleProvider.isLogin()) {
                        return true;
                    } else {
                        Activity activity = DYActivityManager.getInstance().getCurrentActivity();
                        if (activity != null) {
                            userModuleProvider.login(activity);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean isCurrentRoom(String rid) {
                // Always false, so the SDK never treats any room as the current one.
                return false;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onEvent(String s) {

            }

            @Override
            public void onLog(String l) {

            }

            @Override
            public void openUrl(String url) {
            }

            @Override
            public void openDeepLink(String url) {

            }

            @Override
            public void onTaskResult(String task, boolean result) {

            }

            @Override
            public void onTaskData(String task, String data) {
            }

            @Override
            public void onTaskStart(String task, String data) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onAdDot(String adDotString, String evenString, String name, String contentString,
                          String dot, String adCallback) {

            }

            @Override
            public boolean isDebugMode() {
                // Debug mode is fixed off whatever DYEnvConfig.isDebug says, and getTimeout below
                // always reports 2000.
                return false;
            }

            @Override
            public int getTimeout() {
                return 2000;
            }
        };
    }

    /**
     * Callbacks for the rush ad SDK; unlike createAdInitCallback, these do not close room
     * activities before opening a room.
     */
    private com.evmeto.sdk.rush.ad.callback.AdInitCallback createAdCallback() {
        return new com.evmeto.sdk.rush.ad.callback.AdInitCallback() {

            @Override
            public void openWeb(String url) {
                H5WebActivity.startWebPageWithAutoTitle(application, "", url, true);
            }

            // Only the first argument is used as the room id; the second is ignored here, while
            // openVideo forwards both.
            @Override
            public void openLiveRoom(String s, String s1) {
                IModuleLiveProvider liveProvide = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvide != null) {
                    liveProvide.openLiveRoom(application, s);
                }
            }

            @Override
            public void openVideo(String s, String s1) {
                IModuleLiveProvider liveProvide = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvide != null) {
                    liveProvide.openVideo(application, s, s1);
                }
            }

            @Override
            public void openGameRoom(String s) {
                IModuleLiveProvider liveProvide = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvide != null) {
                    liveProvide.openGameRoom(application, s);
                }
            }

            @Override
            public void openWebWithParams(String url) {
                IModuleWebProvider webProvide = DYRouter.getInstance().navigation(IModuleWebProvider.class);

                if (webProvide != null) {
                    // The URL is rebuilt by the web module and opened with a null title; without a
                    // web module nothing opens.
                    url = webProvide.buildUrl(url, true);
                    webProvide.openWebPage(application, null, url, true);
                }
            }
        };
    }


    /**
     * Analytics logging follows the debug flag, and the same channel and app key are also passed
     * to AnalysisUtils.
     */
    private void initUmeng() {
        // 日志
        UMConfigure.setLogEnabled(DYEnvConfig.isDebug);
        // appkey channel deviceType
        UMConfigure.init(application, XParamsUtils.umengAppKey, DYManifestUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        AnalysisUtils.a(false, application, DYManifestUtil.getChannel(), XParamsUtils.umengAppKey);
    }

    /**
     * 灯塔埋点
     */
    private void initUserAction() {
        // The app key is set before initUserAction so the SDK starts with it.
        UserAction.setAppKey(XParamsUtils.beaconAppKey);
        UserAction.initUserAction(DYBaseApplication.getInstance());
    }

    /**
     * 配置一些播放的初始化参数
     */
    private void initPlayerConfig() {
        // Chooses decode type 2 when the device reports hardware decoding support and -1
        // otherwise.
        PlayerConfig playerConfig = new PlayerConfig();
        if (DYDeviceUtils.supportsHardwareDecode()) {
            playerConfig.setDecodeType(2);
        } else {
            playerConfig.setDecodeType(-1);
        }
    }


    /**
     * 生命周期的初始化。Activity栈
     */

    public void initLifecycle() {
        // The guard is set before initBaseModules runs, so lifecycle init happens at most once
        // even if base init reaches this method again.
        if (lifecycleInitDone) {
            return;
        }
        lifecycleInitDone = true;
        initBaseModules();
        // The callbacks receive true when initIfPermitted had not granted permission first, for
        // example when initCore was called directly.
        lifecycleCallbacks = new DYLifecycleCallbacks(application, !permissionGranted);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // 友盟
        initUmeng();
        // 灯塔
        initUserAction();
    }

    /**
     * 初始化播放器配置与免流
     */

    public void initExtras() {
        // Guarded by pointInitDone. It runs lifecycle init, and through it base init, before
        // player config and free-flow setup.
        if (pointInitDone) {
            return;
        }
        pointInitDone = true;
        initLifecycle();
        initPlayerConfig();

        FreeFlowHandler.init(DYBaseApplication.getInstance());
    }

    /**
     * 初始化分享与个推模块
     */

    public void initDeferred() {
        // The flag is set at once and the work is posted to the background handler, so only the
        // first call posts, and this method returns before share and GsManager/GInsightManager
        // setup finish.
        if (shareInitDone) {
            return;
        }
        shareInitDone = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DYShareInitUtils.init(application);
                initGetui();
            }
        });
    }

    /**
     * The install channel is given to GsConfig after GsManager init and before GInsightManager
     * starts with the app id from XParamsUtils.
     */
    private void initGetui() {
        // 个推
        GsManager.getInstance().init(application);
        GsConfig.setInstallChannel(DYManifestUtil.getChannel());
        GInsightManager.getInstance().init(application, XParamsUtils.gInsightAppId);
    }

    /**
     * The image loader is set up on the calling thread, while AppInfo and the push module are set
     * up later on the background handler. Push init is skipped when no push module is registered.
     */
    private void initImageLoaderAndPush() {
        // 图片加载
        DYImageLoader.init(application);


        handler.post(new Runnable() {
            @Override
            public void run() {
                AppInfo.init();
                IModulePushProvider pushModuleProvider = DYRouter.getInstance().navigation
                        (IModulePushProvider.class);
                if (pushModuleProvider != null) {
                    pushModuleProvider.init(application);
                }
            }
        });
    }
/**
 * 上报获取设备信息类信息
 */
    private void reportBlockInfo() {
        Observable.just(true)
                .subscribeOn(LauncherThreadScheduler.getInstance())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        logBlockInfo(aBoolean);
                    }

                    public void logBlockInfo(Boolean aBoolean) {
                        BlockInfoBean blockInfoBean = new BlockInfoBean();
                        blockInfoBean.appVersion = DYAppUtils.getVersionName();
                        blockInfoBean.deviceModel = DYDeviceUtils.getDeviceModel();
                        blockInfoBean.platform = "android";
                        blockInfoBean.osVersion = String.valueOf(DYDeviceUtils.getSdkVersion());
                        blockInfoBean.appVersionCode = String.valueOf(DYAppUtils.getVersionCode());
                        BlockInfoLog.setBaseInfo(blockInfoBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        printError(throwable);
                    }

                    public void printError(Throwable throwable) {
                        if (DYEnvConfig.isDebug) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each time the did check completes, the current uuid is attached to crash reports under the
     * key "did", posted to the same background handler that set up crash reporting.
     */
    private void initDidCheck() {
        DidCheckManager.init(application);
        DidCheckManager.setOnDidCheckCompleteListener(new DidCheckManager.OnDidCheckCompleteListener() {
            @Override
            public void onDidCheckComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CrashReport.putUserData(application, "did", DYUUIDUtils.getUuid());
                    }
                });
            }
        });
    }


    private void initElsaTix() {
        // ElsaTix starts only in the process whose name matches the application's process name.
        if (TextUtils.equals(DYEnvConfig.appContext.getApplicationInfo().processName, DYAppUtils.getProcessName
                (DYEnvConfig.appContext, Process.myPid()))) {
            ElsaTix.init(DYEnvConfig.appContext, new ElsaTixInitCallback() {
                @Override
                public String getDeviceId() {
                    return DYUUIDUtils.getUuid();
                }

                // 按环境选择日志服务的 app key
                @Override
                public String getAppKey() {
                    // For example, hostType 0 selects the first key, and any other host type
                    // selects the second.
                    return DYHostAPI.hostType == 0 ? "ELSATIX_APP_KEY_PLACEHOLDER_A" : "ELSATIX_APP_KEY_PLACEHOLDER_B";
                }
            });
        }
    }

    /**
     * Builds the list of extra log files for ElsaTix once, at init time. The fixed agorasdk.log
     * path is always listed, whether or not the file exists. From this package's IM log directory,
     * a single entry is taken as is; with more entries, only the two most recently modified are
     * taken.
     */
    private void initLogExtras() {
        final List<String> logFiles = new ArrayList<>();
        String agora_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/agorasdk.log";
        logFiles.add(agora_file);
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/imsdklogs/" + PACKAGE_NAME;

        File file = new File(file_path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // A null listFiles result, for an unreadable or non-directory path, and an empty
            // directory both add nothing.
            if (files != null && files.length == 1) {
                logFiles.add(files[0].getPath());
            } else if (files != null && files.length > 1) {
                // 按修改时间倒序，取最新的两个
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByModified((File) o1, (File) o2);
                    }

                    public int compareByModified(File f1, File f2) {
                        // The arguments are swapped so that newer files sort first. For example,
                        // modified times 100, 300 and 200 sort to 300, 200, 100, and the files at
                        // 300 and 200 are taken.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                });
                logFiles.add(files[0].getPath());
                logFiles.add(files[1].getPath());
            }
        }
        ElsaTixExtraManager.setConfig(new IDYLogExtraConfig() {
            @Override
            public String getUserName() {
                // The nickname is read on each call, so it follows the currently logged-in user.
                String user_name = UserManager.getInstance().getUserInfo().nickname;
                return user_name;
            }

            @Override
            public List<String> getExtraFiles() {
                // Returns the list built at init, so log files created later are not included.
                return logFiles;
            }
        });
    }

    /**
     * 网络初始化
     */
    private void initNet() {
        // Connection steps go to StepLog, and each NetworkInfo is converted by
        // ElsaTixNetworkInfoAdapter before being written to NetworkLog.
        AnalysisListener analysisListener = new AnalysisListener() {
            @Override
            public void onConnect(String url, String connectIp) {
                StepLog.log("Net", "url======" + url + ", connectIp=====" + connectIp);
            }

            @Override
            public void onNetworkInfo(NetworkInfo networkInfo) {
                NetworkLog.log(new ElsaTixNetworkInfoAdapter().convert(networkInfo));
            }
        };

        // 默认数据
        RuntimeDataProvider runtimeDataProvider = new RuntimeDataProvider() {
            @Override
            public String getDeviceId() {
                return DYUUIDUtils.getUuid();
            }

            @Override
            public String getAppInfo() {
                return AppInfoUtil.getAppInfo();
            }

            @Override
            public String getUserId() {
                return DYRouter.getInstance().navigation(IModuleUserProvider.class).getUserInfo().userId;
            }
        };
        // The static upload and token callbacks are shared with the network SDK together with the
        // listener and provider built above.
        NetSdkInitHelper.init(application, logUploadCallback, analysisListener, updateTokenCallback, runtimeDataProvider);

    }

    private void initPoints() {
        // DYPointManager is set up with DotInterfaceImpl, and then PointManager gets the version
        // name prefixed by v, the version code, and a provider for time, device and user data.
        DYPointManager.init(application, new DotInterfaceImpl(application));
        PointManager.getInstance().init("v" + DYAppUtils.getVersionName(), String.valueOf(DYAppUtils.getVersionCode()), new PointInitListenter() {
            @Override
            public long getServerTime() {
                return DYNetTime.getTime();
            }

            @Override
            public String getDeviceInfo() {
                // Device info is uuid|v plus the version name, Base64-encoded without line
                // wrapping. For example, uuid abc and version 1.0 encode the text abc|v1.0.
                String deviceInfo = DYUUIDUtils.getUuid() + "|" + "v" + DYAppUtils.getVersionName();
                return new String(Base64.encode(deviceInfo.getBytes(), Base64.NO_WRAP));
            }

            @Override
            public String getDeviceId() {
                return DYUUIDUtils.getUuid();
            }

            @Override
            public String getUserId() {
                IModuleUserProvider userModuleProvider = DYRouter.getInstance().navigation(IModuleUserProvider
                        .class);
                // As in the ad callback, the uid is "0" when the user module is missing or nobody
                // is logged in.
                return userModuleProvider != null ? (userModuleProvider.isLogin() ? userModuleProvider.getUserInfo().userId : "0")
                        : "0";
            }

            @Override
            public String getNetworkType() {
                return DYNetUtils.getNetworkType();
            }

            @Override
            public String encodeDots(List<Dot> dotList) {
                String jsonString = JSON.toJSONString(dotList);
                // An empty dot list serialises to "[]" and is sent as an empty string; any other
                // list is encrypted with the signing key first.
                if ("[]".equals(jsonString)) {
                    jsonString = "";
                } else {
                    jsonString = MakeUrlClient.getInstance().encrypt(application, jsonString, "POINT_SIGN_KEY_PLACEHOLDER");
                }

                return jsonString;
            }
        });

        // Regular and realtime dots use the same fish2 query URL on dotHost, while config is
        // fetched from dotConfigHost.
        PointManager.getInstance().setDotUrl(DYHostAPI.dotHost + EncryptionUtil.buildQueryUrl("fish2?", null));
        PointManager.getInstance().setRealtimeDotUrl(DYHostAPI.dotHost + EncryptionUtil.buildQueryUrl("fish2?", null));
        PointManager.getInstance().setConfigUrl(DYHostAPI.dotConfigHost + EncryptionUtil.buildQueryUrl("?", null));
    }

    private void initPlaceholder() {
    }
}

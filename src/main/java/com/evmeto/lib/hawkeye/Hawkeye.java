/*
 * Collects monitoring samples (network requests, performance, page paths, business events, probes)
 * into per-type buffers and uploads them in batches through matching upload managers. Each sample
 * arrives as a PerformanceBean, is routed by the runtime type of its payload, and is checked
 * against whitelist sampling rules. It is then either sent at once, dropped, or buffered until a
 * size threshold read from AnalysisRuleManager's current rules is reached. Uploads serialize the
 * buffer and the common bean to JSON, encode both with KEY, and hand them to the upload manager
 * for that type. init() must run before start(), because start() and every rule lookup use the
 * stored context. Nothing is sent before start() sets the InitListener, and path data is saved to
 * SharedPreferences on clear() and re-sent on the next start().
 */
package com.evmeto.lib.hawkeye;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ServerSetting;
import app.context.AppConfig;

import app.logger.AppLog;

import com.evmeto.lib.hawkeye.block.BlockCanary;
import com.evmeto.lib.hawkeye.business.BusinessBean;
import com.evmeto.lib.hawkeye.business.BusinessDataAnalysis;
import com.evmeto.lib.hawkeye.business.BusinessUploadType;
import com.evmeto.lib.hawkeye.business.event.BusinessOnEventUploadManager;
import com.evmeto.lib.hawkeye.business.launcher.BusinessOnLauncherUploadManager;
import com.evmeto.lib.hawkeye.converter.FastJsonConverterFactory;
import com.evmeto.lib.hawkeye.log.HawkeyeLog;
import com.evmeto.lib.hawkeye.network.NetworkBean;
import com.evmeto.lib.hawkeye.network.NetworkDataAnalysis;
import com.evmeto.lib.hawkeye.network.NetworkUploadManager;
import com.evmeto.lib.hawkeye.okhttp.OkHttpClientManager;
import com.evmeto.lib.hawkeye.path.CurrentActivityManager;
import com.evmeto.lib.hawkeye.path.PathBean;
import com.evmeto.lib.hawkeye.path.PathDataAnalysis;
import com.evmeto.lib.hawkeye.path.PathDataManager;
import com.evmeto.lib.hawkeye.path.PathUploadManager;
import com.evmeto.lib.hawkeye.performance.BasePerformanceBean;
import com.evmeto.lib.hawkeye.performance.BasePerformanceDataManager;
import com.evmeto.lib.hawkeye.performance.PerformanceDataAnalysis;
import com.evmeto.lib.hawkeye.performance.PerformanceUploadManager;
import com.evmeto.lib.hawkeye.performancetool.PerformanceToolDataManager;
import com.evmeto.lib.hawkeye.probe.Probe;
import com.evmeto.lib.hawkeye.probe.upload.ProbeDataAnalysis;
import com.evmeto.lib.hawkeye.probe.upload.ProbePerformanceBean;
import com.evmeto.lib.hawkeye.probe.upload.ProbeUploadManager;
import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;
import com.evmeto.lib.hawkeye.utils.WhiteListToMapUtils;
import com.evmeto.lib.hawkeye.whitelist.actioncode.WhiteListActionCodeDataAnalysis;
import com.evmeto.lib.hawkeye.whitelist.actioncode.WhiteListActionCodeUploadManager;
import com.evmeto.lib.hawkeye.whitelist.network.WhiteListNetworkDataAnalysis;
import com.evmeto.lib.hawkeye.whitelist.network.WhiteListNetworkUploadManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.workmanager.NamedTask;
import app.workmanager.WorkManagerProvider;

import douyu.tv.air.secret.SecretUtilRush;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import network.url.UrlClient;

import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Process-wide singleton; all state lives in public instance fields shared by the add, upload and
 * lifecycle methods.
 */
public class Hawkeye {

    /**
     * Type keys used by both SparseArrays; they must stay contiguous from 0, because start(),
     * restart() and clear() loop i from 0 to size() and call get(i), which looks up by key.
     */
    public static final int NETWORK = 0;
    public static final int PERFORMANCE = 1;
    public static final int PATH = 2;
    public static final int BUSINESS_EVENT = 3;
    public static final int BUSINESS_LAUNCHER = 4;
    public static final int NETWORK_WHITE_URL = 5;
    public static final int BUSINESS_WHITE_ACTION = 6;
    public static final int PROBE = 7;
    public static final String TAG = "Hawkeye";
    public static final String APM_URL = "https://apmconfig.cdn.example";

    /**
     * Key passed to UrlClient.encodeAuthCode for every uploaded and persisted payload; it is
     * resolved once when the class loads, so AppConfig.application must already be set then.
     */
    public static final String KEY = SecretUtilRush.getAuthKey(AppConfig.application);

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully constructed
     * instance.
     */
    public static volatile Hawkeye hawkeye;
    public Application context;
    public InitListener initListener;
    /**
     * Guards appending to the network buffer and checking its threshold, so that concurrent
     * network samples cannot both pass the size check between add and upload.
     */
    public Object netWorkUploadLock = new Object();
    /**
     * Buffers keyed by type constant; BUSINESS_EVENT and BUSINESS_LAUNCHER hold separate
     * BusinessDataAnalysis instances, so their thresholds count independently.
     */
    public SparseArray<DataAnalysis> dataAnalyses;
    public SparseArray<UploadManager> uploadManagers;

    public PathDataManager pathDataManager;
    /**
     * Decided once per start() by initOnLauncherUpload(); read through
     * isBusinessOnLauncherUpload().
     */
    public boolean businessOnLauncherUpload;

    public CommonInterface commonInterface;

    /**
     * Registers one analysis buffer and one upload manager for each of the eight type keys; add(),
     * upload() and the lifecycle loops assume every key is present.
     */
    public Hawkeye() {
        dataAnalyses = new SparseArray<>();
        dataAnalyses.append(NETWORK, new NetworkDataAnalysis());
        dataAnalyses.append(PERFORMANCE, new PerformanceDataAnalysis());
        dataAnalyses.append(PATH, new PathDataAnalysis());
        dataAnalyses.append(BUSINESS_EVENT, new BusinessDataAnalysis());
        dataAnalyses.append(BUSINESS_LAUNCHER, new BusinessDataAnalysis());
        dataAnalyses.append(NETWORK_WHITE_URL, new WhiteListNetworkDataAnalysis());
        dataAnalyses.append(BUSINESS_WHITE_ACTION, new WhiteListActionCodeDataAnalysis());
        dataAnalyses.append(PROBE, new ProbeDataAnalysis());

        uploadManagers = new SparseArray<>();
        uploadManagers.append(NETWORK, new NetworkUploadManager());
        uploadManagers.append(PERFORMANCE, new PerformanceUploadManager());
        uploadManagers.append(PATH, new PathUploadManager());
        uploadManagers.append(BUSINESS_EVENT, new BusinessOnEventUploadManager());
        uploadManagers.append(BUSINESS_LAUNCHER, new BusinessOnLauncherUploadManager());
        uploadManagers.append(NETWORK_WHITE_URL, new WhiteListNetworkUploadManager());
        uploadManagers.append(BUSINESS_WHITE_ACTION, new WhiteListActionCodeUploadManager());
        uploadManagers.append(PROBE, new ProbeUploadManager());
    }

    /**
     * Wraps a business bean with its action code and current time; whitelist handling runs first,
     * and only when it returns false is the bean buffered by upload type and flushed once the
     * buffer reaches gen_sample_buffer_size.
     */
    private <T extends BusinessBean> void addBusinessBean(String ac, BusinessUploadType businessUploadType, T bean) {
        PerformanceBean<T> performanceBean = new PerformanceBean<>();
        performanceBean.e = bean;
        performanceBean.ac = ac;
        performanceBean.oct = System.currentTimeMillis();
        // True means the whitelist already dropped or sent the bean, so it must not also be
        // buffered.
        if (checkWhiteListActionCodeAndUpload(performanceBean)) {
            return;
        }
        switch (businessUploadType) {
            case ON_EVENT:
                dataAnalyses.get(BUSINESS_EVENT).add(performanceBean);
                if (dataAnalyses.get(BUSINESS_EVENT).size() >= AnalysisRuleManager.getVersion(getContext()).gen_sample_buffer_size) {
                    upload(BUSINESS_EVENT);
                }
                break;
            case ON_LAUNCHER:
                dataAnalyses.get(BUSINESS_LAUNCHER).add(performanceBean);
                if (dataAnalyses.get(BUSINESS_LAUNCHER).size() >= AnalysisRuleManager.getVersion(getContext()).gen_sample_buffer_size) {
                    upload(BUSINESS_LAUNCHER);
                }
                break;
        }
    }

    /**
     * Looks up the action code in the gen_sample_white_list weights and returns true when the bean
     * was consumed (dropped or sent), or false to let normal buffering proceed; any exception is
     * logged and treated as not consumed.
     */
    private boolean checkWhiteListActionCodeAndUpload(PerformanceBean performanceBean) {

        try {
            Map<String, Integer> whiteListActionCodes = WhiteListToMapUtils.getMap(AnalysisRuleManager.getVersion(getContext()).gen_sample_white_list);
            for (String actionCode : whiteListActionCodes.keySet()) {
                if (actionCode.equals(performanceBean.ac)) {

                    // Weight 0 drops the sample; weight 1 always sends; weight n sends with
                    // probability 1/n. For example, weight 4 sends when nextInt(4) returns 0,
                    // which is about 25% of calls; the other 75% fall through to regular
                    // buffering.
                    int weight = whiteListActionCodes.get(actionCode);
                    if (weight == 0) {
                        //不采集
                        return true;
                    } else if (weight == 1 || new Random().nextInt(weight) == 0) {
                        //采集
                        dataAnalyses.get(BUSINESS_WHITE_ACTION).add(performanceBean);
                        // Forced upload of the whitelist buffer right away, bypassing any batch
                        // threshold.
                        upload(BUSINESS_WHITE_ACTION, true);
                        return true;
                    } else {
                        //不采集
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            HawkeyeLog.d(TAG, "checkWhiteListActionCodeAndUpload exception " + e.getMessage());
        }

        return false;
    }

    /**
     * Same weight scheme as the action code check, but keyed by URL fragments from
     * sample_white_list and matched by substring on the request URL; the first fragment that
     * matches decides the outcome.
     */
    private boolean checkWhiteListUrlAndUpload(PerformanceBean<NetworkBean> performanceBean) {

        try {
            Map<String, Integer> whiteUrls = WhiteListToMapUtils.getMap(AnalysisRuleManager.getVersion(getContext()).sample_white_list);
            // Beans without a URL skip the whitelist and go to regular buffering.
            if (performanceBean.e.u != null) {
                for (String url : whiteUrls.keySet()) {
                    if (performanceBean.e.u.contains(url)) {

                        int weight = whiteUrls.get(url);
                        if (weight == 0) {
                            //不采集
                            return true;
                        } else if (weight == 1 || new Random().nextInt(weight) == 0) {
                            //命中采集频率，直接上报
                            dataAnalyses.get(NETWORK_WHITE_URL).add(performanceBean);
                            upload(NETWORK_WHITE_URL, true);
                            return true;
                        } else {
                            //不采集
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            HawkeyeLog.d(TAG, "checkWhiteListUrlAndUpload exception " + e.getMessage());
        }
        return false;
    }

    /**
     * serializeSpecialFloatingPointValues lets NaN or Infinity metric values be written rather
     * than making Gson throw while serializing.
     */
    private Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeSpecialFloatingPointValues();
        return gsonBuilder.create();
    }

    /**
     * Lazy double-checked singleton; the constructor only builds the maps, so context is still
     * unset until init().
     */
    public static Hawkeye getInstance() {
        if (hawkeye == null) {
            synchronized (Hawkeye.class) {
                if (hawkeye == null) {
                    hawkeye = new Hawkeye();
                }
            }
        }
        return hawkeye;
    }

    /**
     * gen_sample_on_launch of 0 disables launcher uploads; n enables them with probability 1/n.
     * For example, 10 gives nextInt(10) == 0 on about one start in ten.
     */
    private void initOnLauncherUpload() {
        int sample = AnalysisRuleManager.getVersion(getContext()).gen_sample_on_launch;
        if (sample == 0) {
            businessOnLauncherUpload = false;
        } else {
            businessOnLauncherUpload = (new Random().nextInt(sample) == 0);
        }
    }

    /**
     * Skipped when there is nothing buffered or the path manager currently refuses uploads, so an
     * empty or blocked buffer never overwrites a previously saved one.
     */
    private void savePath() {
        if (dataAnalyses.get(PATH).getList().isEmpty() ||
                !uploadManagers.get(PATH).canUpload()) {
            return;
        }
        // Appends an exit entry for the current activity before saving, so the stored path ends
        // with where the user left; pathDataManager is set only in start().
        pathDataManager.generateBean(CurrentActivityManager.getInstance().getCurrentActivity(), PathBean.TYPE_EXIT, 0L, 0L, 0, 0L, 0.0);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stored already encoded, so uploadSavePath() can pass the strings straight to the upload
        // manager without decoding them.
        String path = UrlClient.getInstance().encodeAuthCode(getContext(), getGson().toJson(dataAnalyses.get(PATH).getList(),
                new TypeToken<List<PerformanceBean>>() {
                }.getType()), KEY);

        String com = UrlClient.getInstance().encodeAuthCode(getContext(), getGson().toJson(getCommonBean()), KEY);
        edit.putString("path", path);
        edit.putString("com", com);
        edit.apply();
    }

    /**
     * Builds and sends the payload for one type; runs off the main thread when reached through
     * upload().
     */
    private void uploadNet(final int type, final boolean forceUpload) {
        // 初始化之前如果有数据
        if (null == initListener) {
            HawkeyeLog.d(TAG, "uploadNet [type:" + type + ", forceUpload:" + forceUpload + "]");
            return;
        }
        final String commonBeanString = getGson().toJson(getCommonBean());
        // The list is serialized as List<PerformanceBean> so each entry is written with its
        // wrapper fields (such as ac and oct).
        final String listBeanString = getGson().toJson(dataAnalyses.get(type).getList(),
                new TypeToken<List<PerformanceBean>>() {
                }.getType());

        HawkeyeLog.d("hawkeye", "commonBean is " + commonBeanString);
        HawkeyeLog.d("hawkeye", "listBean is " + listBeanString);

        final String listBeanEncode = UrlClient.getInstance().encodeAuthCode(getContext(), listBeanString, KEY);
        final String commonBeanEncode = UrlClient.getInstance().encodeAuthCode(getContext(), commonBeanString, KEY);

        uploadManagers.get(type).upload(listBeanEncode, commonBeanEncode, forceUpload);
    }

    /**
     * Sends whatever savePath() stored during the previous session as a forced path upload, then
     * blanks both keys so it is not sent again; on first run both values are the empty default.
     */
    private void uploadSavePath() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String path = sharedPreferences.getString("path", "");
        String com = sharedPreferences.getString("com", "");
        uploadManagers.get(PATH).upload(path, com, true);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("path", "");
        edit.putString("com", "");
        edit.apply();
    }

    /**
     * Routes a sample by the type of its payload; samples with a null bean or payload are ignored.
     * Network and path samples trigger an upload at their thresholds, while performance and probe
     * samples are only buffered here.
     */
    public void add(PerformanceBean data) {
        if (null == data || null == data.e) {
            return;
        }
        if (data.e instanceof NetworkBean) {
            // A whitelisted URL that was dropped or sent immediately does not also enter the
            // regular network buffer.
            if (checkWhiteListUrlAndUpload(data)) {
                return;
            }
            synchronized (netWorkUploadLock) {
                dataAnalyses.get(NETWORK).add(data);
                if (dataAnalyses.get(NETWORK).size() >= AnalysisRuleManager.getVersion(getContext()).upload_buffer_size) {
                    upload(NETWORK);
                }
            }
        } else if (data.e instanceof BasePerformanceBean) {
            // No threshold here; performance data is only sent by an explicit upload(PERFORMANCE).
            dataAnalyses.get(PERFORMANCE).add(data);
        } else if (data.e instanceof PathBean) {
            dataAnalyses.get(PATH).add(data);
            if (dataAnalyses.get(PATH).size() >= AnalysisRuleManager.getVersion(getContext()).max_behavior_sample_cnt) {
                upload(PATH);
            }
        } else if (data instanceof ProbePerformanceBean) {
            dataAnalyses.get(PROBE).add(data);
        }
    }

    /**
     * Public entry points that differ only in which buffer, and so which upload manager, receives
     * the bean.
     */
    public <T extends BusinessBean> void addOnEventBusinessBean(String ac, T bean) {
        addBusinessBean(ac, BusinessUploadType.ON_EVENT, bean);
    }

    public <T extends BusinessBean> void addOnLauncherBusinessBean(String ac, T bean) {
        addBusinessBean(ac, BusinessUploadType.ON_LAUNCHER, bean);
    }

    /**
     * 保存路径数据，清空缓存并取消所有上报
     */
    public synchronized void clear() {
        // Saves the path buffer first, since the loop below empties it and the saved copy is what
        // start() re-sends.
        savePath();
        for (int i = 1; i < dataAnalyses.size(); i++) {
            dataAnalyses.get(i).clear();
        }
        // Cancels every upload manager; restart() resumes them.
        for (int i = 0; i < uploadManagers.size(); i++) {
            uploadManagers.get(i).cancel();
        }
    }

    public DataAnalysis get(int index) {
        return dataAnalyses.get(index);
    }

    /**
     * Falls back to an empty CommonBean before start(), so callers never get null.
     */
    public CommonBean getCommonBean() {
        if (initListener == null) {
            HawkeyeLog.d(TAG, "initListener == null on getCommonBean");
            return new CommonBean();
        }
        return initListener.getCommonBean();
    }

    public CommonInterface getCommonInterface() {
        return commonInterface;
    }

    /**
     * Fails fast instead of returning null when init() has not run; every rule lookup goes through
     * here.
     */
    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("context is null, you must init first");
        }
        return context;
    }

    public PathDataManager getPathDataManager() {
        return pathDataManager;
    }

    /**
     * 初始化上下文、日志输出和公共接口
     *
     * @param context
     */
    public void init(final Application context) {

        // Stored first, because getContext() and start() depend on it.
        this.context = context;

        //注册日志输出
        HawkeyeLog.setLogger(new HawkeyeLog.Logger() {
            // Both overloads forward only the tag and message; format args and the throwable are
            // dropped.
            @Override
            public void d(@NonNull String tag, @NonNull String msg, @NonNull Object... args) {
                AppLog.logInfo(tag, msg);
            }

            @Override
            public void d(@NonNull String tag, @Nullable Throwable t, @NonNull String msg, @NonNull Object... args) {
                AppLog.logInfo(tag, msg);
            }
        });

        // Supplies the host app, debug flag, request URL blacklist and upload endpoints; each
        // endpoint goes through ServerSetting.rewrite so host settings can redirect it.
        CommonInterface commonInterface = new CommonInterface() {
            @Override
            public Application getApplication() {
                return AppConfig.application;
            }

            @Override
            public boolean isDebug() {
                return AppConfig.debug;
            }

            @Override
            public String[] requestUrlBlackList() {
                // This list includes the library's own upload and rule endpoints.
                return new String[]{
                        "https://dotcounter.cdn.example/deliver/",
                        "https://vdot.cdn.example/vodStream.do",
                        "https://mapm.cdn.example/mapm/collect",
                        "https://apm.cdn.example/deliver/perform",
                        "https://apmconfig.cdn.example",
                        "https://uact.cdn.example"
                };
            }

            @Override
            public String commonUploadUrl() {
                return ServerSetting.rewrite("https://mapm.cdn.example/mapm/collect");
            }

            @Override
            public String getAPMUrl() {
                return ServerSetting.rewrite(APM_URL);
            }

            @Override
            public String probeUploadUrl() {
                return ServerSetting.rewrite("https://mapm.cdn.example/acp/collect");
            }
        };
        setCommonInterface(commonInterface);

        // Replaces the whole interceptor array, so any interceptors set earlier are discarded.
        OkHttpClientManager.interceptors = new Interceptor[]{new RequestInterceptor()};
    }

    /**
     * 使用外部传入的公共接口初始化
     *
     * @param context
     * @param commonInterface
     */
    public void init(final Application context, CommonInterface commonInterface) {
        // Same as init(Application) but with a caller-supplied CommonInterface and without
        // installing the logger.
        this.context = context;
        setCommonInterface(commonInterface);

        OkHttpClientManager.interceptors = new Interceptor[]{new RequestInterceptor()};
    }

    public boolean isBusinessOnLauncherUpload() {
        return businessOnLauncherUpload;
    }

    /**
     * 重新启动所有上报
     */
    public void restart() {
        // Restarts every upload manager after clear() cancelled them.
        for (int i = 0; i < uploadManagers.size(); i++) {
            uploadManagers.get(i).restart();
        }
    }

    public void setCommonInterface(CommonInterface commonInterface) {
        this.commonInterface = commonInterface;
    }

    /**
     * Must follow init(), because it registers lifecycle callbacks on the stored context; calling
     * it twice registers the callbacks again.
     */
    public void start(final InitListener initListener) {

        // Set first: from here on uploadNet() is allowed to send.
        this.initListener = initListener;

        for (int i = 0; i < uploadManagers.size(); i++) {
            uploadManagers.get(i).start();
        }

        // The path manager must be registered before savePath() can run, because savePath() uses
        // it to add the exit entry.
        pathDataManager = new PathDataManager();
        context.registerActivityLifecycleCallbacks(pathDataManager);

        initOnLauncherUpload();
        context.registerActivityLifecycleCallbacks(new BasePerformanceDataManager());
        // Sends the previous session's path using the rules already stored, since the new rules
        // below arrive asynchronously.
        uploadSavePath();

        // 请求规则
        new Retrofit.Builder()
                .baseUrl(HawkeyeUtils.getApmUrl())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(OkHttpClientManager.getInstance().getOkHttpClient())
                .build()
                .create(AnalysisRuleAPI.class)
                .getVersionBean(initListener.did(), LocationList.getLocation())
                .enqueue(new Callback<AnalysisRuleManager.VersionBean>() {

                    @Override
                    public void onResponse(Call<AnalysisRuleManager.VersionBean> call, Response<AnalysisRuleManager.VersionBean> response) {

                        // Fetches rules by device id and region code; a missing response or body
                        // leaves the previously saved rules in effect.
                        if (null == response) {
                            HawkeyeLog.d(TAG, "response == null");
                            return;
                        }

                        final AnalysisRuleManager.VersionBean versionBean = response.body();
                        if (null == versionBean) {
                            HawkeyeLog.d(TAG, "versionBean == null");
                            return;
                        }

                        HawkeyeLog.d(TAG, versionBean.toString());

                        // 非法规则，不保存
                        if (versionBean.sample_upload_interval < 1) return;

                        // Only rules with an upload interval of at least 1 are saved; on failure
                        // nothing changes, so later lookups keep using the stored version.
                        AnalysisRuleManager.saveVersion(versionBean, getContext());
                    }

                    @Override
                    public void onFailure(Call<AnalysisRuleManager.VersionBean> call, Throwable t) {
                    }

                });

        // Read from the listener after the rule request has been queued.
        Constants.AID = initListener.aid();

        Probe.getInstance().start();

        PerformanceToolDataManager.getInstance().init();

        BlockCanary.getInstance().start();
    }

    /**
     * Non-forced upload; the upload manager receives false for forceUpload.
     */
    public synchronized void upload(final int type) {
        upload(type, false);
    }

    /**
     * Synchronized so that buffer snapshots and the hand-off to the upload manager happen one at a
     * time; an empty buffer returns without doing any work.
     */
    public synchronized void upload(final int type, final boolean forceUpload) {
        if (dataAnalyses.get(type).getList().isEmpty()) {
            return;
        }
        // 主线程中调用
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Serialization, encoding and sending are moved off the main thread as a named
            // background task.
            WorkManagerProvider.withContext(HawkeyeUtils.getApplication()).post(new NamedTask(TAG) {
                @Override
                public void doWork() {
                    uploadNet(type, forceUpload);
                }
            });
        } else {
            // Already off the main thread, so it runs inline and still holds this lock.
            uploadNet(type, forceUpload);
        }
    }

    /**
     * Returns true when the non-empty string contains any domain key from sample_white_list, or
     * when AnalysisRuleManager reports the device id as whitelisted; if parsing the list throws,
     * only the device check decides.
     */
    public boolean uploadResponse(String response) {

        if (TextUtils.isEmpty(response)) {
            return false;
        }

        boolean isWhiteDomain = false;
        try {
            Map<String, Integer> whiteDomainMap = WhiteListToMapUtils.getMap(AnalysisRuleManager.getVersion(getContext()).sample_white_list);
            Set<String> whiteDomains = whiteDomainMap.keySet();
            for (String domain : whiteDomains) {
                if (response.contains(domain)) {
                    isWhiteDomain = true;
                    break;
                }
            }
        } catch (Exception e) {
            HawkeyeLog.d(TAG, "uploadResponse exception " + e.getMessage());
            isWhiteDomain = false;
        }

        return isWhiteDomain || AnalysisRuleManager.isWhiteDid();
    }

}

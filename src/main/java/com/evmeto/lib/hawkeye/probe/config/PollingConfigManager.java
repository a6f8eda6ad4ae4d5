/*
 * Decides which probe tasks the app runs by polling configuration endpoints on a dedicated
 * HandlerThread, tracking its mode in state (NONE, NORMAL, ACTIVE, PUSH). start() either resumes
 * push polling for a push id stored in SharedPreferences or, after 1 s, samples the device into
 * normal polling. Each polling round sends enabled tasks to ProbeTaskManager only when the
 * server's config version differs from ProbeTaskManager's, then reposts itself at least 10 s
 * later. onActive and onPush switch to PUSH, which stops the normal chain. onWriteLog fires
 * one-off ping, DNS and traceroute probes for log URLs that match a configured list.
 */
package com.evmeto.lib.hawkeye.probe.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.LocationList;
import com.evmeto.lib.hawkeye.probe.BaseMessage;
import com.evmeto.lib.hawkeye.probe.ProbeLog;
import com.evmeto.lib.hawkeye.probe.ProbeTaskManager;
import com.evmeto.lib.hawkeye.probe.dns.DNSMessage;
import com.evmeto.lib.hawkeye.probe.ping.PingMessage;
import com.evmeto.lib.hawkeye.probe.speed.SpeedMessage;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteMessage;
import com.evmeto.lib.hawkeye.utils.CommonUtils;
import com.evmeto.lib.hawkeye.utils.HawkeyeUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Random;

import okhttp3.HttpUrl;

/**
 * 轮询服务管理类
 */
public class PollingConfigManager {
    // 轮询状态
    public static final int POLLING_NONE_STATE = 0;
    /**
     * NORMAL is set by running normal polling ticks, ACTIVE by onActive before its report returns,
     * and PUSH by push polling; NONE means no normal chain is running.
     */
    public static final int POLLING_NORMAL_STATE = 1;
    public static final int POLLING_ACTIVE_STATE = 2;
    public static final int POLLING_PUSH_STATE = 3;
    public static PollingConfigManager pollingConfigManager;

    /**
     * Shared between the handler thread's runnables and onActive's caller thread. Once it is PUSH,
     * both onActive and normal polling ticks stop acting.
     */
    public int state = POLLING_NONE_STATE;

    /**
     * Lazy double-checked creation; the first call also starts the polling HandlerThread.
     */
    public static PollingConfigManager getInstance() {
        if (pollingConfigManager == null) {
            synchronized (PollingConfigManager.class) {
                if (pollingConfigManager == null) {
                    pollingConfigManager = new PollingConfigManager();
                }
            }
        }
        return pollingConfigManager;
    }

    /**
     * Bound to the background looper, so every posted runnable runs one at a time there, and their
     * blocking execute() calls stall only this thread.
     */
    public Handler handler;
    public Gson gson;

    /**
     * SharedPreferences file name; the two keys below persist the push id and the state across
     * restarts.
     */
    public String SP_KEY = "probePollingKey";
    public String SP_PUSH_ID_KEY = "probePollingPushIdKey";
    public String SP_PUSH_STATE_KEY = "probePollingPushStateKey";

    public PollingConfigManager() {
        HandlerThread handlerThread = new HandlerThread("pollingConfigThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        gson = new Gson();
    }

    /**
     * 开始轮询服务
     */
    public void start() {
        try {
            SharedPreferences sharedPreferences = HawkeyeUtils.getApplication()
                    .getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
            // 当关闭的时候pushId置为空
            final String pushId = sharedPreferences.getString(SP_PUSH_ID_KEY, "");
            // Restores the saved state, so a saved PUSH makes onActive and normal ticks return
            // early until the push path resets it.
            state = sharedPreferences.getInt(SP_PUSH_STATE_KEY, POLLING_NONE_STATE);
            // An empty push id, which is also what executePushPollingConfig writes when push
            // polling is switched off, selects the sampled normal path.
            if (TextUtils.isEmpty(pushId)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PollingConfigBean pollingConfigBean = getPollingConfigBean();
                            if (pollingConfigBean != null && pollingConfigBean.pollingSwitch) {
                                // nextInt(sample) yields 0..sample-1, so polling starts with
                                // probability 1/sample: sample 10 gives 10%, and sample 1 always
                                // starts it. A sample of 0 or less makes nextInt throw, and the
                                // catch logs it, so no polling starts.
                                int r = new Random().nextInt(pollingConfigBean.sample);
                                // 如果中采样
                                if (r == 0) {
                                    executePollingConfig(pollingConfigBean);
                                }
                            }
                        } catch (Exception e) {
                            ProbeLog.i("Exception normal " + e.getMessage());
                        }
                    }
                }, 1000);
            } else {
                // A stored push id resumes push polling at once, with no sampling.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executePushPollingConfig(pushId);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 监听到日志后主动探针
     */
    public void onWriteLog(String content) {
        // For a matching URL, queues one immediate ping of 10 packets, one DNS lookup and one
        // traceroute with ttl 30 against the URL's host, each with times 1 and upload false.
        // HttpUrl.parse returns null for an unparsable string, so host() then throws and the catch
        // logs it.
        try {
            if (isWriteLogUrl(content)) {
                HttpUrl httpUrl = HttpUrl.parse(content);
                PingMessage pingMessage = new PingMessage();
                pingMessage.host = httpUrl.host();
                // This 0 is overwritten a few lines below by ProbeTaskManager's current version;
                // the DNS and traceroute messages follow the same pattern.
                pingMessage.version = 0;
                pingMessage.delay = 0;
                pingMessage.count = 10;
                pingMessage.upload = false;
                pingMessage.times = 1;
                pingMessage.version = ProbeTaskManager.getInstance().getVersion();
                ProbeTaskManager.getInstance().sendPingDelay(pingMessage);


                DNSMessage dnsMessage = new DNSMessage();
                dnsMessage.host = httpUrl.host();
                dnsMessage.version = 0;
                dnsMessage.delay = 0;
                dnsMessage.upload = false;
                dnsMessage.times = 1;
                dnsMessage.version = ProbeTaskManager.getInstance().getVersion();
                ProbeTaskManager.getInstance().sendDNSDelay(dnsMessage);

                TraceRouteMessage traceRouteMessage = new TraceRouteMessage();
                traceRouteMessage.host = httpUrl.host();
                traceRouteMessage.version = 0;
                traceRouteMessage.delay = 0;
                traceRouteMessage.upload = false;
                traceRouteMessage.times = 1;
                traceRouteMessage.ttl = 30;
                traceRouteMessage.version = ProbeTaskManager.getInstance().getVersion();
                ProbeTaskManager.getInstance().sendTraceRouteDelay(traceRouteMessage);
            }
        } catch (Exception e) {
            ProbeLog.i("Exception onWriteLog " + e.getMessage());
        }
    }

    /**
     * 判断url是否是 处于被动探测的
     *
     * @return true 属于被动探测，可以执行  false 不执行
     */
    private boolean isWriteLogUrl(String content) {
        boolean result = false;
        if (AnalysisRuleManager.getVersion(HawkeyeUtils.getApplication()).passivity_probe_url == null) {
            return false;
        }
        String[] urls = AnalysisRuleManager.getVersion(HawkeyeUtils.getApplication()).passivity_probe_url.split(",");
        for (String url : urls) {
            if (content.contains(url)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 处于活跃状态
     */
    public void onActive() {
        // Switching to ACTIVE immediately makes any pending normal tick return without reposting.
        // The report call then runs on the handler thread. If the request fails or returns no
        // body, the exception is only logged and state stays ACTIVE, so normal polling is not
        // resumed here.
        if (state == POLLING_PUSH_STATE) {
            return;
        }
        state = POLLING_ACTIVE_STATE;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActiveConfigBean activeConfigBean = ProbeConfigApiManager.getInstance()
                            .getProbeConfigApi()
                            .postActive(HawkeyeUtils.getUUID(), "android")
                            .execute()
                            .body();
                    ProbeLog.i(activeConfigBean.toString());
                    // An onPush runnable queued earlier on the same thread may already have set
                    // PUSH, so the returned id is used only if push polling has not started yet.
                    if (activeConfigBean != null && state != POLLING_PUSH_STATE) {
                        state = POLLING_PUSH_STATE;
                        executePushPollingConfig(activeConfigBean.id);
                    }
                } catch (Exception e) {
                    ProbeLog.i("Exception onActive " + e.getMessage());
                }
            }
        });
    }

    /**
     * 当接到服务端后
     */
    public void onPush(final String pushId) {
        // The state check runs on the handler thread, so a push that arrives while already in PUSH
        // is dropped, even if it carries a different id.
        ProbeLog.i("onPush id " + pushId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (state == POLLING_PUSH_STATE) {
                        return;
                    }
                    state = POLLING_PUSH_STATE;
                    executePushPollingConfig(pushId);
                } catch (Exception e) {
                    ProbeLog.i("Exception push " + e.getMessage());
                }
            }
        });
    }

    /**
     * 执行自主轮询配置
     */
    private void executePollingConfig(PollingConfigBean pollingConfigBean) throws Exception {
        // A missing or switched-off config resets the version to 0, so a later config with a
        // nonzero version differs and has its tasks sent again. This return posts no next tick.
        if (pollingConfigBean == null || !pollingConfigBean.pollingSwitch) {
            state = POLLING_NONE_STATE;
            ProbeTaskManager.getInstance().setVersion(0);
            return;
        }

        // An unchanged version sends nothing and only reschedules. The version is recorded only
        // after the task list arrives, so a null list leaves it unchanged and the next tick
        // retries.
        if (pollingConfigBean.version != ProbeTaskManager.getInstance().getVersion()) {
            ConfigData configs = getConfigData();
            if (configs != null && configs.config != null) {
                ProbeTaskManager.getInstance().setVersion(pollingConfigBean.version);
                for (ConfigBean configBean : configs.config) {
                    ProbeLog.i("Normal configBean " + configBean);
                    // Entries that are switched off or have probability 0 or less are skipped, and
                    // unknown task names yield null from createMessage.
                    if (!configBean.switchOn || configBean.probability <= 0) {
                        continue;
                    }
                    BaseMessage baseMessage = createMessage(configBean.name);
                    if (baseMessage != null) {
                        baseMessage.version = pollingConfigBean.version;
                        // The interval is in seconds and is converted to milliseconds, so 30
                        // becomes 30000; the L suffix makes the multiplication use long.
                        baseMessage.delay = configBean.interval * 1000L;
                        baseMessage.ar = configBean.args;
                        baseMessage.t = configBean.id;
                        baseMessage.times = configBean.times;
                        baseMessage.probability = configBean.probability;
                        ProbeTaskManager.getInstance().sendMessage(baseMessage);
                    }
                }
            }
        }
        // The next poll comes after interval seconds, but never sooner than 10 s: 5 gives 10000 ms
        // and 60 gives 60000 ms. The tick proceeds only if the state is still NONE or NORMAL, so a
        // move to any other state ends this chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (state != POLLING_NONE_STATE && state != POLLING_NORMAL_STATE) {
                        return;
                    }
                    state = POLLING_NORMAL_STATE;
                    // 定时器
                    PollingConfigBean pollingConfigBean = getPollingConfigBean();
                    // A null response throws here; the catch swallows it and posts no next tick,
                    // which ends normal polling.
                    if (pollingConfigBean.pollingSwitch) {
                        executePollingConfig(pollingConfigBean);
                    } else {
                        state = POLLING_NONE_STATE;
                        ProbeTaskManager.getInstance().setVersion(0);
                    }
                } catch (Exception e) {
                }
            }
        }, pollingConfigBean.interval * 1000 < 10000 ?
                10 * 1000 : pollingConfigBean.interval * 1000);
    }

    /**
     * 执行push轮询配置
     */
    private void executePushPollingConfig(final String pushId) throws Exception {
        // Fetches the push config synchronously on the handler thread; a failed request throws to
        // the caller, whose catch ends the chain.
        PushPollingConfigBean pushPollingConfigBean = ProbeConfigApiManager.getInstance()
                .getProbeConfigApi()
                .getPushPollingConfig(pushId)
                .execute()
                .body();
        // When push polling is off, the stored id and state are cleared so the next start() takes
        // the normal path. The version resets to 0, and no next tick is posted.
        if (pushPollingConfigBean == null || !pushPollingConfigBean.pollingSwitch) {
            state = POLLING_NONE_STATE;
            // 存入本地
            HawkeyeUtils.getApplication()
                    .getSharedPreferences(SP_KEY, Context.MODE_PRIVATE)
                    .edit()
                    .putString(SP_PUSH_ID_KEY, "").putInt(SP_PUSH_STATE_KEY, POLLING_NONE_STATE).apply();
            ProbeTaskManager.getInstance().setVersion(0);
            return;
        }
        // 存入本地
        SharedPreferences sharedPreferences = HawkeyeUtils.getApplication()
                .getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        // Two separate asynchronous edits store the id and whatever state the caller set: PUSH
        // from onActive or onPush, or the restored value from start().
        sharedPreferences.edit().putString(SP_PUSH_ID_KEY, pushId).apply();
        sharedPreferences.edit().putInt(SP_PUSH_STATE_KEY, state).apply();

        if (pushPollingConfigBean.version != ProbeTaskManager.getInstance().getVersion()) {
            ProbeTaskManager.getInstance().setVersion(pushPollingConfigBean.version);
            for (ConfigBean configBean : pushPollingConfigBean.config) {
                if (!configBean.switchOn || configBean.probability <= 0) {
                    continue;
                }
                BaseMessage baseMessage = createMessage(configBean.name);
                if (baseMessage != null) {
                    baseMessage.version = pushPollingConfigBean.version;
                    baseMessage.delay = configBean.interval * 1000L;
                    baseMessage.ar = configBean.args;
                    baseMessage.t = configBean.id;
                    baseMessage.times = configBean.times;
                    baseMessage.probability = configBean.probability;
                    // Unlike normal polling, each task message carries the push id.
                    baseMessage.pushTaskId = pushId;
                    ProbeTaskManager.getInstance().sendMessage(baseMessage);
                }
            }
        }
        // Reposts regardless of state, so push polling continues until the server switches it off
        // or a request throws. An interval of 0 still waits 10000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    executePushPollingConfig(pushId);
                } catch (Exception e) {
                }
            }
        }, pushPollingConfigBean.interval * 1000 < 10000 ?
                10 * 1000 : pushPollingConfigBean.interval * 1000);
    }

    /**
     * When the location is known (area > 0), the request is filtered by area and carrier;
     * otherwise the unfiltered endpoint is used. Retrofit's body() is null for an unsuccessful
     * HTTP status.
     */
    private PollingConfigBean getPollingConfigBean() throws Exception {
        // 请求服务端
        int area = LocationList.getLocation();
        String operator = CommonUtils.getOperator();
        ProbeConfigApi configApi = ProbeConfigApiManager.getInstance()
                .getProbeConfigApi();
        PollingConfigBean pollingConfigBean = null;
        if (area > 0) {
            pollingConfigBean = configApi.getPollingConfig(area, operator)
                    .execute()
                    .body();
        } else {
            pollingConfigBean = configApi.getPollingConfig()
                    .execute()
                    .body();
        }
        ProbeLog.i("PollingConfigBean: " + pollingConfigBean);
        return pollingConfigBean;
    }


    /**
     * 获取任务数据
     */
    private ConfigData getConfigData() throws IOException {
        // 请求服务端
        int area = LocationList.getLocation();
        // Uses the same area/operator selection as getPollingConfigBean, but for the task list.
        String operator = CommonUtils.getOperator();
        ProbeConfigApi configApi = ProbeConfigApiManager.getInstance()
                .getProbeConfigApi();
        ConfigData configData = null;
        if (area > 0) {
            configData = configApi.getConfigData(area, operator)
                    .execute()
                    .body();
        } else {
            configData = configApi.getConfigData()
                    .execute()
                    .body();
        }
        return configData;
    }

    /**
     * 创建探测任务（工厂）
     */
    private BaseMessage createMessage(final String taskName) {
        // Maps server task names to message types: "curl" gives a speed test and "resolve" a DNS
        // lookup. Any other name returns null, which callers skip; a null name throws.
        if (taskName.equals("ping")) {
            return new PingMessage();
        } else if (taskName.equals("traceroute")) {
            return new TraceRouteMessage();
        } else if (taskName.equals("curl")) {
            return new SpeedMessage();
        } else if (taskName.equals("resolve")) {
            return new DNSMessage();
        }
        return null;
    }
}

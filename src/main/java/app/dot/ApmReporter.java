/*
 * Times performance stages and posts sampled dot events through DotManager. beginTracking creates
 * a StatsRecorder for a tag's action code only when the tag's rule is valid and a sampling draw
 * passes. It stores that recorder in a ten-entry LruCache keyed by the action code.
 * addEventToCache later marks the matching stage end and, when the ending rule is valid, turns the
 * recorder into a Dot, removes it and posts it. reportDotEvent skips the cache and posts a
 * one-shot dot after its own draw, and both paths share one lazily loaded sampling rate.
 */
package app.dot;

import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import app.logger.AppLog;
import app.player.util.MapUtils;
import app.stats.PrfRule;
import app.stats.StatsRecorder;
import app.util.AppInfoUtils;
import app.util.DeviceInfo;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.dot.Dot;

import jalbera.DotManager;
import jalbera.DotParams;

import java.util.Map;

/**
 * APM统计管理器
 */
public class ApmReporter {

    public static final String LOG_TAG = "apmlog";
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly built instance.
     */
    public volatile static ApmReporter instance;
    /**
     * Keyed by action code. LruCache counts each entry as one by default, so an eleventh recorder
     * evicts the least recently used one, which is then dropped without producing a dot.
     */
    public LruCache<String, StatsRecorder> cache = new LruCache<>(10);
    /**
     * A negative value means the rate is not loaded yet. shouldRandomReport replaces it with the
     * provider's rate clamped to 0..1, so after the first draw it is never negative again and the
     * provider is asked only once.
     */
    public float randomRate = -1;

    public static ApmReporter getInstance() {
        if (instance == null) {
            synchronized (ApmReporter.class) {
                if (instance == null) {
                    instance = new ApmReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Called only from addEventToCache while its lock is held. The recorder is removed even when
     * report() yields no Dot, so a finished recorder never lingers, and an empty room id is sent
     * as "0".
     */
    private void reportCachedDot(String key, String roomId) {
        if (TextUtils.isEmpty(key) || cache.get(key) == null) {
            return;
        }
        Dot dot = cache.get(key).report();
        cache.remove(key);
        if (dot == null) {
            return;
        }
        dot.setRid(TextUtils.isEmpty(roomId) ? "0" : roomId);
        AppLog.logInfoWithTag(LOG_TAG, "add dot ac:" + dot.getAc() + " rid:" + dot.getRid() + " ext:" + dot.getE());
        DotManager.getInstance().postDot(dot);
    }

    /**
     * 结束一项统计，不指定房间号
     */
    public void addEvent(String tag, String actionKey, String valueV, String corresponded) {
        // Passes a null rid, so any resulting dot carries room id "0".
        addEventToCache(tag, actionKey, valueV, null, corresponded);
    }

    /**
     * 结束缓存中对应的统计项，标签完成时上报
     *
     * @param tag       {@link PrfRule}
     * @param actionKey 需与开始统计时一致
     * @param rid       对应的房间号
     */
    public synchronized void addEventToCache(String tag, String actionKey, String valueV, String rid, String corresponded) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(actionKey)) {
            return;
        }
        // The end is ignored unless beginTracking stored a recorder under the same action code and
        // isPrimary accepts this actionKey. A sampled-out or evicted start therefore turns the end
        // into a no-op.
        PrfRule rule = new PrfRule(tag);
        String key = rule.getActionCode();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (cache.get(key) == null || !cache.get(key).isPrimary(key, actionKey)) {
            return;
        }
        cache.get(key).markEnd(rule.getPrfCode(), valueV, corresponded);
        // Only a valid rule triggers the report. Otherwise the end mark stays recorded and the
        // recorder waits in the cache for a later call.
        if (rule.isValid()) {
            reportCachedDot(key, rid);
        }
    }

    /**
     * 按采样率（0~1）决定是否上报
     */
    private boolean shouldRandomReport() {
        // If the provider is missing, the rate stays -1 and clamps to 0, which disables sampling.
        // A provider value of 1.5 would clamp to 1.
        if (randomRate < 0) {
            IModuleAppProvider moduleAppProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
            if (moduleAppProvider != null) {
                randomRate = moduleAppProvider.getApmReportRate();
            }
            if (randomRate < 0) {
                randomRate = 0;
            } else if (randomRate > 1) {
                randomRate = 1;
            }
        }
        // Math.random() returns a value in [0, 1). With a rate of 0.25 about one call in four
        // passes, a rate of 0 never passes and a rate of 1 always passes.
        return Math.random() < randomRate;
    }

    /**
     * 开始统计
     * <p>
     * 动态开关控制，不上报的不缓存
     */
    public synchronized void beginTracking(String tag, String actionKey) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(actionKey)) {
            return;
        }
        PrfRule rule = new PrfRule(tag);
        String key = rule.getActionCode();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A recorder with the same actionKey gets another start mark for this stage with no new
        // draw, so later stages of a sampled session are still recorded. A different actionKey
        // drops the old recorder unreported and starts over.
        if (cache.get(key) != null) {
            if (cache.get(key).isPrimary(key, actionKey)) {
                cache.get(key).markStart(rule.getPrfCode());
                return;
            }
            //键值对不一样,开始一次新的统计
            cache.remove(key);
        }
        // An invalid rule never gets a recorder, so its ends in addEventToCache are ignored.
        if (!rule.isValid()) {
            return;
        }
        // The draw happens once per tracked session. A losing draw caches nothing, which is what
        // makes the matching addEventToCache return early.
        boolean isRandomReport = shouldRandomReport();
        AppLog.logInfoWithTag(LOG_TAG, "tag:" + tag + " isRandomReport:" + isRandomReport);
        //未上报的事件直接跳过 不给记录了
        if (!isRandomReport) {
            return;
        }
        StatsRecorder recorder = new StatsRecorder(rule, actionKey);
        recorder.markStart(rule.getPrfCode());
        cache.put(key, recorder);
        AppLog.logInfoWithTag(LOG_TAG, "snapshot:" + cache.snapshot());
    }

    /**
     * 通用的简单统计项上报
     *
     * @param tag   行为标签 不能为空
     * @param extra 扩展数据
     */
    public void reportDot(String tag, String extra) {
        reportDotEvent(tag, null, extra);
    }

    /**
     * 通用的简单统计项上报
     *
     * @param dotTag dot标签，不能为空
     * @param rid    对应的房间号
     * @param extra  扩展数据
     */
    public void reportDotEvent(String dotTag, String rid, String extra) {
        // Here the draw comes before the tag is parsed, and each call draws independently. This
        // method is not synchronized, so it can run alongside the locked tracking methods.
        boolean isRandomReport = shouldRandomReport();
        AppLog.logInfoWithTag(LOG_TAG, "dotTag:" + dotTag + " isRandomReport:" + isRandomReport);
        //未上报的事件直接跳过 不给记录了
        if (!isRandomReport) {
            return;
        }
        PrfRule rule = new PrfRule(dotTag);
        String ac = rule.getActionCode();
        // A tag that yields no action code posts nothing.
        if (TextUtils.isEmpty(ac)) {
            return;
        }
        Dot dot = new Dot();
        dot.setAc(ac);
        dot.setRid(TextUtils.isEmpty(rid) ? "0" : rid);
        dot.setE(extra);
        AppLog.logInfoWithTag(LOG_TAG, "add dot ac:" + dot.getAc() + " rid:" + dot.getRid() + " ext:" + dot.getE());
        DotManager.getInstance().postDot(dot);
    }

    /**
     * 结束一项统计，不指定房间号和附加值
     */
    public void reportDotEventSimple(String rootTag, String tag, String valueV) {
        // rootTag is used as the tag and tag as the actionKey in addEventToCache.
        addEventToCache(rootTag, tag, valueV, null, null);
    }

    /**
     * Null yields null. Otherwise the result is the decimal hashCode, so an object whose hashCode
     * is 42 gives "42".
     */
    public static String hashOf(Object obj) {
        if (obj == null) {
            return null;
        }
        return String.valueOf(obj.hashCode());
    }

    /**
     * Works like hashOf with the suffix appended: hashCode 42 and suffix "_x" give "42_x". A null
     * suffix becomes "null" through string concatenation.
     */
    public static String hashOfWithSuffix(Object obj, String suffix) {
        if (obj == null) {
            return null;
        }
        return obj.hashCode() + suffix;
    }

    /**
     * 拼接播放线路、清晰度及各阶段耗时参数
     * s_type: smallPlayer 为 1，其它为 2
     */
    public static String buildRtmpParams(RoomRtmpInfo rtmpInfo, PlayerQoS playerQoS, boolean smallPlayer) {
        // Null info yields null, while a null playerQoS only leaves out the eight prf_pl_* timing
        // fields. MapUtils.of must return a mutable map, since later entries are added with put.
        if (rtmpInfo == null) {
            return null;
        }
        String hlt = rtmpInfo.rtmp_cdn;
        // The CDN name goes into both "line" and "service_t".
        Map<String, String> params = MapUtils.of("clar", rtmpInfo.getRateName(), "line", hlt);
        params.put("type", "cdn");
        params.put("service_t", hlt);
        if (playerQoS != null) {
            params.put("prf_pl_dns1_0", String.valueOf(playerQoS.mTimeDns1));
            params.put("prf_pl_dns2_0", String.valueOf(playerQoS.mTimeDns2));
            params.put("prf_pl_data_0", String.valueOf(playerQoS.mTimeData));
            params.put("prf_pl_connect1_0", String.valueOf(playerQoS.mTimeConnect1));
            params.put("prf_pl_request_302_0", String.valueOf(playerQoS.mTimeRequest302));
            params.put("prf_pl_connect2_0", String.valueOf(playerQoS.mTimeConnect2));
            params.put("prf_pl_frame_init_0", String.valueOf(playerQoS.mTimeFrameInit));
            params.put("prf_pl_render_0", String.valueOf(playerQoS.mTimeRender));
        }
        // The model and OS release come from app.device.DeviceInfo, not from the imported
        // app.util.DeviceInfo that buildAppInfo uses.
        params.put("pm", app.device.DeviceInfo.getModel());
        params.put("s_type", smallPlayer ? "1" : "2");
        params.put("ov", app.device.DeviceInfo.getRelease());
        return DotParams.toJsonIfNotEmpty(params);
    }

    /**
     * Builds "<deviceId>|v<versionName>", for example "abc|v1.2", and encodes it with
     * android.util.Base64 flag 2 (NO_WRAP) so the result has no line breaks. getBytes uses the
     * platform default charset.
     */
    public static String buildAppInfo() {
        String text = DeviceInfo.getDeviceId() + "|v" + AppInfoUtils.getVersionName();
        byte[] bytes = text.getBytes();
        return new String(Base64.encode(bytes, 2));
    }

}

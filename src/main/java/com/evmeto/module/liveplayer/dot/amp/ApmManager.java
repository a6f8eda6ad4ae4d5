/*
 * Samples and reports APM dots. updateAction opens a timed action when the sampling draw passes,
 * caching an Action keyed by action code together with its room id. Later tags for the same action
 * and room add performance codes. finishAction records values and, on a valid tag, builds one Dot,
 * removes the action from the cache and hands the Dot to ApmPointManager. reportDot sends a single
 * sampled Dot at once without touching the cache. Both paths share one sampling rate, loaded
 * lazily from the app provider; static helpers build hash strings, an encoded device string and
 * CDN timing JSON.
 */
package com.evmeto.module.liveplayer.dot.amp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.liveplayer.dot.amp.entity.Action;
import com.evmeto.module.liveplayer.dot.amp.entity.Constant;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.util.MapUtils;
import com.evmeto.sdk.dot.ApmPointManager;
import com.evmeto.sdk.dot.DYDotUtils;
import com.evmeto.sdk.dot.Dot;
import com.orhanobut.logger.MasterLog;

import java.util.Map;

/**
 * @description Apm 自主打点管理
 * 1.自主计算耗时，和区分同名 ActionCode
 * 2.对耗时打点进行抽样控制
 * 3.统一定义和管理 Code 命名
 */
public class ApmManager {

    private static final String LOG_TAG = "apmlog";

    private static volatile ApmManager instance;

    /**
     * Holds at most 10 open actions; opening an 11th evicts the least recently used, so a later
     * finishAction for the evicted one finds nothing and is ignored.
     */
    private LruCache<String, Action> actionCache = new LruCache<>(10);
    // 随机抽样上报打点的概率
    private float randomReportRate = -1;

    private ApmManager() {
    }

    public static ApmManager getInstance() {
        if (instance == null) {
            synchronized (ApmManager.class) {
                if (instance == null)
                    instance = new ApmManager();
            }
        }
        return instance;
    }

    // Action 打点：开始
    public synchronized void updateAction(final String tag, final String rid) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(rid)) {
            return;
        }
        Constant constant = new Constant(tag);
        String actionCode = constant.getActionCode();

        if (TextUtils.isEmpty(actionCode)) {
            return;
        }

        if (actionCache.get(actionCode) != null) {
            // 判断房间号是否改变
            if (actionCache.get(actionCode).isSameAction(actionCode, rid)) {
                Action action = actionCache.get(actionCode);
                String prfCode = constant.getPrfCode();
                action.recordPrf(prfCode);
                return;
            }

            // Action 还没结束就要开始新的，只能废弃旧的
            actionCache.remove(actionCode);
        }
        // A new action opens only for a valid tag that wins the draw; an invalid tag for a
        // different room just discards the old action.
        if (constant.isValid()) {
            boolean isRandomReport = shouldReport();
            MasterLog.infoWithTag(LOG_TAG, "tag:" + tag + " isRandomReport:" + isRandomReport);
            if (isRandomReport) {
                Action action = new Action(constant, rid);
                String prfCode = constant.getPrfCode();
                action.recordPrf(prfCode);
                actionCache.put(actionCode, action);
                MasterLog.infoWithTag(LOG_TAG, "snapshot:" + actionCache.snapshot());
            }
        }
    }

    // Action 打点：结束
    public void finishAction(final String tag, final String rid, final String value) {
        finishAction(tag, rid, value, null, null);
    }

    // Action 打点：结束
    public void finishAction(final String tag, final String rid, final String value, final String refActionCode) {
        finishAction(tag, rid, value, null, refActionCode);
    }

    /**
     * Returns quietly when no action is cached for the code or its room differs, so finishing an
     * action that lost the draw, was evicted or was already flushed has no effect.
     */
    public synchronized void finishAction(final String tag, final String rid, final String value, final String firstIp
            , final String refActionCode) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(rid)) {
            return;
        }

        Constant constant = new Constant(tag);
        String actionCode = constant.getActionCode();

        if (TextUtils.isEmpty(actionCode)) {
            return;
        }

        if (actionCache.get(actionCode) == null) {
            // 找不到对应的 Action 不处理
            return;
        } else {

            if (!actionCache.get(actionCode).isSameAction(actionCode, rid)) {
                return;
            }
        }

        // The value is recorded against this tag's performance code, with refActionCode passed
        // along to the Action.
        String prfCode = constant.getPrfCode();
        // 统计每一个耗时
        actionCache.get(actionCode).recordPrfValue(prfCode, value, refActionCode);

        // firstIp is passed as flushCachedAction's second argument and ends up as the dot's rid.
        if (constant.isValid()) {
            // 没结束之前都不会上报，先汇总数据，最后一个埋点才进行上报
            flushCachedAction(actionCode, firstIp);
        }
    }

    // 独立打点
    public void reportDot(String dotTag, String ext) {
        reportDot(dotTag, null, ext);
    }

    // 独立打点
    public void reportDot(String dotTag, String rid, String ext) {
        // 需要按照需要抽样上报
        boolean isRandomReport = shouldReport();
        MasterLog.infoWithTag(LOG_TAG, "dotTag:" + dotTag + " isRandomReport:" + isRandomReport);
        if (!isRandomReport) {
            return;
        }

        // Sampling happens before the tag is parsed, so a failed draw skips the parse; an empty
        // action code still sends nothing.
        Constant constant = new Constant(dotTag);
        String actionCode = constant.getActionCode();
        if (TextUtils.isEmpty(actionCode)) {
            return;
        }

        // An empty rid is sent as "0"; ext goes in unchanged.
        Dot dot = new Dot();
        dot.setAc(actionCode)
                .setRid(TextUtils.isEmpty(rid) ? "0" : rid)
                .setE(ext);
        MasterLog.infoWithTag(LOG_TAG, "add dot ac:" + dot.getAc() + " rid:" + dot.getRid() + " ext:" + dot.getE());
        ApmPointManager.getInstance().addDot(dot);
    }

    // 闭环 Action，开始上报并清除缓存
    private void flushCachedAction(String actionCode, String refActionCode) {
        if (TextUtils.isEmpty(actionCode) || actionCache.get(actionCode) == null) {
            return;
        }

        // buildDot runs before removal, and the action is removed even when buildDot returns null,
        // so a later finish for it finds nothing.
        Dot dot = actionCache.get(actionCode).buildDot();
        actionCache.remove(actionCode);

        if (dot != null) {
            // The second parameter, filled by finishAction with firstIp, becomes the rid, or "0"
            // when empty.
            dot.setRid(TextUtils.isEmpty(refActionCode) ? "0" : refActionCode);
            MasterLog.infoWithTag(LOG_TAG, "add dot ac:" + dot.getAc() + " rid:" + dot.getRid() + " ext:" + dot.getE());
            ApmPointManager.getInstance().addDot(dot);
        }
    }

    private boolean shouldReport() {
        // 初始化 randomReportRate
        if (randomReportRate < 0) {
            // The rate is loaded once. A missing provider leaves -1, which is clamped to 0 below.
            // Because 0 is not negative it is never re-read, so sampling stays off for this
            // instance.
            IModuleAppProvider provider = (IModuleAppProvider) DYRouter.getInstance().navigation(IModuleAppProvider
                    .class);

            if (provider != null) {
                randomReportRate = provider.getApmReportRate();
            }
            // Clamping example: 1.5 becomes 1 and -0.2 becomes 0.
            if (randomReportRate < 0) {
                randomReportRate = 0f;
            } else if (randomReportRate > 1) {
                randomReportRate = 1f;
            }
        }
        // Math.random() is in [0, 1), so rate 1 always reports, 0 never does, and 0.3 reports
        // about three calls in ten.
        return Math.random() < randomReportRate;
    }

    public static String getObjectHash(Object object) {
        if (object == null) {
            return null;
        }
        // Decimal hashCode text; a null object gives null.
        return String.valueOf(object.hashCode());
    }

    public static String getTaggedObjectHash(Object object, String tag) {
        if (object == null) {
            return null;
        }
        // E.g. hash 12345 with tag "_a" gives "12345_a".
        return object.hashCode() + tag;
    }

    public static String getEncodedUuidVersion() {
        String versionName = DYAppUtils.getVersionName();
        // Builds "<uuid>|v<version name>" and Base64-encodes it with NO_WRAP so the result has no
        // line breaks.
        String s = DYUUIDUtils.getUUID() + "|v" + versionName;
        byte[] infoBytes = s.getBytes();
        return new String(Base64.encode(infoBytes, Base64.NO_WRAP));
    }

    public static String buildCdnDot(RoomRtmpInfo roomRtmpInfo, PlayerQoS playerQoS, boolean isSuccess) {
        // Without room info no dot is built and null is returned.
        if (roomRtmpInfo == null) {
            return null;
        }
        String rtmpCdn = roomRtmpInfo.rtmp_cdn;
        Map<String, String> map = MapUtils.of("clar", roomRtmpInfo.getRateName(),
                "line", rtmpCdn);
        map.put("type", "cdn");
        map.put("service_t", rtmpCdn);
        // Timing fields are added only when QoS data is present; otherwise the map holds just the
        // line, rate name, device and result fields.
        if (playerQoS != null) {
            map.put("prf_pl_dns1_0", String.valueOf(playerQoS.mTimeDns1));
            map.put("prf_pl_dns2_0", String.valueOf(playerQoS.mTimeDns2));
            map.put("prf_pl_data_0", String.valueOf(playerQoS.mTimeData));
            map.put("prf_pl_connect1_0", String.valueOf(playerQoS.mTimeConnect1));
            map.put("prf_pl_request_302_0", String.valueOf(playerQoS.mTimeRequest302));
            map.put("prf_pl_connect2_0", String.valueOf(playerQoS.mTimeConnect2));
            map.put("prf_pl_frame_init_0", String.valueOf(playerQoS.mTimeFrameInit));
            map.put("prf_pl_render_0", String.valueOf(playerQoS.mTimeRender));
        }
        map.put("pm", DYDeviceUtils.getPhoneModel());
        // "1" marks a successful play and "2" a failed one.
        map.put("s_type", isSuccess ? "1" : "2");
        map.put("ov", DYDeviceUtils.getOsVersion());
        return DYDotUtils.toJsonIfNotEmpty(map);
    }

}

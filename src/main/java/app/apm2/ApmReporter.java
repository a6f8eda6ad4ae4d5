/*
 * Posts sampled event dots and crash reports through DotManager, using a sampling rate loaded once
 * from PointRandConfig. Immediate reports build a Dot straight from the action code of a
 * StatConfig. Timed reports start with collectDot, which starts a DotReporter and caches it under
 * that action code. updateCachedDotFull then ends the timing and, when the config is valid,
 * flushes and posts it. A reporter is only cached after the sampling draw passes, so later updates
 * for an unsampled tag find nothing and do nothing.
 */
package app.apm2;

import jalbera.DotEnvironment;
import jalbera.DotManager;
import app.logger.AppLog;
import stat.DotReporter;
import stat.ExceptionBean;
import stat.StatConfig;

import android.text.TextUtils;
import android.util.LruCache;

import com.evmeto.sdk.dot.Dot;

/**
 * APM reporter.
 * Handles dot reporting and crash reporting.
 * Supports both immediate and cached (timing) dot reporting modes.
 */
public class ApmReporter {

    public static final String logTag = "apmlog";
    public static final String crashAction = "msg_crash";

    public static volatile ApmReporter instance;
    public DotEnvironment infoProvider;
    /**
     * With capacity 10, at most ten timed reporters wait at once; adding more evicts the least
     * recently used, whose timing is then never posted.
     */
    public LruCache<String, DotReporter> dotCache = new LruCache<>(10);
    /**
     * -1 marks the rate as not loaded yet; shouldReport replaces it on first use and clamps it, so
     * it never returns to -1.
     */
    public float randomRate = -1f;

    /**
     * Double-checked locking on the volatile field lets threads share one instance without locking
     * after it is created.
     */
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

    // ---- Immediate dot reporting ----

    public void reportDotWithExt(String dotTag, String ext) {
        reportDot(dotTag, null, ext);
    }

    /**
     * The sampling draw is made on every call, so with a rate of 0.25 about one call in four posts
     * a dot.
     */
    public void reportDot(String dotTag, String rid, String ext) {
        boolean isRandomReport = shouldReport();
        AppLog.logInfoWithTag(logTag, "dotTag:" + dotTag + " isRandomReport:" + isRandomReport);
        if (!isRandomReport) {
            return;
        }

        StatConfig statConfig = new StatConfig(dotTag);
        // Tags whose StatConfig gives no action code are dropped without a log entry.
        if (TextUtils.isEmpty(statConfig.getActionCode())){
            return;
        }

        Dot dot = new Dot()
                .setAc(statConfig.getActionCode())
                .setRid(TextUtils.isEmpty(rid) ? "0" : rid)
                .setE(ext);

        AppLog.logInfoWithTag(logTag, "add dot ac:" + dot.getAc() + " rid:" + dot.getRid() + " ext:" + dot.getE());
        DotManager.getInstance().postDot(dot);
    }

    /**
     * Passes a null rid, so a flushed dot gets rid "0"; this does nothing unless collectDot
     * already cached a matching reporter.
     */
    public void reportDotWithRid(String statHash, String actionCode, String ext, String reportCode) {
        updateCachedDotFull(statHash, actionCode, ext, null, reportCode);
    }

    // ---- Cached dot reporting (timing support) ----

    public void updateCachedDot(String statHash, String actionCode, String dotData) {
        updateCachedDotFull(statHash, actionCode, dotData, null, null);
    }

    /**
     * Synchronized together with collectDot so that cache reads, puts and removals do not
     * interleave; there is no new sampling draw because that happened in collectDot.
     */
    public synchronized void updateCachedDotFull(String dotTag, String actionCode, String ext, String rid, String reportCode) {
        if (TextUtils.isEmpty(dotTag) || TextUtils.isEmpty(actionCode)) {
            return;
        }

        StatConfig statConfig = new StatConfig(dotTag);
        String hashKey = statConfig.getActionCode();
        if (TextUtils.isEmpty(hashKey)){
            return;
        }

        if (dotCache.get(hashKey)!=null && dotCache.get(hashKey).matches(hashKey,actionCode)){
            dotCache.get(hashKey).endTiming(statConfig.getPrfCode(), ext, reportCode);
            // If the config is invalid, timing is ended but the entry stays in the cache.
            if (statConfig.isValid()){
                flushCachedDot(hashKey, rid);
            }
        }
    }

    public synchronized void collectDot(String dotTag, String actionCode) {
        if (TextUtils.isEmpty(dotTag) || TextUtils.isEmpty(actionCode)){return;}
        StatConfig statConfig = new StatConfig(dotTag);
        String hashKey = statConfig.getActionCode();
        if (TextUtils.isEmpty(hashKey)){
            return;
        }

        // A cached reporter with a different actionCode is discarded and replaced; a matching one
        // just restarts timing, with no new sampling draw.
        if (dotCache.get(hashKey)!=null){
            if (dotCache.get(hashKey).matches(hashKey,actionCode)){
                dotCache.get(hashKey).startTiming(statConfig.getPrfCode());
                return;
            }else {
                dotCache.remove(hashKey);
            }
        }

        if (statConfig.isValid()){
            boolean isRandomReport = shouldReport();
            AppLog.logInfoWithTag(logTag, "tag:" + dotTag + " isRandomReport:" + isRandomReport);
            if (isRandomReport) {
                DotReporter dotReporter = new DotReporter(statConfig, actionCode, infoProvider);
                dotReporter.startTiming(statConfig.getPrfCode());
                dotCache.put(hashKey, dotReporter);
                AppLog.logInfoWithTag(logTag, "snapshot:" + dotCache.snapshot());
            }
        }
    }

    /**
     * Removes the entry whether or not buildReportIfReady returns a dot, so each reporter is
     * flushed at most once; a null result posts nothing.
     */
    private void flushCachedDot(String cachedTag, String extraInfo) {
        if (TextUtils.isEmpty(cachedTag)){return;}
        if (dotCache.get(cachedTag)==null){return;}

        Dot dotData = dotCache.get(cachedTag).buildReportIfReady();
        dotCache.remove(cachedTag);

        if (dotData != null) {
            String rid = extraInfo;
            if (TextUtils.isEmpty(rid)){
                rid = "0";
            }
            dotData.setRid(rid);

            AppLog.logInfoWithTag(logTag,
                    "add dot ac:" + dotData.getAc() + " rid:" + dotData.getRid() + " ext:" + dotData.getE());
            DotManager.getInstance().postDot(dotData);
        }
    }

    // ---- Crash reporting ----

    public void reportCrash(String exceptionType, String exceptionMsg) {
        boolean isRandomReport = shouldReport();
        AppLog.logInfoWithTag(logTag, "isRandomReport:" + isRandomReport);
        if (!isRandomReport) {
            return;
        }

        // infoProvider must be set through setInfoProvider before a sampled crash reaches this
        // line, or the call throws a NullPointerException.
        ExceptionBean exceptionBean = new ExceptionBean(exceptionType,
                exceptionMsg, infoProvider.getFlushIntervalMs());
        if (exceptionBean.isValid()) {
            Dot dot = new Dot()
                    .setAc(crashAction)
                    .setRid("0")
                    .setE(exceptionBean.toParams(infoProvider.getAccessKey()));
            DotManager.getInstance().postDot(dot);
        }
    }

    // ---- Sampling rate control ----

    private boolean shouldReport() {
        if (randomRate == -1f) {
            randomRate = PointRandConfig.getPointRand();
        }

        // Clamping keeps the rate in [0,1]: a stored 1.5 becomes 1 and every call reports; because
        // Math.random returns a value in [0,1), a rate of 0 never reports.
        if (randomRate < 0f) {
            randomRate = 0f;
        } else if (randomRate > 1f) {
            randomRate = 1f;
        }

        return Math.random() < randomRate;
    }

    // ---- Configuration ----

    public void setInfoProvider(DotEnvironment DotEnvironment) {
        this.infoProvider = DotEnvironment;
    }

    // ---- Utility ----

    /**
     * Returns the object's hash code as a string, or null for a null object.
     */
    public static String hashString(Object caller) {
        if (caller == null) {
            return null;
        }
        return String.valueOf(caller.hashCode());
    }

    /**
     * Generate a hash string with an additional suffix.
     */
    public static String hashWithSuffix(Object caller, String extra) {
        if (caller == null) {
            return null;
        }
        // For example, a hashCode of 42 with extra "_a" gives "42_a"; a null extra is appended as
        // "null".
        return caller.hashCode() + extra;
    }
}

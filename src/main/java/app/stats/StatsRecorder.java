/*
 * Collects step timings for one primary rule and one user and turns them into a Dot. markStart and
 * markEnd open and close PrfRecords keyed by prfCode, and markEnd also merges JSON extras. report
 * returns a Dot only when the rule's own record exists and meets the rule's interval. The Dot
 * carries the action code and a JSON string of the extras plus one duration per record. A rule
 * that fails isValid leaves the maps null, so every method then does nothing or returns null or
 * false.
 */
package app.stats;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.sdk.dot.Dot;

import java.util.HashMap;
import java.util.Map;

public class StatsRecorder {
    public PrfRule primaryRule;
    public String userId;
    public Map<String, PrfRecord> prfRecords;
    public Map<String, String> extras;
    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";

    public StatsRecorder(PrfRule rule, String uid) {
        if (rule != null && rule.isValid()) {
            primaryRule = rule;
            userId = uid;
            prfRecords = new HashMap<>();
            extras = new HashMap<>();
        }
    }

    private void mergeExtras(String json) {
        if (extras != null && !TextUtils.isEmpty(json)) {
            try {
                // Later merges overwrite keys that are already present; malformed JSON is logged
                // and skipped.
                Map<String, String> map = JSON.parseObject(json, Map.class);
                if (map != null) extras.putAll(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isReportable() {
        if (prfRecords == null || primaryRule == null) return false;
        // Example: with interval 500, a record timed at 300 ms is not reportable and one at 600 ms
        // is. An interval of 0 or less reports as soon as the primary record exists, even before
        // it has ended.
        return prfRecords.get(primaryRule.getPrfCode()) != null && (primaryRule.getInterval() <= 0 || prfRecords.get(primaryRule.getPrfCode()).getDuration() >= primaryRule.getInterval());
    }

    public void markStart(
            String prfCode) {
        if (prfRecords == null || TextUtils.isEmpty(prfCode)) return;
        // Restarting keeps the old endTime and status, so getDuration returns -1 until markEnd
        // runs again.
        if (prfRecords.get(prfCode) != null) {
            prfRecords.get(prfCode).start();
        } else {
            PrfRecord record = new PrfRecord(prfCode);
            record.start();
            prfRecords.put(prfCode, record);
        }
    }

    @Override
    public String toString() {
        return "{" + "pConstant='" + primaryRule + '\'' + ", uid='" + userId + '\'' + ", prfs='" + prfRecords + '\'' + ", exts='" + extras + '\'' + '}';
    }

    private Dot buildDot() {
        if (primaryRule != null && prfRecords != null && extras != null) {
            for (Map.Entry<String, PrfRecord> item : prfRecords.entrySet()) {
                PrfRecord record = item.getValue();
                if (record != null) {
                    // Each record adds an entry such as "load_200" → "350". These go into extras
                    // itself, so they remain there after report returns.
                    extras.put(record.getKey(), String.valueOf(record.getDuration()));
                }
            }
            IModuleAppProvider appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
            if (appProvider != null) {
                // "sd" is FLAG_OFF when the app provider reports ready and FLAG_ON otherwise; it
                // is left out if there is no provider.
                extras.put("sd", appProvider.isReady() ? FLAG_OFF : FLAG_ON);
            }
            String extStr = null;
            try {
                // If serialization fails, the Dot is still built, with a null extras string.
                extStr = JSON.toJSONString(extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Dot().setAc(primaryRule.getActionCode()).setE(extStr);
        }
        return null;
    }

    public void markEnd(
            String prfCode, String code, String ext) {
        // Extras are merged even when prfCode is unknown; the end stamp is set only on a record
        // that markStart created.
        mergeExtras(ext);
        if (prfRecords == null || TextUtils.isEmpty(prfCode) || prfRecords.get(prfCode) == null)
            return;
        prfRecords.get(prfCode).setStatus(code);
    }

    public Dot report() {
        return isReportable() ? buildDot() : null;
    }

    public boolean isPrimary(String code, String uid) {
        // Both values are compared with equals, so a null code or uid returns false.
        return primaryRule != null && code != null && code.equals(primaryRule.getActionCode()) && uid != null && uid.equals(userId);
    }

}

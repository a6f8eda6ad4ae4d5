/*
 * Collects timings for named performance records and turns them into one report event once the
 * configured record has finished. A caller starts a record, ends it with a status and optional
 * JSON extras, then asks for a report. The record and extras maps persist across calls, so extras
 * accumulate and a restarted record reuses its entry. If the config is missing or invalid, the
 * constructor leaves every field null, and every method then does nothing or returns null.
 */
package stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.dot.Dot;

import jalbera.DotEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DotReporter {

    public static final String FLAG_TRUE = "1";

    public static final String FLAG_FALSE = "0";

    public StatConfig config;
    
    public String uid;

    public Map<String, PerfRecord> profiles;

    public Map<String, String> extensions;

    public DotEnvironment deviceState;

    public DotReporter(StatConfig config, String uid, DotEnvironment deviceState) {
        if (config == null || !config.isValid()) return;

        this.config = config;
        this.uid = uid;
        this.deviceState = deviceState;

        this.profiles = new HashMap<>();
        this.extensions = new HashMap<>();
    }

    private void parseExtras(String extras) {
        if (extensions == null || TextUtils.isEmpty(extras)) return;

        try {
            // Keys from the JSON object overwrite earlier extras of the same name; unparseable
            // input is printed and ignored.
            Map map = JSON.parseObject(extras, Map.class);
            if (map != null) {
                extensions.putAll(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean shouldReport() {
        // Reporting needs the record named by the config, and with a positive interval its elapsed
        // time must reach that interval; for example, interval 500 and elapsed 320 give false.
        // Elapsed is -1 until the record is ended, so a positive interval also requires an ended
        // record.
        return profiles != null
                && config != null
                && profiles.get(config.getPrfCode()) != null
                && (config.getInterval() <= 0 || profiles.get(config.getPrfCode()).getElapsedTime() >= config.getInterval());
    }

    public void startTiming(String prid) {
        if (profiles == null || TextUtils.isEmpty(prid)) return;

        if ( profiles.get(prid) != null) {
            profiles.get(prid).start();
        } else {
            PerfRecord r = new PerfRecord(prid);
            r.start();
            profiles.put(prid, r);
        }
    }

    @Override
    public String toString() {
        return "{" +
                "pConstant='" + config + '\'' +
                ", uid='" + uid + '\'' +
                ", prfs='" + profiles + '\'' +
                ", exts='" + extensions + '\'' +
                '}';
    }

    private Dot buildDot() {

        if (config == null || profiles == null || extensions == null) return null;

        // add prfs to ext
        Iterator<Map.Entry<String, PerfRecord>> it = profiles.entrySet().iterator();
        while (it.hasNext()) {
            PerfRecord r = it.next().getValue();
            if (r != null) {
                // Each record's elapsed milliseconds go in under its prfCode_status key.
                extensions.put(r.getKey(), String.valueOf(r.getElapsedTime()));
            }
        }
        // Stores "1" when the device state is not enabled and "0" when it is.
        extensions.put("sd", this.deviceState.isEnabled() ? FLAG_FALSE : FLAG_TRUE);
        String e;
        try {
            e = JSON.toJSONString(extensions);
        } catch (Exception e1) {
            e1.printStackTrace();
            e = null;
        }
        return new Dot().setAc(config.getActionCode()).setE(e);
    }

    public void endTiming(String prid, String status, String exts) {
        // Extras are merged before the id checks, so they are kept even when prid is empty or
        // unknown.
        parseExtras(exts);

        if (profiles == null || TextUtils.isEmpty(prid)) return;

        if (profiles.get(prid) != null) {
            // Stamps the end time; an unknown id is ignored rather than creating a record.
            profiles.get(prid).setStatus(status);
        }
    }

    public Dot buildReportIfReady() {
        if (shouldReport()) {
            return buildDot();
        }
        return null;
    }

    public boolean matches(String ac, String uid) {
        return config != null
                && ac != null
                && ac.equals(config.getActionCode())
                && uid != null
                && uid.equals(this.uid);
    }
}

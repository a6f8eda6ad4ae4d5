package localserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The collectors and config hosts of logging, dots and APM: the log server (upload config, log and
 * attachment uploads, with its size limit), the key-dot collector and its blacklist, the tag-dot
 * counter, and Hawkeye's rules, probe-task config and collectors. What arrives is kept here (besides
 * server.received()) so answers and tests can read it.
 */
public class CoreLibsRoutes implements LocalServer.Routes {

    /** Log server: whether the client may upload on its own ("1") or only on request ("0"). */
    public static volatile String allowAutoUpload = "1";
    /** Log server: the largest log archive taken, in MB; a bigger one is refused with code 1003. */
    public static volatile int maxLogMb = 5;
    /** Key-dot blacklist: dot key ("ac.e.t") to rate (0 never sent, n about 1 in n). */
    public static final Map<String, Integer> blackList = new ConcurrentHashMap<>();
    /** The key dots (m=, json) and tag dots (multi=) received, in order. */
    public static final List<String> keyDotBatches = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> tagDotBatches = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> roomDotBatches = Collections.synchronizedList(new ArrayList<String>());
    /** The log archives received: their form fields (without the file). */
    public static final List<Map<String, String>> logUploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Hawkeye's collection rules as the APM config host hands them out. */
    public static final Map<String, Object> apmRules = new ConcurrentHashMap<>();

    static {
        apmRules.put("apm_switch", 1);
        apmRules.put("sample_rate", 100);
        apmRules.put("sample_upload_interval", 60);
        apmRules.put("upload_buffer_size", 30);
        apmRules.put("max_behavior_sample_cnt", 30);
        apmRules.put("gen_sample_on_event", 1000);
        apmRules.put("gen_sample_on_launch", 1000);
        apmRules.put("gen_sample_upload_interval", 60);
        apmRules.put("gen_sample_buffer_size", 20);
        apmRules.put("probe_upload_interval", 130);
        apmRules.put("stuck_time", 1000);
        for (String key : new String[]{"sample_white_list", "apm_debug_white_list", "passivity_probe_url",
                "gen_sample_white_list", "apm_white_list", "low_peak_hour", "cdn_node_header_name"}) {
            apmRules.put(key, "");
        }
    }

    @Override
    public void register(final LocalServer server) {
        // Log server (app/logupload): its own envelope keyed by "code".
        server.route("/japi/conf", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("allowAutoUpload", allowAutoUpload);
            data.put("fixedUpload", "0");
            return logAnswer(0, data);
        });
        server.route("/api/log", r -> {
            Map<String, String> fields = multipartFields(r.body);
            logUploads.add(fields);
            long size = parseLong(fields.get("fileSize"));
            if (size >= maxLogMb * 1024L * 1024L) {
                return logAnswer(1003, String.valueOf(maxLogMb));
            }
            return logAnswer(0, "");
        });
        server.route("/api/log/attach", r -> logAnswer(0, ""));

        // Key dots (dot.DotManager): batches posted as m=<json>, v=1.5; the blacklist as key -> rate.
        server.route("/fish3/app", r -> {
            keyDotBatches.add(r.form.get("m"));
            return "";
        });
        server.route("/black/list", r -> new LinkedHashMap<>(blackList));

        // Tag dots (evbevex.DotManager): multi=<payload>, v=2.0 on the counter.
        server.route("/deliver/fish2", r -> {
            tagDotBatches.add(r.form.get("multi"));
            return "";
        });

        // Live-room dots (jalbera.DotManager): multi=<payload>, v=2.0 on the APM perform URL.
        server.route("/deliver/perform", r -> {
            roomDotBatches.add(r.form.get("multi"));
            return "";
        });

        // Hawkeye: collection rules, no probe tasks, and the two collectors.
        server.route("/big/apm/front/config/report", r -> new LinkedHashMap<>(apmRules));
        server.route("/big/apm/front/config/report/task/info", r -> pollingOff());
        server.route("/venus/config/apm", r -> pollingOff());
        server.route("/big/apm/front/config/report/task", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("config", new ArrayList<Object>());
            return data;
        });
        server.route("/big/apm/front/config/report/task/post", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", "");
            return data;
        });
        server.route("/acp/collect", r -> "");
        server.route("/mapm/collect", r -> "");
    }

    private static Map<String, Object> pollingOff() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pollingSwitch", false);
        data.put("sample", 1);
        data.put("interval", 600);
        return data;
    }

    private static LocalServer.Raw logAnswer(int code, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", "");
        map.put("data", data);
        return LocalServer.Raw.json(JSON.toJSONString(map));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The text parts of a multipart/form-data body, by name (file parts are left out). */
    static Map<String, String> multipartFields(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body == null) {
            return fields;
        }
        for (String part : body.split("\r?\n--")) {
            int headerEnd = part.indexOf("\r\n\r\n");
            String header = headerEnd < 0 ? "" : part.substring(0, headerEnd);
            int nameAt = header.indexOf("name=\"");
            int nameEnd = nameAt < 0 ? -1 : header.indexOf('"', nameAt + 6);
            if (nameEnd < 0 || header.contains("filename=")) {
                continue;
            }
            String name = header.substring(nameAt + 6, nameEnd);
            String value = part.substring(headerEnd + 4);
            fields.put(name, value.endsWith("\r") ? value.substring(0, value.length() - 1) : value);
        }
        return fields;
    }
}

package account.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.util.Md5Utils;

/**
 * Signs the form fields of a passport request: adds "time" (seconds) and "sign", the MD5 of the
 * fields sorted by key as "k1=v1&k2=v2...". Empty values take no part in the sign; null ones are removed.
 */
public class RequestSigner {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sign(Map fields) {
        if (fields == null) {
            return;
        }
        fields.remove("sign");
        // unset fields are not sent (a form can't carry a null)
        fields.values().removeIf(java.util.Objects::isNull);
        fields.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        List<String> keys = new ArrayList<>();
        for (Object key : fields.keySet()) {
            keys.add(String.valueOf(key));
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            Object value = fields.get(key);
            if (value == null || String.valueOf(value).isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(value);
        }
        fields.put("sign", Md5Utils.md5(text.toString()));
    }
}

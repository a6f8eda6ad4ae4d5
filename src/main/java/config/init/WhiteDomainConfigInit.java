/*
 * Stores the raw domain-list config string under "h5_domain_list" in WebSpConfig, ignoring the
 * parsed value, and clears that store on clearConfig.
 */
package config.init;

import android.text.TextUtils;
import android.util.Log;

import com.evmeto.init.common.config.ConfigInit;

import app.config2.StaticConfigInit;
import web.WebSpConfig;

@ConfigInit(cacheData = false, initConfigKey = "flow_h5_token_domain")
public class WhiteDomainConfigInit extends StaticConfigInit<String> {

    public final static String TAG = "WhiteDomainListConfigInit";

    @Override
    public void clearConfig() {
        new WebSpConfig().clear();
    }

    @Override
    public void cacheDataToLocal(String domainList, String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("Kestrel")
                .append(" cacheDataToLocal data :").append(data);
        Log.i(TAG, builder.toString());
        // Empty data is logged but not written, so any earlier domain list stays in place.
        if (!TextUtils.isEmpty(data)) {
            new WebSpConfig().putString(
                    "h5_domain_list", data);
        }
    }
}

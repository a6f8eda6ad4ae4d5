package dot;

import com.evmeto.sdk.dot2.Dot;

import java.util.List;

import app.dot.cache.DotCacheRule;
import okhttp3.OkHttpClient;

/**
 * What the key-based dots take from the app: the identity and time stamped on each dot, where dots
 * and the blacklist come from and go to, and the client that sends them.
 */
public interface DotConfig {

    /** Where the key-to-rate blacklist is fetched from. */
    String getDotUrl();

    String getDeviceId();

    long getServerTimeMillis();

    String getVersionTag();

    String getUserId();

    List<DotCacheRule> getCacheRules();

    /** Where batches of dots are posted. */
    String getServerUrl();

    OkHttpClient getOkHttpClient();

    void log(String tag, String message);

    /** Last look at a dot before it is queued; null drops it. */
    Dot processDot(Dot dot);
}

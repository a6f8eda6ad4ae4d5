/*
 * Decides whether a tracking dot is sent, using a blacklist map from dot key to sampling rate. The
 * map is fetched from the configured dot URL a few seconds after each background notification,
 * parsed into memory and saved in a KVStore. checkBlackList reads the in-memory map, loads the
 * saved copy when the map is still null, and lets a dot through unless its key is listed.
 */
package dot;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.dot2.Dot;

import app.util.KVStore;
import net.jalvovia.HttpClientHelper;
import net.jalvovia.JsonCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DotBlacklistFilter implements LifecycleListener {

    public static final String TAG = "DYPointManager";
    public static final String KEY_BLACK_LIST = "black_list";

    /**
     * Milliseconds passed to postDelayed before each blacklist request.
     */
    public static final int DELAY_MS = 5000;
    public static final int MAX_DELAY_MS = 10000;

    /**
     * Volatile so that a map replaced inside the request callback is seen by threads calling
     * checkBlackList.
     */
    public volatile Map<String, Object> blackList;

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructed this filter.
     */
    public Handler handler = new Handler();

    public DotConfig dotConfig;

    public DotBlacklistFilter(DotConfig config) {
        dotConfig = config;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        // Each background notification posts its own delayed fetch, so repeated notifications
        // within the delay each send a request.
        scheduleBlackListFetch(DELAY_MS);
    }

    @Override
    public void onRelease() {

    }

    private void scheduleBlackListFetch(final int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JsonCallback callback = new JsonCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            dotConfig.log(DotManager.TAG, "request blacklist onSuccess: " + json);
                            // The whole response replaces the map. If parsing throws, the
                            // exception is caught before the KVStore write, so both the map and
                            // the saved copy keep their previous values.
                            blackList = JSON.parseObject(json).getInnerMap();
                            KVStore.create(TAG).putString(KEY_BLACK_LIST, json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        dotConfig.log(DotManager.TAG, "request blacklist onFailure: " + code + ", msg:" + msg);
                    }
                };
                HttpClientHelper.get(dotConfig.getDotUrl(), callback);
            }
        }, delay);
    }

    /**
     * Returns true when the dot should be sent. A listed key with rate 0 is always dropped, and a
     * positive rate n passes with probability 1 in n; for example, rate 4 sends about one dot in
     * four. Unlisted keys pass, and so does any exception, such as a non-numeric or negative rate.
     */
    public boolean checkBlackList(Dot dot) {
        try {
            if (blackList == null) {
                // On first use the map is loaded from the saved response. If nothing is saved, an
                // empty map is installed and this dot passes.
                String blackListStr = KVStore.create(TAG).getStringValue(KEY_BLACK_LIST);
                if (TextUtils.isEmpty(blackListStr)) {
                    blackList = new HashMap<>();
                    return true;
                } else {
                    blackList = JSON.parseObject(blackListStr).getInnerMap();
                }
            }
            Set<Map.Entry<String, Object>> set = blackList.entrySet();
            // A linear scan compares each key with the dot's key, and the matching entry decides
            // the result.
            for(Map.Entry entry : set) {
                if(((String)entry.getKey()).equals(dot.getKey())) {
                    int rate = Integer.parseInt(entry.getValue().toString());
                    if (rate == 0) {
                        return false;
                    } else {
                        return new Random().nextInt(rate) == 0;
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

}

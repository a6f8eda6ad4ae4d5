package dot;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.dot2.Dot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dot.cache.DotCacheFilter;
import app.util.KVStore;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs on DotManager's dispatch thread. Keeps the dots in memory and posts them in batches of at most
 * 30 to the config's server URL, one batch in flight at a time; a failed batch goes back to the
 * front of the queue. The pending dots are saved when the app goes to the background and read back
 * when it returns in a new process.
 */
public class EventSink {

    private static final int MAX_CACHE_SIZE = 100;
    private static final String CACHE_KEY = "new_dot_cache";
    public static final int BATCH_SIZE = 30;

    public final DotConfig config;
    public final DotBlacklistFilter blacklist;
    public final DotCacheFilter cacheFilter;
    public final List<Dot> pending = Collections.synchronizedList(new ArrayList<Dot>());
    public volatile boolean uploading;
    // the last dot of event type 1 or 2, whose action a dot with flag 4 carries as pac
    private Dot lastDot;
    // set when this process saved the pending dots, which then are still in memory or sent
    private boolean saved;

    public EventSink(DotConfig config, DotBlacklistFilter blacklist) {
        this.config = config;
        this.blacklist = blacklist;
        this.cacheFilter = new DotCacheFilter(config);
    }

    /** A dot the blacklist may drop. */
    public void handleTrack(Dot dot) {
        if (blacklist == null || blacklist.checkBlackList(dot)) {
            handleTrackUnfiltered(dot);
        }
    }

    public void handleTrackUnfiltered(Dot dot) {
        dot = config.processDot(dot);
        if (dot == null || cacheFilter.handleDot(this, dot)) {
            return;
        }
        if ((dot.t & Dot.DotFlags.FLAG_4) == Dot.DotFlags.FLAG_4) {
            dot.pac = lastDot == null ? null : lastDot.ac;
        }
        if (dot.e == 1 || dot.e == 2) {
            lastDot = dot;
        }
        pending.add(dot);
        if (pending.size() >= BATCH_SIZE) {
            flush(false);
        }
    }

    /** The periodic flush: sends what is pending even when it is less than a batch. */
    public void handleForeground() {
        flush(true);
    }

    /** The app came back: the dots an earlier process saved are queued again. */
    public void handleBackground() {
        if (saved) {
            saved = false;
            KVStore.create(DotManager.TAG).putString(CACHE_KEY, "");
            return;
        }
        List<Dot> dots = readCache();
        if (dots != null && !dots.isEmpty()) {
            pending.addAll(0, dots);
            KVStore.create(DotManager.TAG).putString(CACHE_KEY, "");
            if (pending.size() >= BATCH_SIZE) {
                flush(false);
            }
        }
    }

    /** The app went to the background: what is pending is saved (unless there are too many). */
    public void handleRelease() {
        synchronized (pending) {
            if (pending.size() > MAX_CACHE_SIZE) {
                return;
            }
            KVStore.create(DotManager.TAG).putString(CACHE_KEY, pending.isEmpty() ? "" : JSON.toJSONString(pending));
            saved = true;
        }
    }

    /** Posts one dot at once to the given URL (a cache rule's channel). */
    public void send(Dot dot, String url) {
        List<Dot> one = new ArrayList<>();
        one.add(dot);
        post(url, one, null);
    }

    private void flush(boolean all) {
        if (uploading) {
            return;
        }
        final List<Dot> batch = new ArrayList<>();
        synchronized (pending) {
            if (pending.isEmpty() || (!all && pending.size() < BATCH_SIZE)) {
                return;
            }
            batch.addAll(pending.subList(0, Math.min(BATCH_SIZE, pending.size())));
            pending.subList(0, batch.size()).clear();
        }
        uploading = true;
        post(config.getServerUrl(), batch, batch);
    }

    private void post(String url, List<Dot> dots, final List<Dot> batch) {
        if (TextUtils.isEmpty(url)) {
            uploading = false;
            if (batch != null) {
                pending.addAll(0, batch);
            }
            return;
        }
        final String json = JSON.toJSONString(dots);
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("m", json).add("v", "1.5").build()).build();
        config.log(DotManager.TAG, "start upload: " + json);
        DotManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.log(DotManager.TAG, "upload onFailure: " + e.getMessage());
                done(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                config.log(DotManager.TAG, "upload " + (response.isSuccessful() ? "success: " : "onFailure: " + response.code() + " ") + json);
                done(response.isSuccessful());
            }

            private void done(boolean ok) {
                if (batch == null) {
                    return;
                }
                if (!ok) {
                    pending.addAll(0, batch);
                }
                uploading = false;
                if (ok && pending.size() >= BATCH_SIZE) {
                    flush(false);
                }
            }
        });
    }

    private List<Dot> readCache() {
        String data = KVStore.create(DotManager.TAG).getStringValue(CACHE_KEY);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseArray(data, Dot.class);
        } catch (Exception e) {
            return null;
        }
    }
}

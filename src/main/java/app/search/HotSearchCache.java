/*
 * Keeps a process-wide list of today's hot search terms and hands them out one at a time in a
 * loop. refresh first tries the copy saved in ConfigStore, and uses it only when it was written
 * less than 30 minutes ago and is non-empty. Otherwise it requests 10 terms from SearchApi, keeps
 * them, and saves them on an io thread as a comma-joined string with a timestamp. nextItem walks
 * the list with the index field and wraps back to the first term after the last.
 */
package app.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import store.ConfigStore;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import search3.SearchApi;
import rxutil.SimpleSubscriber;

public class HotSearchCache {
    public static HotSearchCache instance;

    public List<String> items;
    /**
     * -1 means no term has been handed out yet; setItems moves it to 0 on the first non-empty
     * list.
     */
    public int index = -1;

    public static final String PREF_NAME = "hot_search";
    public static final String CACHE_KEY = "search_intro_today_hot_cache";
    public static final String CACHE_TIME_KEY = "search_intro_today_hot_cache_time";
    /**
     * 1,800,000 ms, that is 30 minutes.
     */
    public static final long CACHE_DURATION = 1800_000L;

    public static HotSearchCache getInstance() {
        if (instance == null) {
            instance = new HotSearchCache();
        }
        return instance;
    }

    public void refresh() {
        final ConfigStore cache = new ConfigStore(PREF_NAME);
        long time = cache.getLong(CACHE_TIME_KEY);
        // A stored time of -1 is taken as no saved copy; an expired or empty copy falls through to
        // the network request.
        if (time != -1 && (System.currentTimeMillis() - time < CACHE_DURATION)) {
            // cache not expired
            List<String> cached = loadCached();
            if (cached != null && cached.size() > 0) {
                setItems(cached);
                return;
            }
        }
        final SimpleSubscriber<List<String>> callback = new SimpleSubscriber<List<String>>() {
            @Override
            public void onNext(List<String> stringsIn) {
                setItems(stringsIn);
                saveToCache(stringsIn);
            }

            // A failed request keeps whatever terms are already held.
            @Override
            public void onFailure(int code, String msg, Throwable t) {

            }
        };
        final SearchApi api = ServiceFactory.createService(SearchApi.class);
        api.getTodayTopData(ApiConfig.API_URL, "10").subscribe(callback);
    }

    private void saveToCache(List<String> strings) {
        Observable
                .just(strings)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        // Each term is followed by a comma, so [a, b] is stored as a,b, and the
                        // split in loadCached drops the trailing empty piece and returns [a, b].
                        final StringBuilder builder = new StringBuilder();
                        for (String s : strings)
                            builder.append(s)
                                    .append(",");
                        final ConfigStore cache = new ConfigStore(PREF_NAME);
                        cache.putString(CACHE_KEY, builder.toString());
                        cache.putLong(CACHE_TIME_KEY, System.currentTimeMillis());
                    }
                });
    }

    private List<String> loadCached() {
        final ConfigStore cache = new ConfigStore(PREF_NAME);
        final String raw = cache.getString(CACHE_KEY);
        if (!TextUtils.isEmpty(raw)) {
            // Arrays.asList gives a fixed-size list backed by the split array.
            return Arrays.asList(raw.split(","));
        } else {
            return new ArrayList<>();
        }
    }

    public String nextItem() {
        if (items == null) return "";
        // With 3 terms and index 2, the next call moves to 3, wraps to 0 and returns the first
        // term.
        index++;
        if (index >= items.size()) index = 0;
        return currentItem();
    }

    private String currentItem() {
        if (items == null || items.size() <= 0) return "";
        if (index >= items.size()) {
            index = 0;
        }
        return items.get(index);
    }

    private void setItems(List<String> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        // Only the first list moves index off -1; later lists keep the current position.
        if (index == -1) nextItem();
    }
}

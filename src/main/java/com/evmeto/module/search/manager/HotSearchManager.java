/*
 * Keeps a rotating list of today's hot search words in one shared instance obtained through
 * getInstance. loadHotSearch reuses words cached in preferences if they were saved less than 30
 * minutes ago. Otherwise it requests ten words through getTodayTopData, then both installs and
 * caches them. nextHotWord cycles through the installed list and wraps back to the start,
 * returning an empty string until any list has arrived.
 */
package com.evmeto.module.search.manager;

import android.text.TextUtils;

import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.douyu.misc.helper.SpHelper;

/**
 * 热门搜索词汇管理器
 */
public class HotSearchManager {
    private final static String PREF_NAME = "hot_search";
    /**
     * 缓存键值
     */
    public final static String CACHE_KEY = "search_intro_today_hot_cache";
    /**
     * 缓存时间键值
     */
    public final static String CACHE_TIME_KEY = "search_intro_today_hot_cache_time";
    /**
     * 30 分钟
     */
    private final static long CACHE_TTL_MS = 30 * 60 * 1000;


    private static HotSearchManager instance;
    /** 今日热搜词汇 */
    private List<String> hotWords;
    /** 今日热搜词汇当前位置 */
    private int wordIndex = -1;

    private HotSearchManager() {
    }

    public static HotSearchManager getInstance() {
        if (instance == null) {
            instance = new HotSearchManager();
        }
        return instance;
    }

    /**
     * 加载今日热搜列表
     */
    public void loadHotSearch() {
        SpHelper preference = new SpHelper(PREF_NAME);
        //判断是否需要重新获取
        long cacheTime = preference.getLong(CACHE_TIME_KEY);
        // The cache counts as fresh only when the stored time isn't -1 and is less than
        // CACHE_TTL_MS old. For example, words saved 10 minutes ago give 600000 < 1800000, so the
        // cached words are used.
        if (cacheTime != -1 && System.currentTimeMillis() - cacheTime < CACHE_TTL_MS) {
            List<String> words = readCache();
            // An empty cached string yields an empty list, so control falls through to the network
            // fetch below.
            if (words != null && words.size() > 0) {
                setHotWords(words);
                return;
            }
        }
        ServiceGenerator.create(ApiSearch.class).getTodayTopData(DYHostAPI.videoApiHost, "10")//每次取10个保存下来
                .subscribe(new APISubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> strings) {
                        handleFetchedWords(strings);
                    }

                    public void handleFetchedWords(List<String> words) {
                        setHotWords(words);
                        //保存
                        saveCache(words);
                    }

                    // On failure the current words and index stay as they were, and nothing is
                    // cached.
                    @Override
                    protected void handleError(int code, String msg, Throwable error) {

                    }
                });

    }

    /**
     * 设置当前今日热搜列表
     */
    private void setHotWords(List<String> words) {
        if (words == null || words.size() == 0) return;
        // wordIndex is not reset here, so a later list continues from the previous position.
        // nextHotWord wraps the index if it now runs past the end.
        this.hotWords = words;
        //默认显示在第一个
        if (wordIndex == -1) {
            nextHotWord();
        }
    }

    /**
     * 保存今日热搜缓存
     */
    private void saveCache(final List<String> words) {
        Observable.just(words)
                .subscribeOn(Schedulers.io()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> list) {
                writeCache(list);
            }

            public void writeCache(List<String> list) {
                StringBuilder builder = new StringBuilder();
                // Each word is followed by a comma, so ["a","b"] is stored as "a,b,".
                for (String word : list) {
                    builder.append(word);
                    builder.append(",");
                }
                SpHelper preference = new SpHelper(PREF_NAME);
                preference.putString(CACHE_KEY, builder.toString());
                preference.putLong(CACHE_TIME_KEY, System.currentTimeMillis());
            }
        });
    }

    /**
     * 读取今日热搜缓存
     *
     * @return 缓存的关键词，无缓存时为空列表
     */
    private List<String> readCache() {
        SpHelper preference = new SpHelper(PREF_NAME);
        // 读取并返回
        String word = preference.getString(CACHE_KEY);
        if (TextUtils.isEmpty(word)) return new ArrayList<>();
        // String.split drops the trailing empty piece, so "a,b," reads back as ["a","b"], in a
        // fixed-size list from Arrays.asList.
        return Arrays.asList(word.split(","));
    }


    /**
     * 获取下一个当前字符
     */
    public String nextHotWord() {
        if (hotWords == null) {
            return "";
        }
        // For example, with 3 words and wordIndex 2, the increment gives 3, which wraps to 0, so
        // the first word comes next.
        wordIndex++;
        if (wordIndex >= hotWords.size()) {
            wordIndex = 0;
        }
        return currentHotWord();
    }

    /**
     * 获取当前热搜字符
     */
    private String currentHotWord() {
        if (hotWords != null && hotWords.size() > 0) {
            if (wordIndex >= hotWords.size()) {
                wordIndex = 0;
            }
            return hotWords.get(wordIndex);
        }
        return "";
    }

}

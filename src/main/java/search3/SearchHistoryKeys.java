/*
 * Search history keys for the store and the cache; both hold the same string.
 */
package search3;

public class SearchHistoryKeys {

    public static final class HistoryStoreKey {
        public final static String HISTORY_KEY = "search_history";
    }

    public static final class HistoryCacheKey {
        public final static String HISTORY_KEY = "search_history";
    }
}

/*
 * Decides whether a slot is due for a check by comparing the time since that slot's last poll with
 * a stored interval, six hours by default.
 */
package app.core;

public final class SimCacheChecker {
    
    public static boolean isCheckDue(int slotIndex) {
        try {
            CacheServiceKey cache = ServiceLocator.getService(CacheServiceKey.class);
            PreferenceBackend prefs = cache.getPrefs();
            long lastPollTime = prefs.getLong("sp_c_lpt" + slotIndex, 0L);
            long interval = cache.getPrefs().getLong("sp_c_p_i", 21600000L);
            // With the default interval and a slot that was never polled, lastPollTime is 0, so
            // the difference is the current epoch time and the check is due; any error answers
            // false.
            if (System.currentTimeMillis() - lastPollTime > interval) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }
}

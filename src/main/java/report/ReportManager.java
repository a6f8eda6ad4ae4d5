package report;

import dot.DotManager;

/**
 * Reports an event key (such as the home header's rank click) through the event dot manager.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String key) {
        DotManager.getInstance().trackEvent(key);
    }
}

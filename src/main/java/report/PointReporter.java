package report;

import evbevex.DotManager;

/**
 * Reports a "tag|page" dot (such as a room widget's close click) through the tag-dot manager.
 */
public class PointReporter {

    private static final PointReporter INSTANCE = new PointReporter();

    public static PointReporter getInstance() {
        return INSTANCE;
    }

    public void postReport(String tag) {
        DotManager.getInstance().postReport(tag);
    }
}

package report;

import evbevex.DotManager;

/**
 * Reports a "tag|page" dot with its data (such as the search screen's search click) through the
 * tag-dot manager.
 */
public class DotReporter {

    private static final DotReporter INSTANCE = new DotReporter();

    public static DotReporter getInstance() {
        return INSTANCE;
    }

    public void postReportWithData(String tag, String data) {
        DotManager.getInstance().postReportWithData(tag, data);
    }
}

package track;

import dot.DotManager;

/**
 * Reports that a page was shown, under the page's event key, through the event dot manager.
 */
public class PageTracker {

    private static final PageTracker INSTANCE = new PageTracker();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void track(String pageKey) {
        DotManager.getInstance().trackEvent(pageKey);
    }
}

// Stand-in for the third-party ad measurement SDK (MMA/Miaozhen) the ads hand click and exposure tracking URLs to;
// no measurement service is reached: the calls are counted and dropped.
package tracker;

import android.view.View;

public class ThirdPartyTracker {
    private static final ThirdPartyTracker INSTANCE = new ThirdPartyTracker();

    public int clicks;
    public int exposures;

    public static ThirdPartyTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(String url) {
        clicks++;
    }

    public void trackExpose(String url, View view) {
        exposures++;
    }
}

package v2;

import android.content.Context;

import ad.AdManager;

/**
 * Whether ads are on and the context ad views are made with; release forgets which ads were shown.
 */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    private boolean enabled;
    private Context context;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void init(Context context, String appKey) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void release() {
        AdManager.shownAdIds = null;
    }
}

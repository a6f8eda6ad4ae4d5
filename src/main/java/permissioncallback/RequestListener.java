package permissioncallback;

import android.app.Activity;

/**
 * Told when the system permission dialog is shown and when the requesting screen closes.
 */
public interface RequestListener {
    void onRequestStarted(Activity activity);

    void onRequestFinished();
}

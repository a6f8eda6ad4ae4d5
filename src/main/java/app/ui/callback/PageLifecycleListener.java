/*
 * Callback for page show, hide, back press and configuration changes.
 */
package app.ui.callback;

import android.content.res.Configuration;

public interface PageLifecycleListener extends BaseCallback{
    void onShow();
    void onHide();
    boolean  onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
}

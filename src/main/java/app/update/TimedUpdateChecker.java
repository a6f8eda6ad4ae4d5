/*
 * Restricts the non-forced update dialog to once per calendar day by storing the show time in
 * ConfigStore and comparing it with the current time.
 */
package app.update;

import androidx.fragment.app.FragmentActivity;

import store.ConfigStore;

import com.evmeto.lib.utils.DYDateUtils;

public class TimedUpdateChecker extends UpdateChecker {

    public final static String KEY_DIALOG_SHOW_TIME = "key_update_dialog_show_time";

    public ConfigStore prefs;

    public TimedUpdateChecker(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void recordShown() {
        if (prefs == null) {
            prefs = new ConfigStore();
        }
        prefs.putLong(KEY_DIALOG_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * A visible dialog blocks even a forced update, and a forced update then skips the daily
     * limit.
     */
    @Override
    public boolean canShowDialog() {

        if (isDialogShowing()) {
            // showing
            return false;
        }
        if (this.forceUpdate) {
            return true;
        }

        if (prefs == null) {
            prefs = new ConfigStore();
        }
        long currentTime = System.currentTimeMillis();
        long recordedTime = prefs.getLong(KEY_DIALOG_SHOW_TIME, -1L);
        // With no stored time, as on a first run, the dialog is allowed.
        if (recordedTime == -1) {
            return true;
        }

        // For example, shown at 09:00 and checked at 18:00 the same day: the listener is told and
        // false is returned.
        if (DYDateUtils.isSameDay(currentTime, recordedTime)) {
            if (listener != null) {
                listener.notifyData();
            }

        }

        // 每天只展示一次
        return !DYDateUtils.isSameDay(currentTime, recordedTime);
    }
}

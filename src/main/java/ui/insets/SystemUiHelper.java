/*
 * Attaches window-insets and system-UI-visibility listeners to an activity's decor view and
 * removes them again. Both listeners log the change and forward the new state to
 * DYNavigationBarUtils. The helper keeps no per-activity state: setListeners replaces any
 * listeners already on the decor view, and clearListeners sets both back to null.
 * describeSystemUiFlags renders a visibility bitmask as readable lines for those logs.
 */
package ui.insets;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.evmeto.lib.utils.systemui.DYNavigationBarUtils;

import app.util.ActivityUtils;

import app.logger.AppLog;

public class SystemUiHelper {

    public static final String TAG = "";

    public View.OnApplyWindowInsetsListener applyWindowInsetsListener;

    public static String getTag() {
        return TAG;
    }

    /**
     * Resolves the Activity from the context. A NullPointerException raised while reaching the
     * window or decor view is caught and printed, not propagated.
     */
    public static void clearListeners(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        try {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is final so both anonymous listeners can capture it. Calling this again on the
     * same activity replaces the previous pair of listeners.
     */
    public static void setListeners(final Context context) {
        final Activity activity = ActivityUtils.getActivity(context);

        View.OnApplyWindowInsetsListener insetsListener = new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                AppLog.logInfoWithTag(getTag(), "onApplyWindowInsets: " + insets.toString());
                // The helper receives the raw insets first. setImmersive is then called with the
                // decor view's current system UI visibility, read at the moment the insets arrive.
                DYNavigationBarUtils.onApplyWindowInsets(v, insets);
                DYNavigationBarUtils.setImmersive(activity.getWindow().getDecorView()
                        .getSystemUiVisibility());
                // A custom listener replaces the view's own inset handling. Returning
                // v.onApplyWindowInsets keeps that default handling and returns whatever insets it
                // leaves.
                return v.onApplyWindowInsets(insets);
            }
        };
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(insetsListener);

        View.OnSystemUiVisibilityChangeListener systemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                AppLog.logInfoWithTag(getTag(), "onSystemUiVisibilityChange: " + describeSystemUiFlags(visibility));
                // The visibility value from the callback goes straight to setImmersive, the same
                // call the insets listener makes with the decor view's flags.
                DYNavigationBarUtils.setImmersive(visibility);
            }
        };
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(systemUiVisibilityChangeListener);
    }

    /**
     * Writes one "NAME: true/false" line per flag, each line ending in the platform line
     * separator. For example, flags equal to SYSTEM_UI_FLAG_FULLSCREEN |
     * SYSTEM_UI_FLAG_LAYOUT_STABLE print true on exactly those two lines and false on the rest.
     */
    public static CharSequence describeSystemUiFlags(int flags) {
        StringBuilder flagString = new StringBuilder();
        flagString.append("SYSTEM_UI_FLAG_LOW_PROFILE: ")
                .append(((flags & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_HIDE_NAVIGATION: ")
                .append(((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_FULLSCREEN: ")
                .append(((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_LAYOUT_STABLE: ")
                .append(((flags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION: ")
                .append(((flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: ")
                .append(((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_IMMERSIVE: ")
                .append(((flags & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0))
                .append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_IMMERSIVE_STICKY: ")
                .append(((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0))
                .append(System.lineSeparator());
        // The light-status-bar flag exists only from API 23 (M), so it is listed only on those
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flagString.append("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR: ")
                    .append(((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0))
                    .append(System.lineSeparator());
        }
        // The light-navigation-bar flag exists only from API 26 (O), so it is listed only on those
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flagString.append("SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR: ")
                    .append(((flags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0))
                    .append(System.lineSeparator());
        }

        return flagString;
    }
}

package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /** The activity behind a context (through its wrappers), or null. */
    public static Activity getActivity(Context context) {
        return KeyboardUtils.getActivityFromContext(context);
    }

    /** The activity a view is shown in, or null. */
    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }
}

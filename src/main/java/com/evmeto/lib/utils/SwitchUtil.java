/*
 * Starts activities from an activity or a fragment and, in most overloads, replaces the default
 * window transition with the library's slide_in_from_right and slide_out_from_left animations.
 * Each overload builds an Intent, optionally adds extras, starts it, then calls
 * overridePendingTransition on the starting activity. The deprecated and numbered variants of each
 * signature run the same code.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class SwitchUtil {

    @Deprecated
    public static void startActivityWithSlide(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
        // overridePendingTransition has to come right after startActivity, because it applies to
        // the transition just requested.
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void startActivityWithSlide2(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Deprecated
    public static void startActivityWithSlide(Activity from, Class<? extends Activity> to, Bundle extra) {
        // Extras go straight to putExtras with no null check, unlike the for-result and
        // custom-animation overloads, which skip a null Bundle.
        from.startActivity(new Intent(from, to).putExtras(extra));
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void startActivityWithSlide2(Activity from, Class<? extends Activity> to, Bundle extra) {
        from.startActivity(new Intent(from, to).putExtras(extra));
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * With no overridePendingTransition call, the system's default transition is used.
     */
    public static void startActivityNoAnim(Activity from, Class<? extends Activity> to, Bundle extra) {
        from.startActivity(new Intent(from, to).putExtras(extra));
    }

    @Deprecated
    public static void startActivityWithSlide(Activity from, Intent intent) {
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void startActivityWithSlide2(Activity from, Intent intent) {
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void startActivityForResultWithSlide(Activity from, Class<? extends Activity> to, Bundle extra) {
        // Fixed request code 6; the caller's onActivityResult gets it back to match this result.
        final int requestCode = 6;
        startActivityForResultWithSlide(from, to, extra, requestCode);
    }

    public static void startActivityForResultWithSlide(Activity from, Class<? extends Activity> to, Bundle extra, int requestCode) {
        Intent intent = new Intent(from, to);
        if (extra != null) {
            intent.putExtras(extra);
        }
        // The request code only reaches onActivityResult if it is zero or more; the slide is
        // applied in either case.
        from.startActivityForResult(intent, requestCode);
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * @deprecated use #startFragmentActivityWithSlide2
     */
    @Deprecated
    public static void startFragmentActivityWithSlide(Fragment fragment, Class<? extends Activity> to) {
        fragment.startActivity(new Intent(fragment.getActivity(), to));
        // Both the Intent and the transition use the fragment's host activity, so the fragment
        // must be attached; getActivity returns null otherwise.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void startFragmentActivityWithSlide2(Fragment fragment, Class<? extends Activity> to) {
        fragment.startActivity(new Intent(fragment.getActivity(), to));
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Deprecated
    public static void startFragmentActivityWithSlide(Fragment fragment, Class<? extends Activity> to, Bundle extra) {
        fragment.startActivity(new Intent(fragment.getActivity(), to).putExtras(extra));
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void startFragmentActivityWithSlide2(Fragment fragment, Class<? extends Activity> to, Bundle extra) {
        fragment.startActivity(new Intent(fragment.getActivity(), to).putExtras(extra));
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }


    /**
     * The caller supplies both animation resources; on Android, 0 for either one means no
     * animation for that side.
     */
    public static void startActivityWithCustomAnim(Activity from, Class<? extends Activity> to, Bundle extra, int enterAnim, int exitAnim) {
        Intent intent = new Intent(from, to);
        if (extra != null) {
            intent.putExtras(extra);
        }
        from.startActivity(intent);
        from.overridePendingTransition(enterAnim, exitAnim);
    }
}

/*
 * Static helpers that start an Activity from an Activity or a Fragment, most of them followed by
 * overridePendingTransition with the library's slide-in-from-right and slide-out-from-left
 * animations. Each slide helper makes that call right after startActivity or
 * startActivityForResult, because Android applies the override to the transition that was just
 * started. openWithExtras starts without changing the animation, and openWithCustomAnimation takes
 * both animation ids from the caller. The deprecated Legacy methods only forward to their
 * non-Legacy counterparts.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmeto.lib.utils.R;

public class ActivityNavigator {

    /**
     * Builds an explicit Intent for clazz with no extras.
     */
    public static void openWithSlide(Activity activity, Class<? extends Activity> clazz) {
        activity.startActivity(new Intent(activity, clazz));
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * extras goes to putExtras as given, whereas openForResultWithSlide and
     * openWithCustomAnimation skip a null bundle.
     */
    public static void openWithSlideExtras(Activity activity, Class<? extends Activity> clazz, Bundle extras) {
        activity.startActivity(new Intent(activity, clazz).putExtras(extras));
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void openWithExtras(Activity activity, Class<? extends Activity> clazz, Bundle extras) {
        activity.startActivity(new Intent(activity, clazz).putExtras(extras));
    }

    /**
     * Starts the caller's own Intent unchanged, so flags, action and extras are whatever the
     * caller set.
     */
    public static void openIntentWithSlide(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * Starts for a result with the fixed request code 6, so the caller's onActivityResult sees
     * requestCode 6 for this launch.
     */
    public static void openWithSlideBundle(Activity activity, Class<? extends Activity> clazz, Bundle extras) {
        openForResultWithSlide(activity, clazz, extras, 6);
    }

    /**
     * Both the Intent's Context and the Activity that receives overridePendingTransition come from
     * fragment.l().
     */
    public static void openFragmentWithSlide(Fragment fragment, Class<? extends Activity> target) {
        fragment.startActivity(new Intent(fragment.l(), target));
        fragment.l().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * A null extras leaves the Intent without extras; requestCode is handed to
     * startActivityForResult and comes back in onActivityResult.
     */
    public static void openForResultWithSlide(Activity activity, Class<? extends Activity> clazz, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public static void openFragmentWithSlideExtras(Fragment fragment, Class<? extends Activity> target, Bundle extras) {
        fragment.startActivity(new Intent(fragment.l(), target).putExtras(extras));
        fragment.l().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * enterAnim and exitAnim are animation resource ids for the incoming and outgoing screens;
     * extras may be null.
     */
    public static void openWithCustomAnimation(Activity activity, Class<? extends Activity> clazz, Bundle extras, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /** Alias of {@link #openWithSlide}. */
    @Deprecated
    public static void openWithSlideLegacy(Activity activity, Class<? extends Activity> clazz) {
        openWithSlide(activity, clazz);
    }

    /** Alias of {@link #openWithSlideExtras}. */
    @Deprecated
    public static void openWithSlideExtrasLegacy(Activity activity, Class<? extends Activity> clazz, Bundle extras) {
        openWithSlideExtras(activity, clazz, extras);
    }

    /** Alias of {@link #openIntentWithSlide}. */
    @Deprecated
    public static void openIntentWithSlideLegacy(Activity activity, Intent intent) {
        openIntentWithSlide(activity, intent);
    }

    /** Alias of {@link #openFragmentWithSlide}. */
    @Deprecated
    public static void openFragmentWithSlideLegacy(Fragment fragment, Class<? extends Activity> target) {
        openFragmentWithSlide(fragment, target);
    }

    /** Alias of {@link #openFragmentWithSlideExtras}. */
    @Deprecated
    public static void openFragmentWithSlideExtrasLegacy(Fragment fragment, Class<? extends Activity> target, Bundle extras) {
        openFragmentWithSlideExtras(fragment, target, extras);
    }
}

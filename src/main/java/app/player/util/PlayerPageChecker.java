/*
 * Tells which player screen an Activity is by instanceof checks against the standard and mobile
 * player activities; null yields false for both.
 */
package app.player.util;

import android.app.Activity;

import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;

public class PlayerPageChecker {

    public static boolean isPlayerActivity(Activity activity) {
        return activity instanceof PlayerActivity;
    }

    public static boolean isMobilePlayerActivity(Activity activity) {
        return activity instanceof MobilePlayerActivity;
    }
}

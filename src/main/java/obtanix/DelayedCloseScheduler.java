/*
 * Posts a delayed action for an ad view on an activity-bound handler and lets a caller cancel it.
 * The delay comes from the ad's dls value in seconds, with DELAY_SECONDS as the fallback.
 */
package obtanix;

import android.app.Activity;

import app.handler.CountUpController;
import app.logger.AppLog;
import app.util.NumberUtils;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import adpolicy.DelayCloseCallback;

public class DelayedCloseScheduler implements DelayCloseCallback, CountUpController {

    public static final int DELAY_SECONDS = 60;

    public Runnable pendingClose;

    @Override
    public void scheduleClose(final IObtaNixView view) {
        // Scheduling needs ad data for the delay and an Activity context for the handler;
        // otherwise nothing is posted.
        if (view == null || view.getDyAdInfo() == null || view.getDyAdInfo().getEcBean() == null
                || !(view.getContext() instanceof Activity)) {
            return;
        }

        // Example: dls "15" becomes 15000 ms on the next line.
        int delaySeconds = NumberUtils.parseIntOrDefault(view.getDyAdInfo().getEcBean().getDls(), DELAY_SECONDS);

        int delayTime = delaySeconds * 1000;

        AppLog.d("ModuleAD", view.getClassName() + " " + "delay time:" + delayTime);

        pendingClose = new Runnable() {
            @Override
            public void run() {
                AppLog.d("ModuleAD", view.getClassName() + " " + "delay time over");
                view.show();
            }
        };

        // The handler is looked up with the view's activity and this object as controller, and
        // cancelClose looks it up again the same way.
        DYMagicHandlerFactory.getActivityHandler((Activity) view.getContext(), this).postDelayed(pendingClose, delayTime);
    }

    @Override
    public void cancelClose(IObtaNixView view) {

        if (pendingClose != null) {
            // Passing null removes every callback and message on that handler, not only
            // pendingClose.
            DYMagicHandlerFactory.getActivityHandler((Activity) view.getContext(), this).removeCallbacksAndMessages(null);
            pendingClose = null;
        }
    }
}

/*
 * Closes an ad view once its display duration has run out, counting time the ad class was already
 * visible. The first start marks the class as shown in the cache, and later starts subtract the
 * time elapsed since that mark. A runnable posted on an activity-bound handler calls hide(true)
 * when the remaining time ends. Subclasses change only how the duration is computed.
 */
package obtanix;

import android.app.Activity;

import app.handler.CountUpController;
import app.logger.AppLog;
import app.util.NumberUtils;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import ad3.ObtaNixCache;
import adpolicy.DurationCallback;

public class DurationPolicy implements DurationCallback, CountUpController {

    public Class<? extends IObtaNixView> adClass;

    public Runnable closeTask;

    public DurationPolicy(Class<? extends IObtaNixView> clazz) {
        adClass = clazz;
    }

    @Override
    public void startDuration(final IObtaNixView view) {

        // A handler can be obtained only from an Activity context, so other contexts schedule
        // nothing.
        if (view == null || view.getDyAdInfo() == null ||
                !(view.getContext() instanceof Activity)) return;

        int time = getDurationMillis(view.getDyAdInfo());
        // A positive value is treated as the time the class was marked shown; anything else means
        // it was never marked.
        long hasShowTime = ObtaNixCache.getInstance().getViewTime(adClass);
        if (hasShowTime > 0) {
            hasShowTime = (int) (System.currentTimeMillis() - hasShowTime);
            AppLog.d("ModuleAD", view.getClassName() + " showTime:" + time +" hasShowTime:" + hasShowTime);
            // Example: showtime "10" gives 10000 ms, and a mark set 4000 ms ago leaves 6000 ms.
            time -= hasShowTime;
        } else {
            ObtaNixCache.getInstance().markViewShown(adClass);
        }

        // An overrun duration is clamped to 0, so the close runs as soon as the handler gets to
        // it.
        if (time < 0) time = 0;
        AppLog.d("ModuleAD", view.getClassName() + " " + "duration time:" + time);
        closeTask = new Runnable() {
            @Override
            public void run() {
                AppLog.d("ModuleAD", view.getClassName() + " duration time over");
                view.hide(true);
            }
        };

        DYMagicHandlerFactory.getActivityHandler((Activity) view.getContext(), this).postDelayed(closeTask, time);
    }

    public int getDurationMillis(DyAdInfo dyAdInfo) {
        // The showtime value is in seconds, and a value that parses to 0 makes the close
        // immediate.
        return NumberUtils.parseIntOrZero(dyAdInfo.getShowtime()) * 1000; // 需要乘以 1000
    }

    @Override
    public void cancelDuration(IObtaNixView view) {
    	
        if (closeTask != null) {
            // Removes all callbacks on the activity handler, including closeTask.
            DYMagicHandlerFactory.getActivityHandler((Activity) view.getContext(), this).removeCallbacksAndMessages(null);
            closeTask = null;
        }
    }
}

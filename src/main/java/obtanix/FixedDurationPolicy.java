/*
 * Duration policy whose display time is a constant set at construction, ignoring the ad's own
 * showtime.
 */
package obtanix;

import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

public class FixedDurationPolicy extends DurationPolicy {

    public int duration;

    public FixedDurationPolicy(Class<? extends IObtaNixView> adClass, int duration) {
        super(adClass);
        this.duration = duration;
    }

    @Override
    public int getDurationMillis(DyAdInfo dyAdInfo) {
        // The value is returned as is, so it must already be in milliseconds.
        return duration;
    }
}

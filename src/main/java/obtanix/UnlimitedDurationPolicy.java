/*
 * Duration policy that uses the ad's showtime but turns a zero duration into the largest int
 * delay, about 24.8 days, so the close practically never fires.
 */
package obtanix;

import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

public class UnlimitedDurationPolicy extends DurationPolicy {

    public UnlimitedDurationPolicy(Class<? extends IObtaNixView> adClass) {
        super(adClass);
    }

    @Override
    public int getDurationMillis(DyAdInfo dyAdInfo) {
        int time = super.getDurationMillis(dyAdInfo);
        // Only exactly 0 is replaced, and positive values keep their normal duration.
        if (time == 0) time = Integer.MAX_VALUE;
        return time;
    }
}

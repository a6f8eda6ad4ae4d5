package adpolicy;

import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * How long a shown ad stays, timed from when it shows.
 */
public interface DurationCallback {

    void startDuration(IObtaNixView view);
    void cancelDuration(IObtaNixView view);
}

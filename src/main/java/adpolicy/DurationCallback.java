package adpolicy;

import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Hides a shown room ad when its display time is over.
 */
public interface DurationCallback {
    void startDuration(IObtaNixView view);

    void cancelDuration(IObtaNixView view);
}

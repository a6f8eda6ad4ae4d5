package adpolicy;

import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * The animations an ad view plays as it comes in and goes out.
 */
public interface AdAnimationCallback {

    void playLeaveAnimation(IObtaNixView view);
    void playEnterAnimation(IObtaNixView view);
}

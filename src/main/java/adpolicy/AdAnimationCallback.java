package adpolicy;

import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Animates a room ad in and out.
 */
public interface AdAnimationCallback {
    void playEnterAnimation(IObtaNixView view);

    void playLeaveAnimation(IObtaNixView view);
}

package adpolicy;

import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Closes an ad some time after it is scheduled, unless cancelled first.
 */
public interface DelayCloseCallback {

    void scheduleClose(IObtaNixView view);
    void cancelClose(IObtaNixView view);
}

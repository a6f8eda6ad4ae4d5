package adpolicy;

import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Shows a room ad for a while and then closes it.
 */
public interface DelayCloseCallback {
    void scheduleClose(IObtaNixView view);

    void cancelClose(IObtaNixView view);
}

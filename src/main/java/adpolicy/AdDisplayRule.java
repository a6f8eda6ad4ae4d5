package adpolicy;

import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Decides whether a room ad may show now, and is told when it showed and when it was clicked.
 */
public interface AdDisplayRule {
    boolean canShow(IObtaNixView view);

    void onShown();

    void onClicked(DyAdInfo adInfo);
}

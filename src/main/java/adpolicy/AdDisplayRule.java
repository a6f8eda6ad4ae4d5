package adpolicy;

import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

/**
 * Whether an ad may show now, and what it learns from being shown and clicked.
 */
public interface AdDisplayRule {

    boolean canShow(IObtaNixView view);
    void onShown();
    void onClicked(DyAdInfo adInfo);
}

/*
 * Contract for an ad view: bind an ad bean, set click and exposure listeners and a style type,
 * then get the Android view to place on screen.
 */
package ad;

import android.view.View;

import com.evmeto.sdk.ad.AdBean;

import callbacks2.AdExposureListener;
import callbacks2.ClickListener;

/**
 * 广告view
 */
public interface AdItemView {

    void bindAd(AdBean bannerBean);

    /**
     * 广告view
     */
    View getAdView();

    /**
     * 广告点击回调
     */
    void setAdClickListener(ClickListener listener);

    /**
     * 广告展示回调
     */
    void setAdExposureListener(AdExposureListener listener);

    /**
     * 广告样式
     */
    void setAdStyleType(int adStyleType);
}

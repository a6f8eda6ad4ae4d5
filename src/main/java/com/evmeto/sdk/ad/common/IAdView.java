package com.evmeto.sdk.ad.common;

import android.view.View;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.callback.AdClickListener;
import com.evmeto.sdk.ad.callback.AdExposureListener;

/**
 * Contract for the views returned by AdFactory.createAdView. getAdView supplies the Android view
 * to add to a layout.
 */
public interface IAdView {
    /**
     * @param ad {@link AdBean}
     */
     void bindAd(AdBean ad);

    /**
     * @description 绑定广告点击监听
     */
     void setAdClickListener(AdClickListener adClickListener);

    /**
     * @description 绑定广告曝光监听
     */
     void setAdExposureListener(AdExposureListener adExposureListener);

    /**
     * @return 广告原生View对象
     * @description 返回广告原生view对象
     */
     View getAdView();

    /**
     * 设置广告样式
     * @param style
     */
    void setAdStyleType(int style);
}

package com.evmeto.sdk.ad.callback;

/**
 * @description 开屏广告回调
 */
public interface SplashAdListener {
    /**
     * 广告展示成功
     */
    void onAdShow();

    /**
     * @description 广告加载错误
     * @param errorCode 错误码
     */
    void onAdError(String errorCode);

    /**
     * @description 广告跳过
     * @param isJumped 是否跳转
     *                 true 点击跳转 false 正常消失
     */
    void onAdSkip(boolean isJumped);

    /**
     * @description 广告关闭
     */
    void onAdClose();

    /**
     * @description 广告点击
     * @param link  点击目标跳转地址
     */
    void onAdClick(String link);

}

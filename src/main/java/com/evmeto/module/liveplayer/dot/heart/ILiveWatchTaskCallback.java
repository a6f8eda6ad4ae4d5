package com.evmeto.module.liveplayer.dot.heart;

/**
 * 直播播放统计回调
 */
public interface ILiveWatchTaskCallback {

    /**
     * 卡顿开始
     */
    void onCatonStart();

    /**
     * 播放错误回调
     */
    void onError(int type, int code);

    /**
     * 卡顿结束
     */
    void onCatonEnd();

    /**
     * 播放开始
     */
    void onPlayStart();

    /**
     * 播放停止
     */
    void onPlayStop();

    /**
     * 卡顿上报
     */
    void onCatonReport();
}

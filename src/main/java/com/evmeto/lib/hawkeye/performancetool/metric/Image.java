package com.evmeto.lib.hawkeye.performancetool.metric;

/**
 * 图片压缩上报
 */
public class Image {
    /**
     * 异常发生时图片的网络地址
     */
    public String url;

}

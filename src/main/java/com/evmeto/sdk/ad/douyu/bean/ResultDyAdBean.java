package com.evmeto.sdk.ad.douyu.bean;

import com.evmeto.sdk.ad.AdBean;

import java.util.List;

/**
 * The outcome of an ad request: the ads, or the error code when there are none.
 */
public class ResultDyAdBean {
    public List<AdBean> adBeans;
    public int errorCode;

    public ResultDyAdBean(List<AdBean> adBeans) {
        this.adBeans = adBeans;
    }

    public ResultDyAdBean(int errorCode) {
        this.errorCode = errorCode;
    }
}

/*
 * Ad bean reused as a home feed item with an int pos; it reports the fixed content type code "8".
 */
package com.evmeto.rush.roomlist.model.home;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import ee.ContentType;

import java.io.Serializable;

public class HomeBannerData extends AdBean implements ContentType, Serializable {
    public int pos;

    @Override
    public String getType() {
        return "8";
    }
}

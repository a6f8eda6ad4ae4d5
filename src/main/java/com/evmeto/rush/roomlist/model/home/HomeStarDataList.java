/*
 * Home feed group of star anchors with an int pos, reported under the fixed content type code "6".
 */
package com.evmeto.rush.roomlist.model.home;

import ee.ContentType;

import java.io.Serializable;
import java.util.List;

public class HomeStarDataList implements Serializable, ContentType {
    public int pos;
    public List<HomeStarAnchorData> anchors;

    @Override
    public String getType() {
        return "6";
    }
}

/*
 * Second-level category block for the home feed, with content type code "9". It holds images and a
 * count, third-level children in cate3List, recommended rooms in rec and a RecCate3Bean in
 * recCate3. Unlike SecondCateCombineInfo, its room list maps to rec by the field's own name.
 */
package com.evmeto.rush.roomlist.model.home;

import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.RecCate3Bean;

import ee.ContentType;

import java.io.Serializable;
import java.util.List;

public class HomeSecondCateData implements Serializable, ContentType {
    public String cate2Id;
    public String cate2Name;
    public String shortName;
    public String pic;
    public String icon;
    public String smallIcon;
    public List<HomeCateThree> cate3List;
    public List<LiveRecRoom> rec;
    public RecCate3Bean recCate3;
    public String isVertical;
    public String cate1Id;
    public String count;

    @Override
    public String getType() {
        return "9";
    }
}

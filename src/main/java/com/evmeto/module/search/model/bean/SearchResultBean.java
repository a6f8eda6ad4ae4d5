/*
 * Groups each section of a search response into one object: total, rooms, categories, the ID
 * match, recommendations, anchors and yuba posts.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * @Desc 搜索数据bean
 */
public class SearchResultBean implements Serializable {
    public String total ;
    @JSONField(name = "room")
    public List<SearchRoomBean> searchRoomList = null;
    @JSONField(name = "cate")
    public List<SearchCateBean> searchCateList = null;
    @JSONField(name = "idmatch")
    public SearchMatchBean searchMatchBean = null;
    /**
     * Recommended rooms reuse SearchRoomBean, so they can go through the same RoomInfo handling as
     * the "room" list.
     */
    @JSONField(name = "recom")
    public List<SearchRoomBean> searchRecoList = null;
    @JSONField(name = "anchor")
    public List<SearchAuthorBean> searchAuthorList = null;
    @JSONField(name = "yuba")
    public List<SearchFishPubBean> fishPubList = null;

}

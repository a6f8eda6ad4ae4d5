/*
 * Defines the room-list dot strings, on top of BaseDotConstant, in two forms. The nested
 * ActionCode interface holds the bare action codes. The outer constants join an action code and a
 * page name with a vertical bar, as in click_cate|page_live. The joined values repeat the action
 * text literally instead of referring to ActionCode, so renaming an action means editing both
 * places.
 */
package com.evmeto.rush.roomlist;

import com.evmeto.dot.sdk.base.BaseDotConstant;

/**
 * Extending BaseDotConstant makes that interface's constants reachable through this type as well.
 * The page part of every joined constant here is page_live, page_home, page_history or
 * page_classdzh_more.
 */
public interface RoomListDotConstant extends BaseDotConstant {


    /**
     * click_cate 点击分类
     */
    String clickCatePageLive = "click_cate|page_live";

    /**
     * Fields of a nested interface are static, so callers read them as
     * RoomListDotConstant.ActionCode.name. The name initPageClassdzhMore exists both here and in
     * the outer interface, with the bare code inside and the page_classdzh_more suffix outside, so
     * the qualifier decides which value is used.
     */
    interface ActionCode {
        /**
         * Bare form of clickCatePageLive, without the page suffix.
         */
        String clickCate = "click_cate";
        /**
         * show_recommend_recom_hot_room 展示热门推荐区域
         */
        String showRecommendRecomHotRoom = "show_recommend_recom_hot_room";
        /**
         * click_recommend_recom_hot_room点击热门推荐区域房间
         */
        String clickRecommendRecomHotRoom = "click_recommend_recom_hot_room";
        /**
         * show_live_room 展示房间列表(包含热门推荐房间与最新直播列表)
         */
        String showLiveRoom = "show_live_room";
        /**
         * click_live_room 点击房间列表(包含热门推荐房间与最新直播列表)
         */
        String clickLiveRoom = "click_live_room";
        /**
         * show_recom_m_anchor 展示明星主播
         */
        String showRecomMAnchor = "show_recom_m_anchor";
        /**
         * click_recom_m_anchor 点击明星主播进入/关注房间
         */
        String clickRecomMAnchor = "click_recom_m_anchor";
        /**
         * click_history_nowlive_room 点击历史浏览正在播房间
         */
        String clickHistoryNowliveRoom = "click_history_nowlive_room";
        /**
         * click_history_notlive_room 点击历史浏览未直播房间
         */
        String clickHistoryNotliveRoom = "click_history_notlive_room";
        /**
         * click_classify 分区跳转
         */
        String clickClassify = "click_classify";
        /**
         * click_recom_tag 进入频道
         */
        String clickRecomTag = "click_recom_tag";
        /**
         * click_recom_tag_more 进入换一批
         */
        String clickRecomTagMore = "click_recom_tag_more";
        /**
         * init_page_classdzh_more 进入自定义频道
         */
        String initPageClassdzhMore = "init_page_classdzh_more";
        /**
         * click_edit_add 进入添加频道
         */
        String clickEditAdd = "click_edit_add";
        /**
         * click_edit_delete 进入删除频道
         */
        String clickEditDelete = "click_edit_delete";
        /**
         * click_edit_finish 进入完成
         */
        String clickEditFinish = "click_edit_finish";
        /**
         * click_back 进入返回
         */
        String clickBack = "click_back";
        /**
         * 展示banner
         */
        String showRecBanner = "show_rec_banner";
        /**
         * Click counterpart of showRecBanner; clickRecBannerPageHome is its joined form.
         */
        String clickRecBanner = "click_rec_banner";
    }


    /**
     * show_recommend_recom_hot_room 展示热门推荐区域
     */
    String showRecommendHotRoomPageHome = "show_recommend_recom_hot_room|page_home";

    /**
     * click_recommend_recom_hot_room点击热门推荐区域房间
     */
    String clickRecommendHotRoomPageHome = "click_recommend_recom_hot_room|page_home";

    /**
     * show_live_room 展示房间列表(包含热门推荐房间与最新直播列表)
     */
    String showLiveRoomPageLive = "show_live_room|page_live";

    /**
     * click_live_room 点击房间列表(包含热门推荐房间与最新直播列表)
     */
    String clickLiveRoomPageLive = "click_live_room|page_live";

    /**
     * show_recom_m_anchor 展示明星主播
     */
    String showRecomAnchorPageHome = "show_recom_m_anchor|page_home";
    /**
     * click_history_nowlive_room 点击历史浏览正在播房间
     */
    String clickHistoryLiveRoomPageHistory = "click_history_nowlive_room|page_history";
    /**
     * click_history_notlive_room 点击历史浏览未直播房间
     */
    String clickHistoryOfflineRoomPageHistory = "click_history_notlive_room|page_history";

    /**
     * click_recom_tag 进入频道
     */
    String clickRecomTagPageHome = "click_recom_tag|page_home";
    /**
     * click_recom_tag_more 进入换一批
     */
    String clickRecomTagMorePageHome = "click_recom_tag_more|page_home";
    /**
     * init_page_classdzh_more 进入自定义频道
     */
    String initPageClassdzhMore = "init_page_classdzh_more|page_classdzh_more";
    /**
     * click_edit_add 进入添加频道
     */
    String clickEditAddPageClassdzhMore = "click_edit_add|page_classdzh_more";
    /**
     * click_edit_delete 进入删除频道
     */
    String clickEditDeletePageClassdzhMore = "click_edit_delete|page_classdzh_more";
    /**
     * click_edit_finish 进入完成
     */
    String clickEditFinishPageClassdzhMore = "click_edit_finish|page_classdzh_more";
    /**
     * click_back 进入返回
     */
    String clickBackPageClassdzhMore = "click_back|page_classdzh_more";

    /**
     * 点击明星主播进入/关注房间
     */
    String clickRecomAnchorPageHome = "click_recom_m_anchor|page_home";

    /**
     * Joins show_rec_banner with page_home, which matches ActionCode.showRecBanner.
     */
    String showRecBannerPageHome = "show_rec_banner|page_home";
    /**
     * The same pairing for the click_rec_banner action.
     */
    String clickRecBannerPageHome = "click_rec_banner|page_home";

}

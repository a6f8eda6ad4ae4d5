/*
 * Statistics event identifiers for the room-list and home screens, inherited by any class that
 * implements this interface. Each EVENT_ constant joins a name from StatisticsEventNames, a "|"
 * separator and a page suffix. The same name can therefore be reused under a different page.
 */
package roomlist.api;

import app.dot2.PageConfig;

/**
 * 统计数据配置
 */
public interface StatisticsEvents extends PageConfig {

    /**
     * Bare event names without a page suffix. They are combined with one below to form the EVENT_
     * identifiers.
     */
    interface StatisticsEventNames {
        /**
         * Combined below with "|page_live", giving EVENT_CLICK_CATE_LIVE the value
         * "click_cate|page_live".
         */
        String NAME_CLICK_CATE = "click_cate";
        String NAME_SHOW_RECOM_HOT_ROOM = "show_recommend_recom_hot_room";
        String NAME_CLICK_RECOM_HOT_ROOM = "click_recommend_recom_hot_room";
        String NAME_SHOW_LIVE_ROOM = "show_live_room";
        String NAME_CLICK_LIVE_ROOM = "click_live_room";
        String NAME_SHOW_RECOM_M_ANCHOR = "show_recom_m_anchor";
        String NAME_CLICK_RECOM_M_ANCHOR = "click_recom_m_anchor";
        String NAME_CLICK_HISTORY_NOWLIVE_ROOM = "click_history_nowlive_room";
        String NAME_CLICK_HISTORY_NOTLIVE_ROOM = "click_history_notlive_room";
        String NAME_CLICK_CLASSIFY = "click_classify";
        String NAME_CLICK_RECOM_TAG = "click_recom_tag";

        /**
         * These edit-screen names all receive the "|page_classdzh_more" suffix below.
         */
        String NAME_CLICK_RECOM_TAG_MORE = "click_recom_tag_more";
        String NAME_INIT_PAGE_CLASSDZH_MORE = "init_page_classdzh_more";
        String NAME_CLICK_EDIT_ADD = "click_edit_add";
        String NAME_CLICK_EDIT_DELETE = "click_edit_delete";
        String NAME_CLICK_EDIT_FINISH = "click_edit_finish";
        String NAME_CLICK_BACK = "click_back";


        /**
         * Banner names are paired with the "|page_home" suffix.
         */
        String NAME_SHOW_REC_BANNER = "show_rec_banner";
        String NAME_CLICK_REC_BANNER = "click_rec_banner";
    }

    //直播间统计
    //点击分区
    String EVENT_CLICK_CATE_LIVE = StatisticsEventNames.NAME_CLICK_CATE + "|page_live";

    //展示推荐房间
    String EVENT_SHOW_RECOM_HOT_ROOM = StatisticsEventNames.NAME_SHOW_RECOM_HOT_ROOM + "|page_home";
    //点击推荐房间
    String EVENT_CLICK_RECOM_HOT_ROOM = StatisticsEventNames.NAME_CLICK_RECOM_HOT_ROOM + "|page_home";
    //展示房间列表
    String EVENT_SHOW_LIVE_ROOM = StatisticsEventNames.NAME_SHOW_LIVE_ROOM + "|page_live";
    //点击房间列表
    String EVENT_CLICK_LIVE_ROOM = StatisticsEventNames.NAME_CLICK_LIVE_ROOM + "|page_live";
    //展示推荐主播
    String EVENT_SHOW_RECOM_M_ANCHOR = StatisticsEventNames.NAME_SHOW_RECOM_M_ANCHOR + "|page_home";
    //点击历史中正在直播的房间
    String EVENT_CLICK_HISTORY_NOWLIVE_ROOM = StatisticsEventNames.NAME_CLICK_HISTORY_NOWLIVE_ROOM + "|page_history";

    /**
     * A history click on a room that is not live. It shares the "|page_history" suffix with the
     * live-room click above, so the two identifiers differ only in the name part.
     */
    String EVENT_CLICK_HISTORY_NOTLIVE_ROOM = StatisticsEventNames.NAME_CLICK_HISTORY_NOTLIVE_ROOM + "|page_history";

    /**
     * Built as "click_recom_tag|page_home". The "more" variant below uses the same suffix with a
     * longer name.
     */
    String EVENT_CLICK_RECOM_TAG = StatisticsEventNames.NAME_CLICK_RECOM_TAG + "|page_home";

    //主页更多
    String EVENT_CLICK_RECOM_TAG_MORE = StatisticsEventNames.NAME_CLICK_RECOM_TAG_MORE + "|page_home";
    // 字段为空
    String EMPTY_EVENT = "";
    //添加
    String EVENT_CLICK_EDIT_ADD = StatisticsEventNames.NAME_CLICK_EDIT_ADD + "|page_classdzh_more";
    //删除
    String EVENT_CLICK_EDIT_DELETE = StatisticsEventNames.NAME_CLICK_EDIT_DELETE + "|page_classdzh_more";
    //完成
    String EVENT_CLICK_EDIT_FINISH = StatisticsEventNames.NAME_CLICK_EDIT_FINISH + "|page_classdzh_more";
    //返回
    String EVENT_CLICK_BACK = StatisticsEventNames.NAME_CLICK_BACK + "|page_classdzh_more";

    //点击推荐主播
    String EVENT_CLICK_RECOM_M_ANCHOR = StatisticsEventNames.NAME_CLICK_RECOM_M_ANCHOR + "|page_home";
    //展示推荐banner
    String EVENT_SHOW_REC_BANNER = StatisticsEventNames.NAME_SHOW_REC_BANNER + "|page_home";
    //点击推荐banner
    String EVENT_CLICK_REC_BANNER = StatisticsEventNames.NAME_CLICK_REC_BANNER + "|page_home";


}

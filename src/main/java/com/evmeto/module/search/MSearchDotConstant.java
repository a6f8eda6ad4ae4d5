/*
 * Holds the string constants for reporting search-page tracking events: page version codes, the
 * page id and event ids. Every event id is an event name, a pipe, then the page id, and the text
 * after the pipe is always the same as PAGE_SEARCH. The interface declares only constants, so
 * callers reference them directly, and nothing here sends or checks an event.
 */
package com.evmeto.module.search;

public interface MSearchDotConstant {


    //页面版本号
    String PAGE_CODE_SEARCH_VERSION = "100700F.2.1";

    /**
     * Sub-page version codes are plain string values; nothing in this interface derives one code
     * from another or parses them.
     */
    String PAGE_CODE_SEARCH_VERSION_01_1 = "100700F01.1.1";
    String PAGE_CODE_SEARCH_VERSION_01_3 = "100700F01.3.1";

    String PAGE_CODE_SEARCH_VERSION_02_1 = "100700F02.1.1";

    String PAGE_CODE_SEARCH_VERSION_03_1 = "100700F03.1.1";
    String PAGE_CODE_SEARCH_VERSION_03_3 = "100700F03.3.1";

    String PAGE_CODE_SEARCH_VERSION_04_1 = "100700F04.1.1";
    String PAGE_CODE_SEARCH_VERSION_04_3 = "100700F04.3.1";

    //pageID
    String PAGE_SEARCH = "page_search";


    //事件id
    //页面初始化
    String EVENT_INIT_PAGE_SEARCH = "init_page_search|page_search";

    //搜索框清除按钮点击
    String EVENT_CLICK_SEARCH_CLEAR = "click_search_clear|page_search";

    //推荐猜你喜欢房间展示
    String EVENT_SHOW_RECOMMEND_GUESS_ROOM = "show_recommend_search_guessl_room|page_search";

    //推荐猜你喜欢卡片点击
    String EVENT_CLICK_RECOMMEND_GUESS_ROOM = "click_recommend_search_guessl_room|page_search";

    //搜索结果分类页签点击打点
    String EVENT_CLICK_RESULT_TYPE = "click_result_type|page_search";

    //搜索结果房间点击打点
    String EVENT_CLICK_RESULT_ROOM = "click_result_room|page_search";

    /**
     * Click event for a result hanchor item; it pairs with EVENT_SHOW_RESULT_HANCHOR, declared
     * further down.
     */
    String EVENT_CLICK_RESULT_HANCHOR = "click_result_hanchor|page_search";

    //结果页广告完成性展示打点
    String EVENT_SHOW_SEARCH_AD = "show_search_ad|page_search";

    //结果页广告点击
    String EVENT_CLICK_SEARCH_AD = "click_search_ad|page_search";

    //结果页标签点击
    String EVENT_CLICK_RESULT_TAG = "click_result_tag|page_search";

    //结果页分类专区点击
    String EVENT_CLICK_RESULT_CLASSIFY = "click_result_classify|page_search";

    //结果页视频专区点击
    String EVENT_CLICK_RESULT_VIDEO = "click_result_video|page_search";

    //结果页作者点击
    String EVENT_CLICK_RESULT_AUTHOR = "click_result_author|page_search";

    //热帖一般区换一换点击
    String EVENT_CLICK_HOTPOST_CHANGE = "click_search_hotpost_change|page_search";

    //热帖一般区热帖点击
    String EVENT_CLICK_SEARCH_HOTPOST = "click_search_hotpost|page_search";

    //热帖结果页点击
    String EVENT_CLICK_RESULT_HOTPOST = "click_result_hotpost|page_search";

    //鱼吧热聊点击
    String EVENT_CLICK_YUBAHOT = "click_search_yubahot|page_search";

    //点击鱼吧区域超链打点事件
    String EVENT_CLICK_YUBAHOT_MORE = "click_search_yubahot_more|page_search";

    //结果页MC点击
    String EVENT_CLICK_RESULT_MC = "click_result_mc|page_search";

    /**
     * Show event matching EVENT_CLICK_RESULT_HANCHOR, so the display and the click of the same
     * item report under the same name stem.
     */
    String EVENT_SHOW_RESULT_HANCHOR = "show_result_hanchor|page_search";

    //搜索按钮点击
    String EVENT_CLICK_SEARCH = "click_search|page_search";

    //取消按钮点击
    String EVENT_CLICK_SEARCH_CANCEL = "click_search_cancel|page_search";

    //搜索结果展示
    String EVENT_SHOW_SEARCH_RESULT = "show_search_result|page_search";

    //搜索词切换点击
    String EVENT_CLICK_SEARCH_TERM_CHANGE = "click_search_term_change|page_search";

    //推荐猜你喜欢更多点击
    String EVENT_CLICK_RECOMMEND_GUESS_ROOM_MORE = "click_recommend_search_guessl_room_more|page_search";


}

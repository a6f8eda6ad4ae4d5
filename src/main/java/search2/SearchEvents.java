/*
 * Constant analytics identifiers for the search page, kept in two parallel sets. The first set
 * holds dotted stat codes. The second holds event keys written as an event name, a '|' separator
 * and the page name page_search, so each key carries both the action and the page it came from.
 * Several events appear in both sets, such as the recommended room click and the result room
 * click.
 */
package search2;

public interface SearchEvents {

    /**
     * Interface fields are implicitly public static final, so any class implementing SearchEvents
     * can use these names unqualified.
     */
    String statSearchHome = "100700F.2.1";// 搜索首页
    String statSearchInit = "100700F01.1.1";// 搜索初始页
    String statSearchClearCode = "100700F01.3.1";// 清空搜索记录
    String statRecommendShowCode = "100700F02.1.1";// 猜你喜欢（搜索推荐主播）
    String statRecommendClickCode = "100700F03.1.1";// 搜索推荐-房间
    String statResultTypeCode = "100700F03.3.1";
    String statResultRoomCode = "100700F04.1.1";// 搜索结果-房间
    String statResultHanchorCode = "100700F04.3.1";// 搜索结果-问答用户

    /**
     * The bare page name; every key below appends it after '|', e.g. clickSearch is click_search
     * followed by |page_search.
     */
    String pageSearch = "page_search"; // 搜索顶级页
    String initPageSearch = "init_page_search|page_search"; //搜索初始页
    String clickSearchClear = "click_search_clear|page_search"; //清理历史记录
    String showRecommendSearchGuessRoom = "show_recommend_search_guessl_room|page_search"; //猜你喜欢曝光
    String clickRecommendSearchGuessRoom = "click_recommend_search_guessl_room|page_search"; //猜你喜欢-点击
    String clickResultType = "click_result_type|page_search"; //搜索推荐
    String clickResultRoom = "click_result_room|page_search"; //搜索结果-房间
    String clickResultHanchor = "click_result_hanchor|page_search"; //搜索结果-悬赏结果
    String showSearchAd = "show_search_ad|page_search"; //推荐位曝光
    String clickSearchAd = "click_search_ad|page_search"; //推荐位点击
    String clickResultTag = "click_result_tag|page_search"; //点击搜索结果tag
    String clickResultClassify = "click_result_classify|page_search"; //搜索结果-分类
    String clickResultVideo = "click_result_video|page_search"; //搜索结果-点击视频
    String clickResultAuthor = "click_result_author|page_search"; //搜索结果-点击作者
    String clickSearchHotpostChange = "click_search_hotpost_change|page_search"; // 热帖换一换
    String clickSearchHotpost = "click_search_hotpost|page_search"; // 点击热帖
    /**
     * Shares its note with clickSearchHotpost above; the two keys differ only in the click_result
     * versus click_search prefix.
     */
    String clickResultHotpost = "click_result_hotpost|page_search"; // 点击热帖
    String clickSearchYubahot = "click_search_yubahot|page_search"; // 点击鱼吧热榜
    String clickSearchYubahotMore = "click_search_yubahot_more|page_search"; // 点击鱼吧查看更多全部按钮
    String clickResultMc = "click_result_mc|page_search"; // 点击召唤神龟区域
    String showResultHanchor = "show_result_hanchor|page_search"; // 展现召唤神龟区域
    String clickSearch = "click_search|page_search"; // 点击搜索
    String clickSearchCancel = "click_search_cancel|page_search"; // 返回事件
    String showSearchResult = "show_search_result|page_search"; // 搜索结果展现
    String clickSearchTermChange = "click_search_term_change|page_search"; // 换一换点击
    String clickRecommendSearchGuessRoomMore = "click_recommend_search_guessl_room_more|page_search"; // 点击搜索推荐查看更多
}

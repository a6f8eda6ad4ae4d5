package com.evmeto.module.base.util;

public class Constants {

    public final static String PRODUCT_RUSH = "rush";

    /**
     * Application platform
     */
    public final static String PLATFORM_ANDROID = "android";

    public final static int PAGE_SIZE = 20;

    public static final int MAX_RETRY_COUNT = 6;

    public static final int DEFAULT_TIMEOUT_SECONDS = 4;

    public static final int DEFAULT_LOAD_COUNT = 4;


    //account logout action
    public static final String ACTION_LOGOUT = "air." + "tv.douyu" + ".android.action.logout";

    //live room reload action
    public static final String ACTION_LIVING_RELOAD = "air." + "tv.douyu" + ".android.action.living.reload";

    /**
     * Update user information action
     */
    public static final String ACTION_UPDATE_USER_INFO = "com.evmeto.rush.action.update.user.info";

    /**
     * Together with the other danmu actions, this differs only in its suffix. Renaming any part
     * splits senders from receivers.
     */
    public static final String ACTION_UPDATE_CHAT_DANMU = "air." + "tv.douyu" + ".android.action.update.chat.danmu";//Barrage broadcast

    public static final String ACTION_UPDATE_COMMON_DANMU = "air." + "tv.douyu" + ".android.action.update.chat.common.message.danmu"; //Ordinary Chat Danmu Broadcast

    public static final String ACTION_CLEAR_CHAT_DANMU = "air." + "tv.douyu" + ".android.action.clear.chat.danmu";//Clear Barrage Broadcast



    public static final String ACTION_UPDATE_YUWAN_DANMU = "air." + "tv.douyu" + ".android.action.update.chat.yuwan.danmu";//yuwan

    public static final String ACTION_UPDATE_DESERVE_DANMU = "air." + "tv.douyu" + ".android.action.update.chat.deserve.danmu";

    public static final String ACTION_UPDATE_WELCOME_DANMU = "air." + "tv.douyu" + ".android.action.update.chat.welcome.danmu";//Welcome barrage

    public static final String ACTION_UPDATE_YUWAN_RECEIVE_MSG = "air." + "tv.douyu" + ".android.action.update.chat.yuwan.receive.msg";//Yuwan received message



    public static final String ACTION_UPDATE_RANK_LIST = "air." + "tv.douyu" + ".android.action.update.rank.list";//Leaderboard updates

    public static final String ACTION_UPDATE_ROOM_INFO = "air." + "tv.douyu" + ".android.action.update.room.info"; //Update room info

    //First-run flag
    public static final String FIRST_RUN_FLAG_440 = "runFirst_440";

    public static final int MAX_PREVIEW_COUNT = 10;



    public static final String FIND_TAB_FIRST_CLICK_FLAG = "is_find_tab_first_click";//Find tab first click








    public static final String VOD_SOURCE_TAG = "2006";



    public static final int DEFAULT_SOURCE_CODE = 9;

    public static final String SOURCE_TYPE_2 = "2";

    public static final String SOURCE_TYPE_3 = "3";



    /**
     * Source codes are the strings "1" to "20" in declaration order. ordinal() starts at 0, so
     * SOURCE_HOME_PAGE has ordinal 0 but source "1". Send getSource(), never the ordinal.
     */
    public enum DYVodActivitySource {
        SOURCE_HOME_PAGE("1"), //Home Page
        SOURCE_ANCHOR_PAGE("2"),//Anchor Page
        SOURCE_DETAIL_RECOMENDATE_PAGE("3"),//Details Page - Recommended Videos
        SOURCE_RANK_PAGE("4"),//Leaderboard
        SOURCE_COLLECTION_PAGE("5"),//Collection page
        SOURCE_CATE_TAB_PAGE("6"),//Category tab page
        SOURCE_PUSH_NOTIFY("7"),//Push notifications
        SOURCE_HISTORY_PAGE("8"),//History Record
        SOURCE_FOLLOW_PAGE("9"),//Follow
        SOURCE_SECOND_LEVEL_VIDEO_PAGE("10"),//Second-level video page
        SOURCE_LAND_END_PAGE("11"),//Landscape end page
        SOURCE_PORTRAIT_END_PAGE("12"),//Vertical Screen End Page
        SOURCE_DETAIL_LOOKBACK_PAGE("13"),//Detailed Playback Page
        SOURCE_DETAIL_COLLECTIONS_PAGE("14"),//Detailed Collection Page
        SOURCE_SEARCH_RESULT("15"),//Search Results
        SOURCE_YUBA("16"),//Yuba
        SOURCE_TOPIC("17"),//Topic
        SOURCE_GOD_EDIT("18"),
        SOURCE_VOD_COLLECTION("19"),//Collection Classification Page
        SOURCE_VOD_LIVE_VOD("20");//Live Videos

        public String source;

        DYVodActivitySource(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }
    }

}

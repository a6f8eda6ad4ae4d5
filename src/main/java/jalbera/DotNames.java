package jalbera;

/**
 * 埋点的页面名和事件名
 */
public interface DotNames {

    /**
     * These values are the suffix after "|" in PageQualifiedEventNames. PAGE_HOME holds
     * "page_fhome".
     */
    interface PageNames {
        String PAGE_HOME = "page_fhome";
        String PAGE_FMATCH = "page_fmatch";
        String PAGE_FCHAT = "page_fchat";
        String PAGE_FMY = "page_fmy";
    }

    /**
     * Every name here has a twin in PageQualifiedEventNames with "|" and its page appended. Add or
     * rename both together.
     */
    interface DotEventNames {

        //我的界面点击猎豆说明
        String CLICK_FMY_MYINCO="click_fmy_myinco";

        //我的界面点击好友申请
        String CLICK_FMY_APPLY="click_fmy_apply";

        //我的界面点我的好友
        String CLICK_FMY_MYF="click_fmy_myf";

        //我的界面点添加新好友
        String CLICK_FMY_ADDFRI="click_fmy_addfri";

        //我的界面点聊天
        String CLICK_FMY_CHAT="click_fmy_chat";

        //我的界面点删除
        String CLICK_FMY_DEL="click_fmy_del";

        //初始化首页
        String INIT_PAGE_FHOME="init_page_fhome";

        //展示保底流
        String SHOW_BASE_FL="show_base_fl";

        //处理保底流
        String CLICK_BASE_FL_CONF="click_base_fl_conf";

        //进入猎伴聊天
        String CLICK_FHOME_CIP="click_fhome_cip";

        //同意使用伴聊
        String CLICK_FHOME_CIPCONF="click_fhome_cipconf";

        //进入匹配界面
        String CLICK_FHOME_MAT="click_fhome_mat";

        //主界面点击皮肤主题
        String CLICK_FHOME_SKIN="click_fhome_skin";

        //主界面点击我的好友
        String CLICK_FHOME_MYF="click_fhome_myf";

        //主界面点击退出
        String CLICK_FHOME_EXIT="click_fhome_exit";

        /**
         * Greeting events sit on the home page, and their twins end in "|page_fhome".
         */
        String CLICK_FHOME_GREET="click_fhome_greet";
        String CLICK_FHOME_GREET_SCP="click_fhome_greet_scp";
        String CLICK_FHOME_GREET_DCP="click_fhome_greet_dcp";

        //匹配等待
        String SHOW_FMATCH_WAIT="show_fmatch_wait";

        //点击取消匹配
        String CLICK_FMATCH_CANC="click_fmatch_canc";

        //点击匹配界面皮肤主题
        String CLICK_FMATCH_SKIN="click_fmatch_skin";

        //匹配成功
        String SHOW_FMATCH_SUCC="show_fmatch_succ";

        //初始化聊天界面
        String INIT_PAGE_FCHAT="init_page_fchat";

        //点击添加好友
        String CLICK_FCHAT_ADDFRI="click_fchat_addfri";

        //点击添加好友成功
        String SHOW_FCHAT_ADDFRI_SUC="show_fchat_addfri_suc";

        //点击礼物
        String CLICK_FCHAT_GIFT="click_fchat_gift";

        //点击发送礼物
        String CLICK_FCHAT_GIFT_SEND="click_fchat_gift_send";

        //点击更换皮肤
        String CLICK_FCHAT_SKIN="click_fchat_skin";

        //点击退出
        String CLICK_FCHAT_EXIT="click_fchat_exit";

        //点击确认举报
        String CLICK_FCHAT_REPORT_CONF=
                "click_fchat_report_conf";

        /**
         * Its twin is CLICK_FCHAT_CDOWN_PAGE on page_fchat.
         */
        String CLICK_FCHAT_CDOWN=
                "click_fchat_cdown";


        //初始化我的页面
        String INIT_PAGE_FMY="init_page_fmy";
    }

    /**
     * Each value is an event name, then "|", then its page. fmy events use page_fmy, fhome and
     * base_fl events use page_fhome, fmatch events use page_fmatch and fchat events use
     * page_fchat. Example: "show_base_fl" becomes "show_base_fl|page_fhome".
     */
    interface PageQualifiedEventNames {

        //我的界面点击猎豆说明
        String CLICK_FMY_MYINCO_PAGE="click_fmy_myinco|page_fmy";

        //我的界面点击好友申请
        String CLICK_FMY_APPLY_PAGE="click_fmy_apply|page_fmy";

        //我的界面点我的好友
        String CLICK_FMY_MYF_PAGE="click_fmy_myf|page_fmy";

        //我的界面点添加新好友
        String CLICK_FMY_ADDFRI_PAGE="click_fmy_addfri|page_fmy";

        //我的界面点聊天
        String CLICK_FMY_CHAT_PAGE="click_fmy_chat|page_fmy";

        //我的界面点删除
        String CLICK_FMY_DEL_PAGE="click_fmy_del|page_fmy";

        //初始化首页
        String INIT_PAGE_FHOME_PAGE="init_page_fhome|page_fhome";

        //展示保底流
        String SHOW_BASE_FL_PAGE="show_base_fl|page_fhome";

        //处理保底流
        String CLICK_BASE_FL_CONF_PAGE="click_base_fl_conf|page_fhome";

        //进入猎伴聊天
        String CLICK_FHOME_CIP_PAGE="click_fhome_cip|page_fhome";

        /**
         * Greeting entries are spread through the home-page group, and all end in "|page_fhome".
         */
        String CLICK_FHOME_GREET_PAGE="click_fhome_greet|page_fhome";

        //同意使用伴聊
        String CLICK_FHOME_CIPCONF_PAGE="click_fhome_cipconf|page_fhome";

        //进入匹配界面
        String CLICK_FHOME_MAT_PAGE="click_fhome_mat|page_fhome";

        //主界面点击皮肤主题
        String CLICK_FHOME_SKIN_PAGE="click_fhome_skin|page_fhome";

        String CLICK_FHOME_GREET_SCP_PAGE="click_fhome_greet_scp|page_fhome";

        //主界面点击我的好友
        String CLICK_FHOME_MYF_PAGE="click_fhome_myf|page_fhome";

        //主界面点击退出
        String CLICK_FHOME_EXIT_PAGE="click_fhome_exit|page_fhome";

        String CLICK_FHOME_GREET_DCP_PAGE="click_fhome_greet_dcp|page_fhome";

        //匹配等待
        String SHOW_FMATCH_WAIT_PAGE="show_fmatch_wait|page_fmatch";

        //点击取消匹配
        String CLICK_FMATCH_CANC_PAGE="click_fmatch_canc|page_fmatch";

        //点击匹配界面皮肤主题
        String CLICK_FMATCH_SKIN_PAGE="click_fmatch_skin|page_fmatch";

        //匹配成功
        String SHOW_FMATCH_SUCC_PAGE="show_fmatch_succ|page_fmatch";

        //初始化聊天界面
        String INIT_PAGE_FCHAT_PAGE="init_page_fchat|page_fchat";

        //点击添加好友
        String CLICK_FCHAT_ADDFRI_PAGE="click_fchat_addfri|page_fchat";

        //点击添加好友成功
        String SHOW_FCHAT_ADDFRI_SUC_PAGE="show_fchat_addfri_suc|page_fchat";

        //点击礼物
        String CLICK_FCHAT_GIFT_PAGE="click_fchat_gift|page_fchat";

        //点击发送礼物
        String CLICK_FCHAT_GIFT_SEND_PAGE="click_fchat_gift_send|page_fchat";

        //点击更换皮肤
        String CLICK_FCHAT_SKIN_PAGE="click_fchat_skin|page_fchat";

        //点击退出
        String CLICK_FCHAT_EXIT_PAGE="click_fchat_exit|page_fchat";

        //点击确认举报
        String CLICK_FCHAT_REPORT_CONF_PAGE=
                "click_fchat_report_conf|page_fchat";

        String CLICK_FCHAT_CDOWN_PAGE=
                "click_fchat_cdown|page_fchat";


        //初始化我的页面
        String INIT_PAGE_FMY_PAGE="init_page_fmy|page_fmy";


    }




}

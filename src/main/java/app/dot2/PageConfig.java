/*
 * String constants for page identifiers and source codes, shared by the event-name constants that
 * build dot keys from them.
 */
package app.dot2;

public interface PageConfig {

    // 页面id的配置
    public static interface PageIds {

        /**
         * The plain page IDs here are appended after a "|" in DotEventNames, so changing one
         * renames every event key built on it.
         */
        String MODULE_ID = "com_module";
        String PAGE_LIVE = "page_live";
        // 主页
        String PAGE_HOME = "page_home";
        // 横屏页
        String PAGE_STUDIO_LANDSCAPE = "page_studio_l";
        // 竖屏页
        String PAGE_STUDIO_PORTRAIT = "page_studio_p";
        // 搜索页
        String PAGE_SEARCH = "page_search";
        // 余额页面
        String PAGE_BALANCE = "page_balance";
        // 支付宝账号页面
        String PAGE_ALIPAY_ACCOUNT = "page_aliacct";
        // 认证页面
        String PAGE_PHONE_VERIFY = "page_pverify";
        // 历史记录页
        String PAGE_HISTORY = "page_history";
        String PAGE_EARN = "page_earn";
        // 分区页
        String PAGE_CLASSIFY_MORE = "page_classdzh_more";
        //一级页
        String PAGE_FIRST_CLASSIFY = "page_fir_classdzh";
        //选标签页
        String PAGE_SELECT_TAG = "page_sel_tag";
        //选主播页
        String PAGE_SELECT_ANCHOR = "page_sel_anchor";
        //新页面
        String PAGE_NEW = "page_pnew";
    }

    /**
     * Source codes are numeric strings, not ints.
     */
    public static interface SourceCodes {
        String valueOne = "1";
        String valueTwo = "2";
    }

}

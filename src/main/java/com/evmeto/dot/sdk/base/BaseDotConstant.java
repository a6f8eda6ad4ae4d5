/*
 * Lists the dot type values and the page codes that dots are tagged with.
 */
package com.evmeto.dot.sdk.base;

public interface BaseDotConstant {

	interface DotType {
		/**
		 * This is the value PointManager compares a dot's type with to route it to the key queue,
		 * unless its action code is in the edge set.
		 */
		String TYPE_PIVOTAL = "1"; // 关键点
		String TYPE_OTHER = "2";
	}

	/**
	 * Page codes name the screen a dot comes from; COM_MODULE has the same value as the common
	 * page code in DotConstants.
	 */
	interface PageCode {
        String COM_MODULE = "com_module"; //公共模块
        String LIVE = "page_live"; //直播间
        String HOME = "page_home"; //首页
        String STUDIO_LANDSCAPE = "page_studio_l"; //横向直播间
        String STUDIO_PORTRAIT = "page_studio_p"; //竖向直播间
        String SEARCH = "page_search"; //搜索
        String BALANCE = "page_balance"; //余额提现页
        String ALI_ACCOUNT = "page_aliacct"; //支付宝账户页
        String PVERIFY = "page_pverify"; //提现账户页
        String HISTORY = "page_history"; //历史记录
        String EARN = "page_earn"; //我要赚钱页
        String CLASSDZH_MORE = "page_classdzh_more"; //分区详情
		String FIRST_CLASSDZH = "page_fir_classdzh"; //一级分区
		String SELECT_TAG = "page_sel_tag"; //选择标签
        String SELECT_ANCHOR = "page_sel_anchor"; //选择主播
		String PNEW  = "page_pnew"; //开播
	}
}

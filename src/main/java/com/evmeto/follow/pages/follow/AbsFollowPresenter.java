/*
 * Declares the presenter calls FollowFragment makes: init on view creation, loadData for loading
 * and paging, handleLoginStateChanged, and loadRecommend on retry.
 */
package com.evmeto.follow.pages.follow;

import com.evmeto.module.base.mvp.MvpRxPresenter;

public abstract class AbsFollowPresenter extends MvpRxPresenter<IFollowView> {

    /**
     * 页面初始化
     */
    abstract void init();

    /**
     * 加载数据
     */
    abstract void loadData(boolean showLoading);

    /**
     * 用户登录状态变化的处理
     */
    abstract void handleLoginStateChanged();

    /**
     * 重试时调用
     */
    abstract void loadRecommend();
}

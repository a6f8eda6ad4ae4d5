/*
 * Declares what the earn-money view must render for its MVP presenter: the loading, empty, retry,
 * network-error and hidden-content states, plus content from the money endpoints. showSignStatus
 * and showSignResult both take a SignStatusBean, one for the calendar state and one for a check-in
 * outcome. Tasks arrive split into completed and pending lists.
 */
package com.evmeto.module.money.earn

import mvp.MvpView
import com.evmeto.module.money.model.GoldDetailBean
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.module.money.model.TasksItemBean
import com.evmeto.sdk.rush.ad.bean.AdBean

interface IMakeMoneyView : MvpView {

    /**
     * 显示正在加载
     */
    fun showLoading()

    /**
     * 隐藏加载的View、失败的View和内容展示区域 动画移除，方便显示内容
     */
    fun hideLoading()

    /**
     * 如果数据为空，显示空布局
     */
    fun showEmpty()

    /**
     * 如果网络请求失败，显示重试
     */
    fun showRetry()

    /**
     * 如果有网络，但网络错误
     */
    fun showNetworkError()

    /**
     * 隐藏mcontent
     */
    fun hideContent()


    /**
     * 展示金额
     */
    fun showGoldDetail(goldDetail: GoldDetailBean)

    /**
     * 展示签到状态
     */
    fun showSignStatus(signStatusBean: SignStatusBean)

    /**
     * 显示签到结果
     */
    fun showSignResult(signStatusBean: SignStatusBean)

    /**
     * 展示已完成任务
     */
    fun showCompletedTasks(completedTasks: List<TasksItemBean>)

    /**
     * 展示待完成任务
     */
    fun showTasks(tasks: List<TasksItemBean>)

    /**
     * 展示广告
     */
    fun showAds(ads: List<AdBean>)
}

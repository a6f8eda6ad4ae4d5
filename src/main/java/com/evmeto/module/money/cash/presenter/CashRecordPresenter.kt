/*
 * Loads the withdrawal history page by page for a CashRecordView. The page counter is shared by
 * both loaders: loadRecords resets it to 1 and replaces the list, and loadMore advances it and
 * appends. After each load, setRefreshing is passed whether the last batch filled a whole page,
 * which the view can use to decide whether to allow loading more.
 */
package com.evmeto.module.money.cash.presenter

import mvp.RxPresenter
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.api.CashApi
import com.evmeto.module.money.cash.view.CashRecordView
import com.evmeto.module.money.model.CashRecordBean
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

public class CashRecordPresenter public constructor() : RxPresenter<CashRecordView>() {
    /**
     * The 1-based page number of the most recently requested page.
     */
    private var page = 1
    /**
     * The page size the server is assumed to use. It is only compared against the returned list
     * size here and is never sent with the request.
     */
    private val pageSize = 20
    /**
     * 加载提现记录第一页
     * @param refresh 是否需要重置界面
     */
    public fun loadRecords(refresh: Boolean) {
        // When refresh is true, the list is cleared to the empty state before new data arrives.
        if (refresh) {
            getView()?.showEmpty()
        }
        getView()?.setRefreshing(false)
        // Resets paging, so a later loadMore asks for page 2.
        page = 1
        // The page number is sent as a string. This subscription is not passed to addRequest.
        ServiceGenerator.create(CashApi::class.java).queryCashRecords(ApiConfig.API_URL, ModuleProviderUtil.getUserToken(), page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<CashRecordBean>() {
                    override fun onNext(bean: CashRecordBean) {
                        getView()?.let {
                            it.hideLoading()
                            // An empty first page stops further load-more attempts.
                            if (bean.list.isEmpty()) {
                                it.stopLoadMore()
                            } else {
                                it.showRecords(bean.list)
                                // a full page means more records may follow
                                it.setRefreshing(!bean.list.isEmpty() && bean.list.size % pageSize == 0)
                            }
                        }
                    }

                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        getView()?.showError()
                    }
                })
    }
    /**
     * 加载更多提现记录
     */
    public fun loadMore() {
        // The counter advances before the request, so a failed request has to undo this step.
        page++
        ServiceGenerator.create(CashApi::class.java).queryCashRecords(ApiConfig.API_URL, ModuleProviderUtil.getUserToken(), page.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : APISubscriber<CashRecordBean>() {
                    override fun onNext(bean: CashRecordBean) {
                        getView()?.let {
                            it.hideLoading()
                            if (bean.list.isEmpty()) {
                                it.setRefreshing(false)
                            } else {
                                it.appendRecords(bean.list)
                                // For example, 20 records gives 20 % 20 == 0, so more may follow,
                                // while 13 records gives false. A page of exactly 20 that happens
                                // to be the last still reports true, and the next call then
                                // returns an empty list.
                                it.setRefreshing(!bean.list.isEmpty() && bean.list.size % pageSize == 0)
                            }
                        }
                    }
                    override fun handleError(code: Int, msg: String?, t: Throwable?) {
                        // Rolls the counter back so the next loadMore retries the same page.
                        --page

                        getView()?.showError()
                    }
                })
    }
}

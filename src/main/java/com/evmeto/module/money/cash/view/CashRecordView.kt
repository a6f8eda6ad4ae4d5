/*
 * View contract for the withdrawal record list. showRecords replaces the shown records and
 * appendRecords adds the next page. It also has refresh, empty, error and load-more states.
 */
package com.evmeto.module.money.cash.view

import mvp.MvpView
import com.evmeto.module.money.model.CashRecordItemBean

/**
 *  desc 提现记录UI的接口
 */

interface CashRecordView : MvpView {

    fun showRecords(cashRecordBeans: List<CashRecordItemBean>)
    fun setRefreshing(isRefreshing: Boolean)
    fun showEmpty()
    fun appendRecords(cashRecordBeans: List<CashRecordItemBean>)
    fun hideLoading()
    fun showError()
    fun stopLoadMore()
}

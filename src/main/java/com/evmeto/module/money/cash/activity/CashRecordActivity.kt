/*
 * Shows the user's cash records as a paged list and lets the presenter fill it through the
 * CashRecordView callbacks. initData asks for the first load, pull-to-refresh reloads, the error
 * view retries, and settling on the last row asks for the next page. showRecords replaces the list
 * and appendRecords extends it. setRefreshing sets the hasMore flag, which gates the next
 * loadMore.
 */
package com.evmeto.module.money.cash.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import com.evmeto.module.base.mvp.MvpActivity
import com.evmeto.module.money.cash.adapter.CashRecordAdapter
import com.evmeto.module.money.cash.adapter.CashRecordDecoration
import com.evmeto.module.money.cash.presenter.CashRecordPresenter
import com.evmeto.module.money.cash.view.CashRecordView
import com.evmeto.module.money.model.CashRecordItemBean
import com.evmeto.money.R
import tv.douyu.misc.helper.SpHelper

class CashRecordActivity : MvpActivity<CashRecordView, CashRecordPresenter>(), CashRecordView {
    /**
     * Each access calls findViewById again rather than caching the view. The !! throws if the id
     * is missing from the current layout.
     */
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)!!
    private val swipeRefreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)!!
    private val statusView: com.evmeto.module.base.DYStatusView get() = findViewById(R.id.statusView)!!
    private val tv_call_service: android.widget.TextView get() = findViewById(R.id.tv_call_service)!!


    private lateinit var adapter: CashRecordAdapter
    /**
     * Starts true. It is cleared just before each loadMore and set again only when the presenter
     * calls setRefreshing.
     */
    private var hasMore = true

    /**
     * Returns a new presenter on every call. The casts of getPresenter() below rely on it being
     * a CashRecordPresenter.
     */
    override fun requirePresenter(): CashRecordPresenter = createPresenter()

    override fun initData() {
        getPresenter().loadRecords(true)
    }

    override fun initViews() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(CashRecordDecoration())
        adapter = CashRecordAdapter()
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Written in onScrolled and read once scrolling stops, so the check uses the last
            // position seen during the scroll.
            private var lastVisibleItem = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // load the next page once the list has come to rest on its last item
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.itemCount) {
                    // Clearing the flag first keeps a second idle event on the same row from
                    // asking for the same page. For example, with 20 items and last visible
                    // position 19, 19 + 1 == 20 triggers one loadMore, and the next one waits for
                    // setRefreshing(true).
                    hasMore = false
                    getPresenter().loadMore()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        // Pull-to-refresh passes false, while the first load and the error retry pass true.
        swipeRefreshLayout.setOnRefreshListener { getPresenter().loadRecords(false) }
        statusView.setErrorListener { getPresenter().loadRecords(true) }
        tv_call_service.setOnClickListener { openQqChat() }
    }

    override fun buildTraceName(): Int = R.layout.module_cash_record_layout
    fun createPresenter() = CashRecordPresenter()

    override fun showEmpty() {
        statusView.showLoading()
    }

    override fun hideLoading() {
        statusView.hideLoading()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showError() {
        statusView.showError()
    }

    override fun stopLoadMore() {
        // The empty text and icon are set before showEmpty so the empty state appears with them.
        statusView.showEmptyContent(R.string.module_cash_balance_record_tip,R.drawable.icon_empty)
        statusView.showEmpty()
    }

    override fun showRecords(datas: List<CashRecordItemBean>) {
        // Only a full replace ends the pull-to-refresh spinner. appendRecords leaves it as it is.
        swipeRefreshLayout.isRefreshing = false
        adapter.replaceRecords(datas)
    }

    override fun appendRecords(datas: List<CashRecordItemBean>) {
        adapter.appendRecords(datas)
    }

    override fun setRefreshing(boolean: Boolean) {
        // The argument becomes hasMore, so passing false stops further page loads until it is
        // passed true again.
        hasMore = boolean
    }


    companion object {
        fun start(context: Context) {
            val intent = Intent()
            // No task flags are added, so starting from a non-Activity context would need
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setClass(context, CashRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun openQqChat() {
        try {
            // The id comes from the help_qq preference, with the fixed fallback when it is absent.
            // Any exception, such as no app handling the mqqwpa scheme, becomes the not-installed
            // toast.
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SpHelper().getString("help_qq", "123456789")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtils.show(R.string.module_cash_no_install_QQ)
        }

    }

}

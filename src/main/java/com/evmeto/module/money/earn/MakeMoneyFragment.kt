/*
 * Fragment for the gold-earning home screen: a header with sign-in, gold balance, withdraw and
 * banner, plus two task lists. It is the view of a presenter: the presenter calls the show and
 * hide methods, and clicks in the header and the lists go back to the presenter. On lazy load it
 * starts the presenter and, if the user is logged in, calls the check-in API itself. A successful
 * response shows a gold toast, updates the header and, after 200 ms, asks the presenter to reload
 * gold detail. Views are looked up by id through requireView on every call, so these methods only
 * work while the fragment's view exists.
 */
package com.evmeto.module.money.earn

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.DYStatusView
import mvp.BaseMvpFragment
import com.evmeto.module.base.provider.IModuleWebProvider
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.APIMoney
import com.evmeto.module.money.cash.activity.WithdrawCashActivity
import com.evmeto.module.money.model.GoldDetailBean
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.module.money.model.TasksItemBean
import com.evmeto.money.R
import dot.DotManager
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import com.evmeto.sdk.rush.ad.bean.AdBean

import rx.Observable
import rx.functions.Action1

import java.util.concurrent.TimeUnit

/**
 * 赚金币首页
 */
class MakeMoneyFragment : BaseMvpFragment<IMakeMoneyView, MakeMoneyPresent>(), IMakeMoneyView {

    /**
     * Set through setOnMoneyFragmentListener; while it is null, showRetry does nothing.
     */
    private var listener: OnMoneyFragmentListener? = null
    /**
     * Built once per instance from ApiConfig.API_URL and opened by the income rank text.
     */
    private val incomeRankUrl: String = ApiConfig.API_URL + "/h5/speed/incomeRank"

    /**
     * Delegates to createPresenter, which builds a new MakeMoneyPresent on each call.
     */
    override fun requirePresenter(): MakeMoneyPresent {
        return createPresenter();
    }

    fun createPresenter(): MakeMoneyPresent {
        return MakeMoneyPresent();
    }

    fun getLayoutId(): Int {
        return R.layout.module_money_make_money
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * The view argument is unused; every lookup goes through requireView(), so this must run after
     * onCreateView has returned, as it does from onViewCreated.
     */
    fun initView(view: View?) {
        //错误提示监听
        requireView().findViewById<DYStatusView>(R.id.statusView)!!.setErrorListener(object : DYStatusView.ErrorListener {
            // The retry action of the status view's error state asks the presenter to reload.
            override fun onRetry() {
                getPresenter().refresh()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycleView)!!.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleView)!!.isNestedScrollingEnabled = false
        //头部点击监听
        requireView().findViewById<MakeMoneyHeaderView>(R.id.headerView)!!.setOnHeaderViewClickListener(object : OnHeaderViewClickListener {
            override fun onSignClick() {
                DotManager.getInstance().trackEvent("100700704001.1.1")
                if (ModuleProviderUtil.isLogin()) {
                    getPresenter().signIn()
                } else {
                    // The login screen opens only if the fragment is still attached to an
                    // activity; otherwise the click does nothing.
                    activity?.let { ModuleProviderUtil.toLogin(it) }
                }
            }
        })

        mTasksAdapter = TasksAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycleView)!!.adapter = mTasksAdapter
        requireView().findViewById<MakeMoneyHeaderView>(R.id.headerView)!!.findViewById<View>(R.id.withdraw_tv)!!.setOnClickListener {
            DotManager.getInstance().trackEvent("100700702001.1.1")
            if (ModuleProviderUtil.isLogin()) {
                WithdrawCashActivity.start(requireActivity())
            } else {
                ModuleProviderUtil.toLogin(requireActivity())
            }
        }
        //任务列表 item 点击
        mTasksAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the task_go_tv child reacts; position indexes the adapter's current data,
                // cast to TasksItemBean.
                if (view.id == R.id.task_go_tv) {
                    getPresenter().onTaskClick(requireActivity(), mTasksAdapter.data[position] as TasksItemBean, position)
                }
            }
        })

        // Second adapter for normal tasks: showTasks fills this one, while showCompletedTasks
        // fills mTasksAdapter.
        mNormalTasksAdapter = TasksAdapter()
        requireView().findViewById<RecyclerView>(R.id.normalTaskRecyclerView)!!.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.normalTaskRecyclerView)!!.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.normalTaskRecyclerView)!!.adapter = mNormalTasksAdapter
        //普通任务 item 点击
        mNormalTasksAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.task_go_tv) {
                    getPresenter().onTaskClick(requireActivity(), mNormalTasksAdapter.data[position] as TasksItemBean, position)
                }
            }
        })

        // Gets the web provider from the router, opens the rank page titled with text_rank_income,
        // then reports the click to the presenter as a more-tasks click.
        requireView().findViewById<TextView>(R.id.tvIncomeRank)!!.setOnClickListener {
            DYRouter.getInstance().navigation(IModuleWebProvider::class.java)
                .openWeb(context, incomeRankUrl, requireContext().getString(R.string.text_rank_income));
            getPresenter().onMoreTasksClick()
        }
    }

    /**
     * Retry is handed to the host listener, not to the status view.
     */
    override fun showRetry() {
        listener?.onShowRetry()
    }

    override fun showLoading() {
        requireView().findViewById<DYStatusView>(R.id.statusView)!!.showLoading()
    }

    override fun hideLoading() {
        requireView().findViewById<DYStatusView>(R.id.statusView)!!.hideLoading()
    }

    override fun showEmpty() {
        requireView().findViewById<DYStatusView>(R.id.statusView)!!.showEmpty()
    }

    override fun showNetworkError() {
        requireView().findViewById<DYStatusView>(R.id.statusView)!!.showError()
    }

    /**
     * setNewData replaces the whole list instead of appending.
     */
    override fun showTasks(data: List<TasksItemBean>) {
        mNormalTasksAdapter.setNewData(data)
    }

    override fun showCompletedTasks(data: List<TasksItemBean>) {
        mTasksAdapter.setNewData(data)
    }

    override fun showSignStatus(data: SignStatusBean) {
        requireView().findViewById<MakeMoneyHeaderView>(R.id.headerView)!!.setSignData(data)
    }

    override fun showGoldDetail(data: GoldDetailBean) {
        requireView().findViewById<MakeMoneyHeaderView>(R.id.headerView)!!.setGoldData(data)
    }

    override fun showAds(data: List<AdBean>) {
        requireView().findViewById<MakeMoneyHeaderView>(R.id.headerView)!!.setHeaderViewBannerData(data)
    }

    override fun hideContent() {
        requireView().findViewById<MakeMoneyHeaderView>(R.id.headerView)!!.hideAdLayout()
    }

    /**
     * Both adapters are lateinit and first assigned in initView; calling showTasks or
     * showCompletedTasks before then throws.
     */
    lateinit var mTasksAdapter: TasksAdapter
    lateinit var mNormalTasksAdapter: TasksAdapter

    fun setOnMoneyFragmentListener(listener: OnMoneyFragmentListener) {
        this.listener = listener
    }

    /**
     * On the first lazy load the presenter starts, then sign status is fetched; the fetch is
     * skipped when logged out.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        getPresenter().start()
        loadSignStatus()
    }

    override fun onShown() {
        super.onShown()
        // On each show the presenter rechecks login state, so it can react after the user logs in
        // or out elsewhere.
        getPresenter().onLoginStateChanged()
    }

    override fun showSignResult(signStatusBean: SignStatusBean) {
        // The gold amount shown is the rule entry stored under the status's periodDays; for
        // example, if periodDays is 3, the toast reads "+" followed by the value for 3.
        val rule = signStatusBean.rule
        val status = signStatusBean.status
        val signGoldNum = rule[status?.periodDays]

        // A custom toast layout is inflated without a parent; the toast uses the application
        // context, centered with short duration.
        val view = layoutInflater.inflate(R.layout.module_money_sign_toast, null)
        val goldNumTv = view.findViewById<TextView>(R.id.tv_gold_num)!!
        goldNumTv.text = "+$signGoldNum"
        val anchorToast = Toast(requireActivity().applicationContext)
        anchorToast.setGravity(Gravity.CENTER, 0, 0)
        anchorToast.view = view
        anchorToast.duration = Toast.LENGTH_SHORT

        anchorToast.show()
    }

    private fun loadSignStatus() {
        if (!ModuleProviderUtil.isLogin()) {
            return
        }
        // Sends the base URL, the user token and "1" to checkIn; the response type is
        // SignStatusBean.
        val money = ServiceGenerator.create(APIMoney::class.java)
        val hostUrl = ApiConfig.API_URL
        money.checkIn(hostUrl, ModuleProviderUtil.getToken(), "1").subscribe(object : APISubscriber<SignStatusBean>() {

            fun next(data: SignStatusBean?) {
                // The response is dropped if the fragment is detached or its activity is destroyed
                // or finishing, so no views are touched then.
                if (activity == null || requireActivity().isDestroyed ||
                    requireActivity().isFinishing
                ) {
                    return
                }
                if (data != null) {
                    showSignResult(data)
                    showSignStatus(data)
                    // Rx Observable.timer runs on the computation scheduler by default, so
                    // loadGoldDetail is called 200 ms later off the main thread.
                    val observable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    observable.subscribe(object : Action1<Long> {
                        override fun call(aLong: Long?) {
                            getPresenter().loadGoldDetail()
                        }
                    })
                }
            }

            // Each emitted item is forwarded to next, which handles a null item by doing nothing.
            override fun onNext(o: SignStatusBean?) {
                next(o)
            }

            // Errors are ignored: no toast is shown and the header keeps its previous sign and
            // gold data.
            override fun handleError(code: Int, message: String?, throwable: Throwable?) {

            }
        })
    }

    /**
     * Only calls super; the adapters and listener stay referenced by the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun create(): MakeMoneyFragment {
            var fragment: MakeMoneyFragment = MakeMoneyFragment()
            return fragment;
        }
    }
}

/*
 * Drives the earn-money screen: start records the login state and calls refresh, which loads the
 * task list, sign-in status, gold detail and ads side by side and passes each result to the
 * IMakeMoneyView. The task list is rebuilt around the server tasks with local header, invite and
 * closing rows, all numbered through the shared position counter. Task taps lead to sign-in, the
 * invite-friends screen, or an invite-URL fetch that opens a share sheet. The presenter is also
 * the ShareListener whose onShare builds the share payload from the cached invite URL and gold
 * detail. refresh must run before loadGoldDetail, because refresh creates the API client.
 */
package com.evmeto.module.money.earn

import android.app.Activity
import dot.DotManager
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.dyrouter.api.DYRouter
import app.util.NumberUtils
import mvp.RxPresenter
import com.evmeto.module.base.provider.IModuleMoneyProvider
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.APIMoney
import com.evmeto.module.money.MoneyDotConstant
import com.evmeto.module.money.model.GoldDetailBean
import com.evmeto.module.money.model.InviteUrlBean
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.module.money.model.TasksItemBean
import com.evmeto.module.money.model.isTaskOver
import com.evmeto.money.R
import com.evmeto.sdk.dot2.DotExt
import app.config.ApiConfig
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import com.evmeto.sdk.rush.ad.AdSdk
import com.evmeto.sdk.rush.ad.bean.AdBean
import com.evmeto.sdk.rush.ad.callback.AdCallback
import share.ShareController
import sharelistener.ShareListener
import listener.ShareCallback
import app.share.bean.ShareBean
import com.evmeto.sdk.share.model.DYShareType
import com.orhanobut.logger.MasterLog
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import ui.dialog.DialogFactory

class MakeMoneyPresent : RxPresenter<IMakeMoneyView>(), ShareListener {

    /**
     * Created lazily by initApi; most calls dereference it with !!, so refresh must have run
     * before them.
     */
    private var moneyApi: APIMoney? = null
    private var loggedIn = false // 标记登录状态，为true表示刚才是登录状态

    /**
     * Last gold detail loaded, or a zero-gold placeholder when logged out; onShare reads its cash
     * for the share title.
     */
    private var goldDetail: GoldDetailBean? = null
    fun start() {
        this.loggedIn = ModuleProviderUtil.isLogin()
        refresh()

        DotManager.getInstance().postReport(MoneyDotConstant.initPageEmoneyEvent)
    }

    /**
     * Refreshes when the login state flipped either way, and also when it is unchanged but logged
     * in; only an unchanged logged-out state skips the reload.
     */
    fun onLoginStateChanged() {
        if (loggedIn != ModuleProviderUtil.isLogin()) {
            loggedIn = ModuleProviderUtil.isLogin()
            refresh()
        } else {
            if (ModuleProviderUtil.isLogin()) {
                // 请求签到, 刷新金币
                loggedIn = true
                refresh()
            }
        }
    }

    private fun initApi() {
        if (moneyApi == null) {
            moneyApi = ServiceGenerator.create(APIMoney::class.java)
        }
    }

    /**
     * Running row number, reset to 1 by refresh and advanced by the invite row and by each task
     * that filterTasks keeps.
     */
    private var position = 1

    fun refresh() {
        position = 1

        getView().showLoading()

        initApi()
        // The map step wraps the server list in local rows: a section header, the invite row, a
        // second header, the filtered tasks, then a closing row.
        moneyApi!!.getTaskList(ApiConfig.API_URL, ModuleProviderUtil.getToken()).map(object : Func1<List<TasksItemBean>, List<TasksItemBean>> {
            override fun call(list: List<TasksItemBean>): List<TasksItemBean> {
                var taskList = ArrayList<TasksItemBean>()
                var header = TasksItemBean()
                header.viewType = 11111
                header.title = DYEnvConfig.application.getString(R.string.money_novice_task)
                taskList.add(header)

                var signItem = TasksItemBean()
                signItem.viewType = 11112
                signItem.title = DYEnvConfig.application.getString(R.string.module_money_invite_friends)
                signItem.content = DYEnvConfig.application.getString(R.string.module_money_invite_20_tips)
                signItem.gold = 20.toString()
                // The invite row always takes position 1 because refresh has just reset the
                // counter.
                signItem.position = position
                position++
                signItem.taskType = 100.toString()
                taskList.add(signItem)

                var dayHeader = TasksItemBean()
                dayHeader.viewType = 11111
                dayHeader.title = DYEnvConfig.application.getString(R.string.day_tasks)
                taskList.add(dayHeader)

                taskList.addAll(filterTasks(list))

                val sgBean = TasksItemBean()
                sgBean.title = DYEnvConfig.application.getString(R.string.module_money_sg_title)
                sgBean.content = DYEnvConfig.application.getString(R.string.module_money_sg_content)
                sgBean.taskType = 0.toString()
                // The closing row takes the current counter without advancing it; with three kept
                // tasks numbered 2, 3 and 4, it gets 5.
                sgBean.position = position
                taskList.add(sgBean)

                return taskList
            }
        }).subscribe(object : APISubscriber<List<TasksItemBean>>() {

            override fun onNext(data: List<TasksItemBean>?) {
                getView().hideLoading()
                if (data != null) {
                    // The mapped list always holds at least the four local rows, so subList(0, 2)
                    // yields the first header plus the invite row; everything from the day header
                    // on goes to showTasks.
                    getView().showCompletedTasks(data!!.subList(0, 2))
                    getView().showTasks(data!!.subList(2, data.size))
                }
            }

            override fun handleError(code: Int, msg: String?, throwable: Throwable?) {
                getView()?.showEmpty()
            }

        })

        // Sign status is requested apart from the task list; its errors are only logged and leave
        // the view unchanged.
        moneyApi!!.getSignStatus(ApiConfig.API_URL, ModuleProviderUtil.getToken(), "1")
                .subscribe(object : APISubscriber<SignStatusBean>() {

                    override fun onNext(data: SignStatusBean?) {
                        if (data != null) {
                            getView().showSignStatus(data)
                        }
                    }

                    override fun handleError(code: Int, msg: String?, throwable: Throwable?) {
                        MasterLog.logException(throwable)
                    }

                })

        loadGoldDetail()

        loadAds()
    }

    /**
     * Only a non-empty ad list is shown; an empty list and a failure both lead to hideContent.
     */
    private fun loadAds() {
        AdSdk.requestAds("2", object : AdCallback{
            override fun onSuccess(adList: List<AdBean>) {
                if (adList.size > 0) {
                    getView().showAds(adList)
                } else {
                    getView().hideContent()
                }
            }

            override fun onFailure(code: Int) {
                getView().hideContent()
            }
        })
    }

    /**
     * 只显示任务系统开放的任务
     */
    private fun filterTasks(tasks: List<TasksItemBean>): List<TasksItemBean> {
        // Keeps only tasks whose type is 100 through 106, in server order, and stamps each kept
        // task with the next position. taskType is parsed with toInt, so non-numeric text throws
        // and fails the whole mapping.
        var result = ArrayList<TasksItemBean>()
        for (bean in tasks) {
            var taskType = bean.taskType.toInt()
            if (104 == taskType
                    || 103 == taskType
                    || 100 == taskType
                    || 105 == taskType
                    || 106 == taskType
                    || 102 == taskType
                    || 101 == taskType) {

                bean.position = position
                position++
                result.add(bean)
            }
        }
        return result
    }

    /**
     * When logged in, fetches the cash rule info and caches it even when the body is null; when
     * logged out, shows a zero-gold bean without any request. It uses moneyApi!!, so initApi must
     * already have run.
     */
    fun loadGoldDetail() {
        if (ModuleProviderUtil.isLogin()) {
            moneyApi!!.getCashRuleInfo(ApiConfig.API_URL, ModuleProviderUtil.getToken())
                    .subscribe(object : APISubscriber<GoldDetailBean>() {


                        override fun onNext(data: GoldDetailBean?) {
                            goldDetail = data
                            if (data != null) {
                                getView().showGoldDetail(data)
                            }
                        }

                        override fun handleError(code: Int, msg: String?, throwable: Throwable?) {
                            MasterLog.logException(throwable)
                        }

                    })
        } else {
            var data = GoldDetailBean()
            data.todayGold = 0
            goldDetail = data
            getView().showGoldDetail(data)
        }
    }

    /**
     * Builds its own API instance instead of using moneyApi, so it does not depend on refresh
     * having run. On success it updates the sign status, shows the result, and reloads the gold
     * detail 200 ms later; errors are ignored.
     */
    fun signIn() {
        ServiceGenerator.create(APIMoney::class.java).checkIn(ApiConfig.API_URL, ModuleProviderUtil.getToken(), "1").subscribe(object : APISubscriber<SignStatusBean>() {


            override fun onNext(data: SignStatusBean?) {
                if (data != null) {
                    getView().showSignStatus(data)
                    getView().showSignResult(data)

                    Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(object : Action1<Long> {
                        override fun call(t: Long?) {
                            loadGoldDetail()
                        }

                    })
                }
            }

            override fun handleError(code: Int, msg: String?, throwable: Throwable?) {
            }

        })
    }

    /**
     * Every tap is tracked with the task title before any check. Logged-out users go to login for
     * every type except 100, which opens invite friends without an account; finished tasks are
     * then ignored.
     */
    fun onTaskClick(activity: Activity, itemBean: TasksItemBean, index: Int) {
        val type = itemBean.taskType
        val taskType = NumberUtils.toInt(type)


        DotManager.getInstance().trackEvent("100700705001.1.1", DotExt.obtain().putExt("_b_name",itemBean.title))
        if (!ModuleProviderUtil.isLogin() && taskType != 100) {
            ModuleProviderUtil.toLogin(activity)
            return
        }

        if (itemBean.isTaskOver()) {
            return
        }

        // 101 signs in, 100 opens invite friends, and 106 fetches an invite URL and shares it; any
        // other type asks the view to show retry.
        when (taskType) {
            101 -> {
                signIn()
            }
            100 -> {
                DYRouter.getInstance().navigation(IModuleMoneyProvider::class.java).startInviteFriends(activity)
            }
            106 -> {  // 邀请好友任务
                val shareItem = itemBean
                fetchInviteUrl(activity,shareItem)
            }
            else -> {
                getView().showRetry()
            }
        }
    }

    /**
     * Stores the returned URL in inviteUrl before starting the share, because onShare reads it
     * from there; a null body starts no share.
     */
    fun fetchInviteUrl(activity: Activity,shareItem:TasksItemBean){
        // The progress dialog is dismissed in onCompleted or on error.
        var dialog = DialogFactory.showProgress(activity.fragmentManager, activity.getString(R.string.module_base_loading_msg), true)

        moneyApi?.getInviteUrl(ApiConfig.API_URL, ModuleProviderUtil.getToken())
                ?.subscribe(object : APISubscriber<InviteUrlBean>() {
                    override fun onNext(data: InviteUrlBean?) {
                        if (data != null) {
                            inviteUrl = data.inviteUrl
                            startShare(activity,shareItem)
                        }
                    }

                    override fun onCompleted() {
                        dialog.dismissDialog()
                    }

                    override fun handleError(code: Int, msg: String?, throwable: Throwable?) {
                        dialog.dismissDialog()
                    }

                })
    }

    /**
     * Kept so onShare sends the payload through the same controller that showDefault opened.
     */
    private var shareApi: ShareController? = null
    /**
     * Set by fetchInviteUrl; onShare does nothing while it is null.
     */
    private var inviteUrl: String? = null

    /**
     * Passes this presenter, a ShareListener, as the action, so onShare below builds the payload.
     * After a successful share it requests share income and, if the activity still exists, shows
     * the gold tip for this task and refreshes the list; errors from that request are ignored.
     */
    fun startShare(activity: Activity, shareItem: TasksItemBean) {
        shareApi = ShareController.Builder(activity)
                .setAction(this)
                .setShareListener(object : ShareCallback {
                    override fun onShareSuccess(shareType: DYShareType?) {
                        moneyApi?.getShareIncome(ApiConfig.API_URL,
                                ModuleProviderUtil.getToken())
                                ?.subscribe(object : APISubscriber<List<String>>() {
                                    override fun onNext(data: List<String>?) {
                                        if (activity.isDestroyed) return

                                        // 显示金币tips
                                        TaskEndDialog(activity).showGoldTip(shareItem.gold, shareItem.title + DYEnvConfig.application.getString(R.string.module_money_task_bonus))

                                        refresh()
                                    }

                                    override fun handleError(code: Int, msg: String?, throwable: Throwable?) {

                                    }

                                })
                    }

                    override fun onShareStart(shareType: DYShareType?) {
                        MasterLog.infoWithTag(shareType.toString())
                    }

                    override fun onShareFailed(shareType: DYShareType?, msg: String?) {
                        MasterLog.error(shareType.toString(), msg)
                    }
                })
                .build()

        shareApi?.showDefault()
    }

    /**
     * Returns without sharing when no invite URL is cached. The title carries the cached cash
     * formatted to two decimals. Only Sina gets the title, content and URL joined into one text;
     * other targets get the content alone.
     */
    override fun onShare(shareType: DYShareType?) {
        val url = inviteUrl ?: return

        val money = NumberUtils.formatDecimal(NumberUtils.toDouble(goldDetail?.cash), 2, true)
        var title = "我在示例应用赚了${money}元现金"
        val content = DYEnvConfig.application.getString(R.string.module_money_go_with_me_make_money)
        var smallContent = content
        if (DYShareType.DY_SINA == shareType) {
            smallContent = "$title,$content$url"
        }

        var bean = ShareBean(
                shareType,
                title,
                smallContent,
                "https://cdn.example/act/5a376d17136032096df4c896/400-400.png",
                url,
                null, null, null, null, null)
        shareApi?.share(bean)
    }

    /**
     * Only tracks the click; it changes no presenter state.
     */
    fun onMoreTasksClick() {
        DotManager.getInstance().trackEvent("100700706001.1.1")
    }
}

/*
 * Builds the earn page header by inflating a layout into this ConstraintLayout; the host then
 * pushes in sign-in status, banner ads and gold totals through setSignData,
 * setHeaderViewBannerData and setGoldData. Sign-in text and button style come from the login state
 * plus the checkToday flag. A tap on the unsigned button goes to mOnHeaderViewClickListener, which
 * must be set through setOnHeaderViewClickListener or the tap does nothing. Banner data picks
 * either a single AdView or a paging ConvenientBanner, and both report shows through DotManager.
 */
package com.evmeto.module.money.earn

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import dot.DotManager
import app.util.ToastUtils
import com.evmeto.module.base.util.ModuleProviderUtil
import com.evmeto.module.money.cash.view.AdBannerHolderVeiw
import com.evmeto.module.money.model.GoldDetailBean
import com.evmeto.module.money.model.SignStatusBean
import com.evmeto.money.R
import com.evmeto.sdk.dot2.DotExt
import com.evmeto.sdk.rush.ad.bean.AdBean
import listener.AdClickListener
import holder.HolderCreator
import com.evmeto.sdk.rush.ad.transforms.ConvenientBanner
import com.evmeto.sdk.rush.ad.view.AdView

class MakeMoneyHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until set; while null, sign taps reach no one.
     */
    var mOnHeaderViewClickListener: OnHeaderViewClickListener? = null

    /**
     * Both banner views are assigned in initViews during init, so they exist before any setter
     * runs; the banner setter shows one and hides the other.
     */
    lateinit var mConvenientBanner: ConvenientBanner<AdBean>
    lateinit var mSingleBanner:AdView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflates with this as root, so the layout's children attach directly and findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.module_money_header_layout, this)
        mConvenientBanner = findViewById<ConvenientBanner<AdBean>>(R.id.money_invite_new_img)!!
        mSingleBanner=findViewById<AdView>(R.id.singleadView)!!
    }

    /**
     * 获取今天的金币奖励
     */
    private fun getTodayReward(signStatusBean: SignStatusBean): String {
        // The day key is a position from 1 to 7 in a weekly cycle. With no status it is "1",
        // otherwise it is periodDays % 7 + 1; for example, periodDays 9 gives "3" and periodDays 7
        // gives "1".
        val day = if (signStatusBean.status == null) {
            "1"
        } else {
            (signStatusBean.status?.periodDays?.toInt()!! % 7 + 1).toString()
        }
        // rule maps day-key strings to reward strings, and a missing key shows "0".
        return signStatusBean.rule[day] ?: "0"
    }

    /**
     * 获取明天的金币奖励
     */
    private fun getTomorrowReward(signStatusBean: SignStatusBean): String {
        // Uses the same formula as the today branch but requires status and periodDays to be
        // non-null because of the assertion; for example, periodDays 6 gives key "7". It is only
        // reached after the checkToday test passes.
        val periodDays = signStatusBean.status?.periodDays?.toInt()!!
        return signStatusBean.rule[(periodDays % 7 + 1).toString()] ?: "0"
    }

    /**
     * Only the exact string "1" counts as signed; any other value, or null, means not signed.
     */
    private fun isCheckedToday(signStatusBean: SignStatusBean) = "1" == signStatusBean.checkToday

    /**
     * 设置签到状态的显示
     */
    fun setSignData(data: SignStatusBean) {

        // The history view gets the same bean before the tip and button are updated.
        findViewById<TasksHistoryView>(R.id.task_record_his_layout)!!
                .setData(data)

        // Logged-out users get a fixed prompt. Logged-in users get tomorrow's reward if already
        // signed, otherwise today's reward, and either amount sits between a prefix string and the
        // gold unit string.
        val tipsDescribe = if (!ModuleProviderUtil.isLogin()) {
            context.getString(R.string.module_money_sign_tips_no_login)
        } else {
            if (isCheckedToday(data)) {
                //已签到
                context.getString(R.string.module_money_sign_tomorrow) + getTomorrowReward(data) + context.getString(
                        R.string.module_money_gold
                )
            } else {
                //未签到,提示签到可获得的金币奖励
                context.getString(R.string.module_money_sign_now) + getTodayReward(data) + context.getString(
                        R.string.module_money_gold
                )
            }
        }
        findViewById<TextView>(R.id.tomorry_gold_amount_tv)!!.text = tipsDescribe

        //控件样式的变化,只提现已签到到未签到
        if (ModuleProviderUtil.isLogin() && isCheckedToday(data)) {
            // Signed state uses translucent dark text and the signed background, and the view is
            // made unclickable.
            findViewById<TextView>(R.id.signStateText)!!.text =
                    context.getString(R.string.module_money_signed)
            findViewById<TextView>(R.id.signStateText)!!.setTextColor(
                    Color.parseColor(
                            "#62000000"
                    )
            )
            findViewById<TextView>(R.id.signStateText)!!.background =
                    context.resources.getDrawable(R.drawable.module_money_signed_bg)
            findViewById<TextView>(R.id.signStateText)!!.isClickable = false
        } else {

            // Clickability is restored explicitly, because an earlier call with signed data may
            // have turned it off.
            findViewById<TextView>(R.id.signStateText)!!.isClickable = true
            findViewById<TextView>(R.id.signStateText)!!.text =
                    context.getString(R.string.module_money_sign)
            findViewById<TextView>(R.id.signStateText)!!.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.signStateText)!!.background =
                    context.resources.getDrawable(R.drawable.module_money_unsign_bg)

            // The listener is replaced on each call and captures this call's data.
            findViewById<TextView>(R.id.signStateText)!!.setOnClickListener {

                // Because data is fixed for this call, this guard only returns when the user
                // logged in after binding and that data already marked today as signed.
                if (ModuleProviderUtil.isLogin() && isCheckedToday(
                                data
                        )
                ) {
                    return@setOnClickListener
                }
                mOnHeaderViewClickListener?.onSignClick()
            }
        }
    }

    /**
     * 设置头部banner图
     */
    fun setHeaderViewBannerData(data: List<AdBean>?) {
        // Leaves the view unchanged if either banner view is missing from the layout.
        if (findViewById<ConvenientBanner<AdBean>>(R.id.money_invite_new_img) == null
                || findViewById<AdView>(R.id.singleadView) == null) {
            return
        }
        // data must be non-null. Exactly one ad uses the static AdView; zero or several ads use
        // the pager.
        if (data!!.size == 1) {
            val singleBanner = data[0]
            mSingleBanner.visibility = View.VISIBLE
            mConvenientBanner.visibility = View.GONE
            mConvenientBanner.setIndicatorVisible(false)
            showSingleBanner(mSingleBanner, singleBanner)
        } else {
            mSingleBanner.visibility = View.GONE
            mConvenientBanner.visibility = View.VISIBLE
            // Reports a banner show at most once per AdBean by setting its dotted flag, so
            // auto-turning back to a page does not report again; positions outside data are
            // ignored.
            mConvenientBanner.setPageChangeListener(object : ConvenientBanner.PageSelectedListener {
                override fun onPageSelected(position: Int) {
                    if (position >= 0 && position < data.size) {
                        val item = data[position]
                        if (!item.dotted) {
                            item.dotted = true
                            DotManager.getInstance().postReport("show_earn_banner|page_earn")
                        }
                    }
                }

            })
            mConvenientBanner.setIndicatorVisible(true)

            // The unselected drawable comes first and the selected drawable second.
            mConvenientBanner.setPointIndicators(
                    intArrayOf(
                            R.drawable.shape_banner_indicator_unselected,
                            R.drawable.shape_banner_indicator_selected
                    )
            )
            // The factory creates a fresh AdBannerHolderVeiw for each page the banner asks for.
            mConvenientBanner.setData(object : HolderCreator<AdBannerHolderVeiw> {
                        override fun createHolder(): AdBannerHolderVeiw {
                            return AdBannerHolderVeiw()
                        }
                    }, data)
                    .setTransformer(ConvenientBanner.Transformer.DefaultTransformer)
            //设置自动翻页（毫秒）
            findViewById<ConvenientBanner<AdBean>>(R.id.money_invite_new_img)!!.startTurning(3000)
        }
    }

    fun showSingleBanner(mSingleBanner:AdView, adBean: AdBean){
        mSingleBanner.bindAd(adBean)
        // Clicks are tracked with the ad's pid as _banner_id, and null ads are ignored.
        mSingleBanner.setAdClickListener(object : AdClickListener {
            override fun onAdClick(mAdBean: AdBean?) {
                if (mAdBean == null) {
                    return
                }
                DotManager.getInstance().trackEvent(
                        "100700703001.1.1",
                        DotExt.obtain().putExt("_banner_id", mAdBean.pid)
                )
            }
        })
        // The show is posted on every call, unlike the pager's once-per-item dotted flag.
        DotManager.getInstance().postReport("show_earn_banner|page_earn")
    }

    /**
     * 隐藏广告位
     */
    fun hideAdLayout() {
        // Returns quietly if the layout has no adLayout.
        val adLayout = findViewById<FrameLayout>(R.id.adLayout) ?: return
        adLayout.visibility = View.GONE
    }

    /**
     * 设置金币相关的显示
     */
    fun setGoldData(data: GoldDetailBean) {
        // Only the todayGold number sits inside the font tag, so only the number is colored.
        findViewById<TextView>(R.id.today_gold_tv)!!.text =
                Html.fromHtml("今日已领<font color='#FEFF00'>" + data.todayGold + "</font>金币")

        // The text and the tips icon both open the same detail handler.
        findViewById<TextView>(R.id.today_gold_tv)!!.setOnClickListener {
            showTodayGoldDetail(
                    data
            )
        }

        findViewById<ImageView>(R.id.gold_detail_tips)!!.setOnClickListener {
            showTodayGoldDetail(
                    data
            )
        }
    }

    /**
     * 当天的金币详情展示
     */
    private fun showTodayGoldDetail(goldDetailBean: GoldDetailBean) {
        // The event is tracked on every tap, before the zero check.
        DotManager.getInstance().trackEvent("100700701001.1.1")
        // Zero gold shows only a toast; any other amount opens the dialog.
        if (goldDetailBean.todayGold == 0) {
            ToastUtils.show(context.getString(R.string.module_money_zero_tips))
        } else {
            val todayGoldDetailDialog = TodayGoldDetailDialog.newInstance(goldDetailBean)
            // Casts context to Activity and uses its framework fragmentManager, so this view must
            // be inflated with an Activity context.
            todayGoldDetailDialog.show((context as Activity).fragmentManager, "todayGold")
        }
    }

    // 设置签到点击回调
    fun setOnHeaderViewClickListener(onHeaderViewClickListener: OnHeaderViewClickListener) {
        mOnHeaderViewClickListener = onHeaderViewClickListener
    }
}

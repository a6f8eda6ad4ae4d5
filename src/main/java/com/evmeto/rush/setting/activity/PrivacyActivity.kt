/*
 * Shows a privacy settings screen with rows that open a system permission screen or web pages,
 * plus two toggles for personalized content and personalized ad recommendations. When the user
 * provider is missing or isVip is false, both toggles are disabled, unchecked and given an
 * explanatory hint. Otherwise each toggle gets a starting value, a change listener and a server
 * fetch whose observer overwrites the checked state when the reply carries a value. Hint texts
 * come from createLinkText: the link part opens an explanation page, and the text around it
 * forwards taps to the toggle. Toggle changes are sent through SettingsApiFacade, and replies and
 * errors are only logged in debug builds.
 */
package com.evmeto.rush.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import api.ApiSubscriber
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.SoraActivity
import com.evmeto.module.base.provider.IModuleUserProvider
import com.evmeto.module.base.provider.IModuleWebProvider
import com.evmeto.rush.setting.R
import com.evmeto.rush.setting.beans.RecAdSwitchBean
import com.evmeto.rush.setting.beans.SettingsSwitchBean
import com.evmeto.rush.setting.view.SettingEntranceItem
import com.evmeto.rush.setting.view.SettingToggleLayout
import app.context.AppConfig
import app.logger.AppLog
import settings.SettingsApiFacade
import app.util.KVStore

class PrivacyActivity : SoraActivity() {

    /**
     * Builds the hint as text, then link, then one trailing space, and puts three clickable spans
     * over it. Example: a 10-char text and a 6-char link give the callback span over [10,16), the
     * leading span over [0,10) and the trailing span over [16,17). A tap anywhere in the hint
     * therefore either opens the link or runs jumpBlock. When view is null the spans are still
     * built, but the view's highlight and movement method are left unset.
     */
    private fun createLinkText(
        view: TextView?,
        text: String,
        link: String,
        callback: () -> Unit,
        jumpBlock: () -> Unit
    ): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(text)
        val start = ssb.length
        ssb.append(link)
        ssb.append(" ")
        ssb.setSpan(
            CallbackSpan(callback),
            start,
            start + link.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(LeadingTextSpan(jumpBlock, view), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            TrailingTextSpan(jumpBlock, view),
            start + link.length,
            ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Clickable spans only receive taps when the TextView uses LinkMovementMethod; the
        // transparent highlight keeps a pressed span from being tinted.
        view?.highlightColor = Color.TRANSPARENT
        view?.movementMethod = LinkMovementMethod.getInstance()
        return ssb
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        // initViews looks views up by id, so it must run after setContentView.
        initViews()
    }

    /**
     * Wires every row of the screen. The four entrance rows use !!, so a layout without one of
     * those ids throws here; the two toggles use ?.also and are skipped when absent.
     */
    fun initViews() {
        /**
         * 系统权限设置
         */
        findViewById<SettingEntranceItem>(R.id.item_sys_permission_setting)!!.setOnClickListener {
            SysPermissionActivity.start(this@PrivacyActivity)
        }
        /**
         * 个人信息收集与使用
         */
        findViewById<SettingEntranceItem>(R.id.item_person_info)!!.setOnClickListener {
            // Each web row opens a fixed page through the router's web provider, passing true as
            // the third argument.
            DYRouter.getInstance().navigation(IModuleWebProvider::class.java).openWebPage(this@PrivacyActivity, "https://www.live.example/cms/gong/202204/14/19670.shtml", true)
        }
        /**
         * 第三方SDK信息
         */
        findViewById<SettingEntranceItem>(R.id.item_third_sdk_list)!!.setOnClickListener {
            DYRouter.getInstance().navigation(IModuleWebProvider::class.java).openWebPage(this@PrivacyActivity, "https://www.live.example/cms/gong/202201/10/19354.shtml", true)
        }
        /**
         * 隐私政策
         */
        findViewById<SettingEntranceItem>(R.id.item_privacy_policy)!!.setOnClickListener {
            DYRouter.getInstance().navigation(IModuleWebProvider::class.java).openWebPage(this@PrivacyActivity, "https://www.live.example/cms/gong/202204/14/19672.shtml", true)
        }

        // Resolved once and shared by both toggle branches; a null provider is handled the same as
        // a user whose isVip is false.
        val user =
            DYRouter.getInstance().navigation(IModuleUserProvider::class.java)
        /**
         * 个性化内容推荐
         */
        findViewById<SettingToggleLayout>(R.id.item_live_rec_toggle)?.also {
            // In this branch clicks are disabled and the toggle forced off. Nothing is read from
            // storage or the server, and no change listener is attached.
            if (user == null || !user.isVip) {
                // 未登录的情况
                it.setOnClickListenerEnabled(false)
                it.isChecked = false
                it.tip = createLinkText(it.findViewById(R.id.toggle_text_hint),
                    "未登录，无法开启个性化内容推荐。登录并开启，可看到更多感兴趣内容。    ",
                    "查看具体说明",
                    {
                        DYRouter.getInstance().navigation(IModuleWebProvider::class.java)
                            .openWebPage(
                                this,
                                "https://www.live.example/cms/gong/202201/04/19325.shtml",
                                true
                            )
                    },
                    {
                        // Tapping the plain hint text forwards the tap to the toggle layout, so
                        // the whole hint acts as part of the row.
                        it.performClick()
                    })
            } else {
                // 登录后的情况
                it.visibility = View.VISIBLE
                // Local value, true when never stored, shown until a server reply arrives;
                // LiveRecSwitchListener writes the same key on each change.
                val keySwitch = KVStore.getDefault().getBoolean("kv_key_live_rec_switch", true)
                it.isChecked = keySwitch
                it.tip = createLinkText(it.findViewById(R.id.toggle_text_hint),
                    "关闭后无法收到个性化内容推，建议开启后看到跟多感兴趣内容。    ",
                    "查看具体说明",
                    {
                        DYRouter.getInstance().navigation(IModuleWebProvider::class.java)
                            .openWebPage(
                                this,
                                "https://www.live.example/cms/gong/202201/04/19325.shtml",
                                true
                            )
                    },
                    {
                        it.performClick()
                    })
                it.setCheckedChangeListener(LiveRecSwitchListener)
                // The fetch result may replace the local value (see LiveRecStatusObserver). If the
                // facade returns null, no request is made and the local value stays.
                SettingsApiFacade.fetchSettingsSwitch()
                    ?.subscribe(LiveRecStatusObserver(it))
            }
        }
        /**
         * 广告个性化推荐
         */
        findViewById<SettingToggleLayout>(R.id.item_ad_rec_toggle)?.also {
            if (user == null || !user.isVip) {
                // 未登录的情况
                it.setOnClickListenerEnabled(false)
                it.isChecked = false
                it.tip = createLinkText(it.findViewById(R.id.toggle_text_hint),
                    "未登录，无法开启个性化广告推荐。仍可以看到广告，但广告的相关性会下降。    ",
                    "查看具体说明",
                    {
                        DYRouter.getInstance().navigation(IModuleWebProvider::class.java)
                            .openWebPage(
                                this,
                                "https://www.live.example/cms/gong/202201/04/19327.shtml",
                                true
                            )
                    },
                    {
                        it.performClick()
                    })
            } else {
                // 登录后的情况
                it.visibility = View.VISIBLE
                // Unlike the content toggle, the ad toggle has no stored value and always starts
                // checked until AdRecStatusObserver receives a non-null adxConfig.
                it.isChecked = true
                it.setCheckedChangeListener(AdRecSwitchListener)
                it.tip = createLinkText(it.findViewById(R.id.toggle_text_hint),
                    "关闭后仍可以看到广告，但广告的相关性会下降。    ",
                    "查看具体说明",
                    {
                        DYRouter.getInstance().navigation(IModuleWebProvider::class.java)
                            .openWebPage(
                                this,
                                "https://www.live.example/cms/gong/202201/04/19327.shtml",
                                true
                            )
                    },
                    {
                        it.performClick()
                    })
                SettingsApiFacade.getRecAdConfig()?.subscribe(AdRecStatusObserver(it))
            }
        }
    }

    /**
     * Covers the text before the link. It draws in the hint's current text color, or #999999 when
     * no view was given, with no underline, so it looks like plain text but stays clickable.
     */
    class LeadingTextSpan(private val function: () -> Unit, private val view: TextView?) :
        ClickableSpan() {
        override fun onClick(view: View) {
            function?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = view?.currentTextColor ?: Color.parseColor("#999999")
            ds.isUnderlineText = false
        }
    }

    /**
     * Same drawing and click behavior as LeadingTextSpan, applied to the single space after the
     * link.
     */
    class TrailingTextSpan(private val function: () -> Unit, private val view: TextView?) :
        ClickableSpan() {
        override fun onClick(view: View) {
            function?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = view?.currentTextColor ?: Color.parseColor("#999999")
            ds.isUnderlineText = false
        }
    }

    /**
     * Link span: drawn in the fixed color #FF4823 without underline, and runs the callback that
     * opens the explanation page.
     */
    class CallbackSpan(private val function: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            function?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FF4823")
            ds.isUnderlineText = false
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context?) {
            // A null context makes the call a no-op.
            if (context == null) {
                return
            }
            val intent = Intent(context, PrivacyActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context; this assignment replaces any flags already on the intent.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }


    /**
     * 直播内容推荐
     */
    object LiveRecSwitchListener : SettingToggleLayout.OnToggleChangeListener {
        /**
         * Saves the new state locally first, then sends it to the server. The server result is
         * only logged, so a failed request leaves the toggle and the stored value at the new
         * state.
         */
        override fun onToggleChanged(view: SettingToggleLayout, isChecked: Boolean) {
            KVStore.getDefault().putBoolean("kv_key_live_rec_switch", isChecked)
            SettingsApiFacade.setRecommendSwitch(isChecked)?.subscribe(LiveRecSwitchObserver())
        }

        class LiveRecSwitchObserver : ApiSubscriber<String>() {
            override fun onNext(response: String?) {
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("setRecommendSwitch", "内容推荐: $response")
                }
            }

            /**
             * Errors are only logged when AppConfig.debug is set; neither the toggle nor the
             * stored value is rolled back.
             */
            override fun onError(code: Int, msg: String?, detail: String?) {
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("setRecommendSwitch", "内容推荐: $msg $detail")
                }
            }
        }
    }

    class LiveRecStatusObserver(private val layout: SettingToggleLayout) :
        ApiSubscriber<SettingsSwitchBean?>() {
        override fun onNext(response: SettingsSwitchBean?) {
            // Applies the server's content switch. A recommendSwitch of "1" checks the toggle and
            // any other non-null value unchecks it. A null response or field, or an error, leaves
            // the current state.
            val switch = response?.recommendSwitch
            if (switch != null) {
                layout.isChecked = (switch == "1")
            }
            if (AppConfig.debug) {
                AppLog.logInfoWithTag("getRecommendSwitch", "内容推荐: $response")
            }
        }

        override fun onError(code: Int, msg: String?, detail: String?) {
            if (AppConfig.debug) {
                AppLog.logInfoWithTag("getRecommendSwitch", "内容推荐: $msg $detail")
            }
        }
    }

    /**
     * 广告个性化推荐开关
     */
    object AdRecSwitchListener : SettingToggleLayout.OnToggleChangeListener {
        override fun onToggleChanged(view: SettingToggleLayout, isChecked: Boolean) {
            // Sends the ad state to the server only. Nothing is stored locally, so the next time
            // the screen opens the toggle starts checked again and relies on the fetch.
            SettingsApiFacade.setAdConfig(isChecked)?.subscribe(AdRecSwitchObserver())
        }

        class AdRecSwitchObserver : ApiSubscriber<String?>() {
            /**
             * Replies and errors are logged only in debug builds; the toggle keeps whatever state
             * the user set.
             */
            override fun onNext(response: String?) {
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("setRecommendAdSwitch", "广告推荐: $response")
                }
            }

            override fun onError(code: Int, msg: String?, detail: String?) {
                if (AppConfig.debug) {
                    AppLog.logInfoWithTag("setRecommendAdSwitch", "广告推荐: $msg $detail")
                }
            }
        }
    }

    class AdRecStatusObserver(private val layout: SettingToggleLayout) :
        ApiSubscriber<RecAdSwitchBean?>() {
        override fun onNext(response: RecAdSwitchBean?) {
            // The mapping is inverted compared with the content switch. An adxConfig of "0" checks
            // the toggle, a value such as "1" unchecks it, and null leaves it unchanged.
            val adx = response?.adxConfig
            if (adx != null) {
                layout.isChecked = adx == "0"
            }
            if (AppConfig.debug) {
                AppLog.logInfoWithTag("getRecommendAdSwitch", "广告推荐: $response")
            }
        }

        /**
         * On error the toggle keeps the checked state set in initViews.
         */
        override fun onError(code: Int, msg: String?, detail: String?) {
            if (AppConfig.debug) {
                AppLog.logInfoWithTag("getRecommendAdSwitch", "广告推荐: $msg $detail")
            }
        }
    }
}

/*
 * Handles password-protected live rooms. It registers with the PelsaTia dispatcher when it is
 * built, and the injector delivers login replies and live status messages to its two handlers on
 * the main thread. A login reply with server type 100 stores the user's pg and room group. Later
 * status messages show or hide the password view on the current player controller, unless that
 * stored identity is special. onRetry clears the identity and onHide unregisters.
 */
package com.evmeto.module.liveplayer.mvp.password

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.player.mobile.MobilePlayerController
import app.player.util.PlayerPageChecker
import app.room.BasePlayerController
import app.room.BasePresenter
import app.util.ToastUtils
import com.evmeto.liveplayer.danmu.bean.LiveStatusBean
import com.evmeto.module.liveplayer.R
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo
import com.evmeto.sdk.danmu.bean.RoomBean
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver
import live.report.PortraitPlayerPresenter
import eventbus.ContextStore
import mvp.MvpView
import player.RoomRtmpFilter
import ef.UserIdentity
import pelsatia.PelsaTiaDispatcher

@InjectPelsaTiaClient
public class PasswordRoomPresenter(context: Context?) : BasePresenter<MvpView>(context), RoomRtmpFilter {

    /**
     * Set only by a login reply with server type 100 and cleared by onRetry. While it is null, the
     * status handler treats the user as ordinary.
     */
    private var passwordRoomInfo: UserIdentity? = null

    init {
        PelsaTiaDispatcher.getInstance().register(this)
    }

    /**
     * A null rtmpInfo counts as not supported. A positive answer also shows a long toast as a side
     * effect.
     */
    override fun isSupported(rtmpInfo: RoomRtmpInfo?): Boolean {
        val isPasswordRoom = rtmpInfo != null && rtmpInfo.isPasswordRoom
        if (isPasswordRoom) {
            ToastUtils.showToastForDuration(activity.getString(R.string.lp_cm_password_room_toast), Toast.LENGTH_LONG)
        }
        return isPasswordRoom
    }

    override fun onHide() {
        super.onHide()
        // Undoes the registration made in init.
        PelsaTiaDispatcher.getInstance().unregister(this)
    }

    @InjectPelsaTiaSolver("loginres")
    fun onLoginResSolved(roomBean: RoomBean) {

        // Other server types leave any earlier identity unchanged.
        if (roomBean.pelsaTiaJniServerType == 100) {
            //特殊pg或rg用户直接关闭密码弹框
            passwordRoomInfo = UserIdentity(roomBean.pg, roomBean.roomGroup)
            if (passwordRoomInfo!!.isSpecialPg || passwordRoomInfo!!.isSpecialRg) {
                getPasswordRoomHelper()?.dismissPasswordView()
                return
            }
        }
    }

    fun bindPasswordView() {

        getPasswordRoomHelper()?.attachPresenter(this)
    }


    /**
     * Picks the controller by activity type: PortraitPlayerPresenter for the player activity,
     * MobilePlayerController for the mobile one, and null otherwise, so the callers' safe calls do
     * nothing.
     */
    private fun getPasswordRoomHelper(): BasePlayerController? {
        if (PlayerPageChecker.isPlayerActivity(activity)) {
            return ContextStore.getInstance(activity, PortraitPlayerPresenter::class.java)
        } else if (PlayerPageChecker.isMobilePlayerActivity(activity)) {
            return ContextStore.getInstance(activity, MobilePlayerController::class.java)
        } else {
            return null
        }
    }


    override fun onRetry() {
        super.onRetry()
        passwordRoomInfo = null
    }


    @InjectPelsaTiaSolver("rss")
    fun onLiveStatusChanged(liveStatusBean: LiveStatusBean) {
        val liveStatus = liveStatusBean.liveStatus
        val rt = liveStatusBean.rt
        val rtv = liveStatusBean.rtv

        // Acts only when rt is "2" and liveStatus is "0". For example, rt "2", liveStatus "0" and
        // rtv "1" show the view and the toast for an ordinary user, while rtv "0" hides the view.
        if ("2" == rt) {
            if ("0" == liveStatus) {

                //rtv为1时显示密码弹层
                if (TextUtils.equals("1", rtv)) {
                    // A user whose stored identity has a special rg or pg keeps playing, and no
                    // view or toast is shown.
                    if (passwordRoomInfo != null && passwordRoomInfo!!.isSpecialRg()
                            || passwordRoomInfo != null && passwordRoomInfo!!.isSpecialPg()) {
                        //若是RG,PG 可播放
                        return
                    }

                    getPasswordRoomHelper()?.showPasswordView()
                    ToastUtils.showToastForDuration(activity.getString(R.string.lp_cm_password_room_toast), Toast.LENGTH_LONG);

                } else if (TextUtils.equals("0", rtv)) {
                    getPasswordRoomHelper()?.dismissPasswordView()
                }


            }
        }
    }
}

/*
 * Runs the live-room report flow from a more-menu popup. On confirm it checks membership and reads
 * the current room, then asks whether to allow screen capture before the report page opens. Both
 * dialog choices end in sendReport. An image path is passed only when capture succeeds through the
 * listener built in createShotCallback.
 */
package app.player.mobile

import android.content.Context
import android.os.Bundle
import app.room.BasePresenter
import app.beldafen.RoomInfoHolder
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.screenshot.ShotActivity
import com.evmeto.lib.screenshot.ShotResult
import com.evmeto.module.base.provider.IModuleUserProvider
import com.evmeto.room.report.ReportActivity
import eventbus.ContextStore
import app.dialog.AlertDialogs
import app.liveplayer.contract.DialogContract
import player.more.MoreMenuPopup
import report.ReportConstants
import screenshot.ScreenshotListener

class LiveReportPresenter(context: Context) : BasePresenter<DialogContract.View2>(context), DialogContract.Callback2{

    /**
     * Kept in a field so the presenter holds a reference to the capture listener after it is
     * handed to ShotActivity.
     */
    private var shotCallback: ScreenshotListener? = null

    /**
     * Built during construction, so the popup is attached as this presenter's view and sends its
     * confirm back to onConfirm.
     */
    private val view: DialogContract.View2 = MoreMenuPopup(activity).apply {
        attachView(this)
        setConfirmListener(this@LiveReportPresenter)
    }

    override fun onConfirm() {
        // A missing provider, holder or room info stops the flow without feedback. Non-members are
        // sent to the user center instead of reporting.
        val vipProvider =
            DYRouter.getInstance().navigation(IModuleUserProvider::class.java) ?: return
        if (!vipProvider.isVip()) {
            vipProvider.openUserCenter(activity)
            return
        }

        val holder = ContextStore.getInstance(activity, RoomInfoHolder::class.java) ?: return
        val roomInfo = holder.getRoomInfo() ?: return

        AlertDialogs.CMDialogBuilder(activity)
            .setNegativeBtn("取消") { sendReport(roomInfo.roomId, roomInfo.ownerUid, roomInfo.nickname, ""); false }
            .setContent("为了实现对被举报的直播内容的取证及核实，请您允许示例直播向您获取“录屏”权限")
            .setPositiveBtn("开启权限") { ShotActivity.start(activity, null, createShotCallback(roomInfo.roomId, roomInfo.ownerUid, roomInfo.nickname)); false }
            .build()
            .show()
    }

    /**
     * Only closes the popup and starts no report.
     */
    fun onReportRequested() {
        getView()?.dismissDialog()
    }

    private fun createShotCallback(
        roomId: String,
        anchorId: String,
        anchorNickname: String
    ): ScreenshotListener? {
        shotCallback = object : ScreenshotListener {
            override fun onResult(result: ShotResult) {
                sendReport(
                    roomId,
                    anchorId,
                    anchorNickname,
                    if (result.flag) result.result ?: "" else ""
                )
            }
        }

        return shotCallback
    }

    private fun sendReport(
        roomId: String,
        anchorId: String,
        anchorNickname: String,
        shotPicPath: String
    ) {
        val bundle = Bundle()
        bundle.putString("room_id", roomId)
        bundle.putString("anchorId", anchorId)
        bundle.putString("anchorNickname", anchorNickname)
        bundle.putString("shotPicPath", shotPicPath)
        // dot_type goes as the int ReportActivity reads; the other extras are strings.
        bundle.putInt("dot_type", 0)
        bundle.putString("jumpType", ReportConstants.FROM_LIVE)
        ReportActivity.startReportWithBundle(activity, bundle)
    }
}

/*
 * Drives the report flow for a live room. It creates a LivePanelController as its view and
 * registers itself as that controller's listener, so the panel's report button lands in
 * onFollowChanged. When isVip() is true, a dialog asks for screen recording: the negative button
 * opens the report with no screenshot, and the positive one starts ShotActivity and opens the
 * report when a result arrives. Otherwise openUserCenter is called.
 */
package live.report

import android.content.Context
import android.os.Bundle
import app.beldafen.RoomInfoHolder
import app.room.BasePresenter
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.screenshot.ShotActivity
import com.evmeto.lib.screenshot.ShotResult
import com.evmeto.module.base.provider.IModuleUserProvider
import com.evmeto.room.report.ReportActivity
import eventbus.ContextStore
import liveplayer.contract.FollowContract.FollowPresenter
import liveplayer.contract.FollowContract.FollowView
import live.panel.LivePanelController
import report.ReportConstants
import screenshot.ScreenshotListener
import app.dialog.AlertDialogs

class LiveReportPresenter(context: Context) : BasePresenter<FollowPresenter>(context), FollowView {

    private val reportView: FollowPresenter
    private var shotCallback: ScreenshotListener? = null

    init {
        // Links both ways: attachView makes the controller this presenter's view, used by
        // showMorePanel, and the controller's attachView makes this presenter its listener.
        reportView = LivePanelController(activity)
        attachView(reportView)
        reportView.attachView(this)
    }

    override fun onFollowChanged() {
        // If no user provider is found, navigation yields null and nothing happens.
        DYRouter.getInstance().navigation(IModuleUserProvider::class.java)?.run {
            if (isVip()) {
                // Without room info, no dialog is shown.
                ContextStore.getInstance(activity, RoomInfoHolder::class.java)?.roomInfo?.apply {
                    AlertDialogs.CMDialogBuilder(activity)
                        .setNegativeButton("取消") {
                            openReport(roomId, ownerUid, nickname, "")
                            false
                        }
                        .setMessage("为了实现对被举报的直播内容的取证及核实，请您允许示例直播向您获取“录屏”权限")
                        .setPositiveButton("开启权限") {
                            ShotActivity.start(activity, null, getShotCallback(roomId, ownerUid, nickname))
                            false
                        }
                        .build().show()
                }
            } else {
                openUserCenter(activity)
            }
        }
    }

    fun showMorePanel() {
        // refreshFollow on the attached controller inflates the panel if needed and plays the show
        // animation.
        getView()?.apply {
            refreshFollow()
        }
    }

    /**
     * The listener is built anew on each call, so it keeps the room and anchor values of this
     * call.
     */
    private fun getShotCallback(roomId: String, anchorId: String, anchorNickname: String): ScreenshotListener? {
        return object : ScreenshotListener {
            override fun onResult(result: ShotResult) {
                var shotPicPath = ""
                // The captured path is used only when flag is true. Otherwise the report still
                // opens, with an empty screenshot path.
                result?.run {
                    if (flag) {
                        result?.result?.let {
                            shotPicPath = it
                        }
                    }
                }
                openReport(roomId, anchorId, anchorNickname, shotPicPath)
            }
        }.also {
            // Each new listener replaces the one kept in shotCallback.
            shotCallback = it
        }
    }

    private fun openReport(roomId: String, anchorId: String, anchorNickname: String, shotPicPath: String) {
        val bundle = Bundle()
        bundle.putString("room_id", roomId)
        bundle.putString("anchorId", anchorId)
        bundle.putString("anchorNickname", anchorNickname)
        bundle.putString("shotPicPath", shotPicPath)
        bundle.putInt("dot_type", 0)
        // Marks the report as started from a live room; ReportActivity receives all values through
        // this bundle.
        bundle.putString("jumpType", ReportConstants.FROM_LIVE)
        ReportActivity.startReportWithBundle(activity, bundle)
    }

}

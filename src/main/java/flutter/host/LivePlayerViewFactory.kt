/*
 * Builds native player views for Flutter on request. create asks the router for an
 * IModuleLiveProvider; if one exists, it passes the room id from the creation params and a
 * per-view channel. With viewId 3 the channel is "videoPlayerChannel_3". With no provider it
 * returns null.
 */
package flutter.host

import android.content.Context
import app.logger.AppLog
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.provider.IModuleLiveProvider
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class LivePlayerViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    private val channelPrefix = "videoPlayerChannel_"


    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView? {
        AppLog.logDebug("AldeToPlayerFactory create")
        val moduleLiveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider::class.java)
        if (moduleLiveProvider != null) {
            // Creation params arrive decoded by StandardMessageCodec; a missing roomId makes the
            // String cast throw.
            val params = args as Map<*, *>?
            return moduleLiveProvider.requestLiveInfo(params?.get("roomId") as String, MethodChannel(messenger, channelPrefix + viewId))
        }
        return null
    }
}

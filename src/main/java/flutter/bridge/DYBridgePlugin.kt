/*
 * Routes calls from Flutter on the DYBridge channel into the inherited bridge invoke, using the
 * activity that FlutterBoost reports as current. A "dispatchInvocation" call is answered once
 * through its MethodChannel.Result as a three-item list of code, message and data. A
 * "dispatchEvent" call instead sends its results back as "onNativeEvent" calls on the same
 * channel, tagged with the caller's eventId. onAttachedToEngine must run before any call, because
 * both reply paths need the channel it creates.
 */
package flutter.bridge

import android.content.Context
import android.text.TextUtils
import androidx.annotation.UiThread
import app.logger.AppLog
import com.alibaba.fastjson.JSONObject
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import jsbridge.BridgeCallback
import jsbridge.BridgeModule

/**
 * message router for flutter call
 */
class DYBridgePlugin : BridgeModule(), FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Assigned only in onAttachedToEngine; sendNativeEvent reads it, so using it before attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    val channelName = "DYBridge"

    /**
     * Read fresh on every access, so each invoke gets whichever activity is current at dispatch
     * time, not one captured at construction.
     */
    private val currentActivity: Context
        get() {
            return FlutterBoost.instance().currentActivity()
        }

    override fun getModuleName(): String {
        return "Flutter"
    }

    init {
        // Runs at construction; Class.forName throws ClassNotFoundException if the named class is
        // absent, so the plugin cannot be built without it.
        getRegistry().register(Class.forName("com.evmeto.module.bridge.HomeCate"))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops further calls from being routed to this instance after the
        // engine detaches.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must open a channel with the same name, or its calls never reach
        // onMethodCall.
        channel = MethodChannel(binding.binaryMessenger, channelName)
        channel.setMethodCallHandler(this)
    }

    @UiThread
    override fun onMethodCall(call: MethodCall, callback: MethodChannel.Result) {
        // Routes by method name; any other name is answered with notImplemented.
        when (call.method) {
            "dispatchInvocation" -> {
                /**
                 * 响应函数调用
                 */
                val args = call.arguments as Map<*, *>
                // The "clazz" and "method" entries must be non-null strings, or the cast throws;
                // "params" may be absent.
                val clazz = args.get("clazz") as String
                val method = args.get("method") as String
                val params = args.get("params") as Map<*, *>?
                dispatchInvocation(clazz, method, params, callback)
            }
            "dispatchEvent" -> {
                /**
                 * 响应事件监听
                 */
                val args = call.arguments as Map<*, *>
                val clazz = args.get("clazz") as String
                val method = args.get("method") as String
                val params = args.get("params") as Map<*, *>?
                val callbackId = args.get("eventId") as String
                dispatchEvent(clazz, method, params, callbackId, callback)
            }
            else -> callback.notImplemented()
        }
    }

    private fun dispatchInvocation(clazz: String, method: String, params: Map<*, *>?, callback: MethodChannel.Result) {
        // Each override ends in exactly one replyResult call, so the Result is answered at most
        // once per callback fire. Success replies use CODE_OK with an empty message.
        val bridgeCallback: BridgeCallback = object : BridgeCallback() {
            override fun onSuccess(obj: JSONObject?): Boolean {
                return replyResult(callback, BridgeCallback.CODE_OK, "", obj)
            }

            override fun onSuccessWithMessage(result: JSONObject, msg: String?): Boolean {
                return replyResult(callback, BridgeCallback.CODE_OK, msg, result)
            }

            override fun onError(code: Int, msg: String?): Boolean {
                return replyResult(callback, code, msg, null)
            }

            override fun onErrorWithResult(code: Int, msg: String?, obj: JSONObject?): Boolean {
                return replyResult(callback, code, msg, obj)
            }

        }

        // The anonymous callback is the only link back to Flutter; invoke reports through it.
        invoke(currentActivity, clazz, method, params, bridgeCallback)
    }

    private fun dispatchEvent(clazz: String, method: String, params: Map<*, *>?, callbackId: String, callback: MethodChannel.Result) {
        // Logs and returns before invoke, so nothing is dispatched for an empty id.
        if (TextUtils.isEmpty(callbackId)) {
            AppLog.logErrorDefault("callbackId is null")
            return
        }

        // Results become channel events keyed by callbackId, so the Dart side matches them by
        // eventId rather than by awaiting the call. No onErrorWithResult override is given here.
        val bridgeCallback: BridgeCallback = object : BridgeCallback() {
            override fun onSuccess(obj: JSONObject?): Boolean {
                sendNativeEvent(callbackId, BridgeCallback.CODE_OK, "", obj)
                return true
            }

            override fun onSuccessWithMessage(result: JSONObject?, msg: String): Boolean {
                sendNativeEvent(callbackId, BridgeCallback.CODE_OK, msg, result)
                return true
            }

            override fun onError(code: Int, msg: String): Boolean {
                sendNativeEvent(callbackId, code, msg, null)
                return true
            }

        }

        invoke(currentActivity, clazz, method, params, bridgeCallback)
    }

    private fun sendNativeEvent(eventId: String, code: Int, msg: String?, data: JSONObject?) {
        // For example, an error with code 2 and message "x" sends {eventId: id, code: 2, msg: "x",
        // data: null}.
        channel.invokeMethod("onNativeEvent", mapOf("eventId" to eventId, "code" to code, "msg" to msg, "data" to data))
    }

    private fun replyResult(result: MethodChannel.Result, code: Int, msg: String?, data: JSONObject?): Boolean {
        // The list order is fixed as code, message, data; onError with code 2 and "x" replies [2,
        // "x", null].
        result.success(listOf<Any?>(code, msg, data))
        return true
    }
}

/*
 * Hosts a Flutter screen on its own engine for each view it creates, running the Dart entrypoint
 * named by the component id. onCreateView builds and runs the engine, adds DYBridgePlugin,
 * attaches a DYFlutterView and marks the app resumed. onPause and onResume forward lifecycle to
 * the engine, and onDestroyView tears it all down. Build it with newInstance, because the view
 * code reads its arguments without null checks.
 */
package flutter.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.context.AppConfig
import app.context2.AppContextHolder
import app.ui.BaseFragment
import com.evmeto.module.flutter.view.DYFlutterView
import com.evmeto.sdk.flutter.R
import flutter.bridge.DYBridgePlugin

class AldeToFragment : BaseFragment() {

    private lateinit var mContainerView: ViewGroup
    /**
     * flutter engine
     */
    private var flutterEngine: io.flutter.embedding.engine.FlutterEngine? = null
    /**
     * flutter view
     */
    private var flutterView: DYFlutterView? = null

    /**
     * arguments!! throws if the fragment was built without a Bundle, which newInstance always
     * supplies.
     */
    val componentId: String?
        get() = arguments!!.getString(COMPONENT_ID_KEY)

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach the view before destroying the engine. Nulling both fields turns any later
        // lifecycle callback into a no-op through the safe calls.
        flutterEngine?.lifecycleChannel?.appIsDetached()
        flutterView?.detachFromFlutterEngine()
        flutterView = null
        flutterEngine?.destroy()
        flutterEngine = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.flutter_fragment, container, false) as ViewGroup
        // The component id is the name of the Dart entry function in the app bundle; componentId!!
        // throws if the key is missing.
        flutterEngine = AppContextHolder.getDelegate().createAndRunEngine(AppConfig.application, io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath(), componentId!!))
        flutterEngine?.plugins?.add(DYBridgePlugin())
        flutterView = DYFlutterView(activity!!)
        // Defaults to false when the key is absent.
        flutterView?.mDisableInterceptTouchEvent = arguments!!.getBoolean(DISABLE_INTERCEPT_KEY, false)
        flutterView?.attachToFlutterEngine(flutterEngine!!)
        // -1 is MATCH_PARENT, so the Flutter view fills the container in both dimensions.
        mContainerView.addView(flutterView, ViewGroup.LayoutParams(-1, -1))
        // The engine is marked resumed straight away, without waiting for onResume, which sends it
        // again.
        flutterEngine?.lifecycleChannel?.appIsResumed()
        return mContainerView
    }

    override fun onPause() {
        super.onPause()
        flutterEngine?.lifecycleChannel?.appIsPaused()
    }

    override fun onResume() {
        super.onResume()
        flutterEngine?.lifecycleChannel?.appIsResumed()
    }

    companion object {
        /**
         * component id key
         */
        const val COMPONENT_ID_KEY = "KEY_COMPONENT_ID"
        const val DISABLE_INTERCEPT_KEY = "KEY_DISABLE_INTERCEPT"
        const val ARGS_KEY = "KEY_ARGS"

        /**
         * Packs the component id, intercept flag and optional extra args under the companion keys;
         * args may be null.
         */
        fun newInstance(componentId: String, disableIntercept: Boolean, args: Bundle?): AldeToFragment {
            val fragment = AldeToFragment()
            val bundle = Bundle()
            bundle.putString(COMPONENT_ID_KEY, componentId)
            bundle.putBundle(ARGS_KEY, args)
            bundle.putBoolean(DISABLE_INTERCEPT_KEY, disableIntercept)
            fragment.arguments = bundle
            return fragment
        }
    }
}

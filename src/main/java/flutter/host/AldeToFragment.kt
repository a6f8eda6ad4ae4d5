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
    private var flutterEngine: yk.a_2? = null
    /**
     * flutter view
     */
    private var flutterView: DYFlutterView? = null

    /**
     * Throws if the fragment was given no arguments, so it should be created through newInstance.
     */
    val componentId: String?
        get() = arguments!!.getString(COMPONENT_ID_KEY)

    override fun onDestroyView() {
        super.onDestroyView()
        flutterEngine?.i()?.a()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.flutter_fragment, container, false) as ViewGroup
        // componentId!! throws if COMPONENT_ID_KEY was not set in the arguments.
        flutterEngine = AppContextHolder.getInstance().a(AppConfig.application, zk.a_2.c_2(vk.b_2.c().b().b(), componentId!!))
        // A new DYBridgePlugin is added to the engine each time the view is created.
        flutterEngine?.p()?.add(DYBridgePlugin())
        flutterView = DYFlutterView(activity!!)
        // Set before the engine is bound; it is false when the key is absent.
        flutterView?.isMDisableInterceptTouchEvent = arguments!!.getBoolean(DISABLE_INTERCEPT_KEY, false)
        flutterView?.a(flutterEngine!!)
        // -1 is MATCH_PARENT, so the Flutter view fills the container in both directions.
        mContainerView.addView(flutterView, ViewGroup.LayoutParams(-1, -1))
        flutterEngine?.i()?.d()
        return mContainerView
    }

    override fun onPause() {
        super.onPause()
        flutterEngine?.i()?.c()
    }

    override fun onResume() {
        super.onResume()
        flutterEngine?.i()?.d()
    }

    companion object {
        /**
         * component id key
         */
        const val COMPONENT_ID_KEY = "KEY_COMPONENT_ID"
        const val DISABLE_INTERCEPT_KEY = "KEY_DISABLE_INTERCEPT"
        const val ARGS_KEY = "KEY_ARGS"

        /**
         * Supplies the arguments that componentId and onCreateView require; args may be null and
         * is stored as given.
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

/*
 * Inflates a side panel from a ViewStub on first use and slides it in or out with animations. It
 * acts as the FollowPresenter for a FollowView listener: refreshFollow inflates, binds clicks and
 * shows the panel, and toggleFollow plays the dismiss animation. Clicks hide the panel, and the
 * report button first notifies the attached listener.
 */
package live.panel

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.evmeto.module.liveplayer.R
import liveplayer.contract.FollowContract.FollowPresenter
import liveplayer.contract.FollowContract.FollowView

class LivePanelController(activity: Activity) : FollowPresenter, View.OnClickListener {

    private var viewStub: ViewStub? = null
    private var panelView: View? = null
    private var listener: FollowView? = null

    init {
        // Only the stub is looked up here; the panel itself is inflated the first time it is
        // shown.
        viewStub = activity.findViewById(R.id.vs_more_panel)
    }

    private fun inflatePanel() {
        // A ViewStub can inflate only once, so later shows reuse the stored view. bindButtons
        // still runs on every show and sets the same listener again.
        if (panelView == null) {
            panelView = viewStub?.inflate()
        }
        bindButtons(panelView)
    }

    override fun toggleFollow() {
        var interpolation = AnimationUtils.loadAnimation(panelView?.context, R.anim.lp_right_dismiss)
        interpolation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                panelView?.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        panelView?.startAnimation(interpolation)
    }

    override fun refreshFollow() {
        inflatePanel()
        // Made visible before the show animation starts so the animation is drawn.
        panelView?.visibility = View.VISIBLE

        var interpolation = AnimationUtils.loadAnimation(panelView?.context, R.anim.lp_right_show)
        panelView?.startAnimation(interpolation)
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.lp_more_panel) {
            toggleFollow()
        } else if (v?.id == R.id.btn_report) {
            // The listener is told before the panel hides, so the report flow starts from the
            // button tap.
            listener?.onFollowChanged()
            toggleFollow()
        } else if (v?.id == R.id.btn_close) {
            toggleFollow()
        }

    }

    override fun attachView(view: FollowView?) {
        listener = view
    }

    private fun bindButtons(view: View?) {
        // The panel root gets this listener too, and onClick hides the panel for the lp_more_panel
        // id.
        view?.setOnClickListener(this)
        view?.findViewById<View>(R.id.btn_report)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.btn_close)?.setOnClickListener(this)
    }

}

/*
 * Abstract controller that accepts every callback of the receive-all delegate. It forwards the
 * event, destroy, intercept, configuration, low-memory and anchor-live callbacks up to
 * LiveAgentCommonController. The activity and stream callbacks are left as empty hooks that
 * subclasses may override. onStreamStopped stays abstract, so each concrete subclass must supply
 * it.
 */
package com.evmeto.live.proxy.controller;

import android.content.Context;
import android.content.res.Configuration;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.common.events.base.DYGlobalMsgEvent;
import com.evmeto.live.proxy.interfaces.LiveAgentReceiveAllDelegate;

public abstract class LiveAgentAllController extends LiveAgentCommonController implements LiveAgentReceiveAllDelegate {
    public LiveAgentAllController(Context context) {
        super(context);
    }

    @Override
    public void onMsgEvent(DYAbsMsgEvent event) {
        // LiveAgentBaseController's version is empty, so events are dropped unless a subclass
        // overrides this.
        super.onMsgEvent(event);
    }

    @Override
    public void onGlobalMsgEvent(DYGlobalMsgEvent event) {
        super.onGlobalMsgEvent(event);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
    }

    @Override
    public boolean shouldIntercept() {
        // The common layer only logs here and answers false, so by default nothing is intercepted.
        return super.shouldIntercept();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onAnchorLiveStop() {
        super.onAnchorLiveStop();
    }

    @Override
    public void onAnchorLiveStart() {
        super.onAnchorLiveStart();
    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityResumed() {

    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityStopped() {

    }

    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public void onStreamPaused() {

    }

    @Override
    public void onStreamResumed() {

    }


    /**
     * Kept abstract at this level, so every concrete controller has to handle stream stop itself.
     */
    @Override
    public abstract void onStreamStopped();

    @Override
    public void onStreamError(int code, String info) {

    }

    @Override
    public void onStreamData(Object bytes) {

    }

    /**
     * Empty by default, like the other stream hooks above.
     */
    @Override
    public void onStreamFailed(int failType, String errorMsg) {
        
    }
}

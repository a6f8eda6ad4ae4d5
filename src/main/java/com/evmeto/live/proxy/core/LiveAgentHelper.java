/*
 * Static entry points that reach a LiveAgentDispatchController obtained from LPManagerPolymer with
 * a context and the controller class. getOrCreateDispatchDelegate is the only method here that
 * creates the controller. attachDelegate, the send and post calls and the getters only look it up,
 * and they do nothing or return null when the lookup finds none. So callers need the create call
 * first for registration and events to take effect. findActivity is an unrelated helper that
 * unwraps a view's context to its Activity.
 */
package com.evmeto.live.proxy.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.interfaces.LiveAgentDispatchDelegate;
import com.evmeto.live.proxy.interfaces.LiveAgentSendMsgDelegate;
import com.evmeto.live.proxy.interfaces.base.LABaseDelegate;
import com.evmeto.live.proxy.interfaces.base.LAEventDelegate;

public class LiveAgentHelper {

    /**
     * Registers the delegate and returns the same controller typed as its sender. When no
     * controller exists the delegate is dropped and null is returned.
     */
    public static LiveAgentSendMsgDelegate attachDelegate(Context context, LABaseDelegate delegate) {
        LiveAgentDispatchController dispatchController = getDispatchController(context);
        if (dispatchController != null) {
            dispatchController.registerDelegate(delegate);
        }
        return dispatchController;
    }

    public static LiveAgentDispatchDelegate getOrCreateDispatchDelegate(Context context){
        LiveAgentDispatchDelegate dispatchDelegate=getDispatchDelegate(context);
        // A new controller is built and handed to LPManagerPolymer only when the lookup returns
        // null, so repeat calls with a context that already has one reuse it.
        if (dispatchDelegate==null) {
            dispatchDelegate = new LiveAgentDispatchController();
            LPManagerPolymer.addObject(context, dispatchDelegate);
        }
        return dispatchDelegate;
    }

    public static LiveAgentSendMsgDelegate getSendMsgDelegate(Context context) {
        return getDispatchController(context);
    }

    public static void sendEvent(Context context, Class<? extends LAEventDelegate> cls, DYAbsMsgEvent event) {
        LiveAgentSendMsgDelegate sendMsgDelegate = getSendMsgDelegate(context);
        if (sendMsgDelegate != null) {
            sendMsgDelegate.sendEvent(cls, event);
        }
    }

    public static void postEvent(Context context, Class<? extends LAEventDelegate> delegate, DYAbsMsgEvent event) {
        LiveAgentSendMsgDelegate sendMsgDelegate = getSendMsgDelegate(context);
        if (sendMsgDelegate != null) {
            sendMsgDelegate.postEvent(delegate, event);
        }
    }

    public static LiveAgentDispatchDelegate getDispatchDelegate(Context context) {
        return getDispatchController(context);
    }

    private static LiveAgentDispatchController getDispatchController(Context context) {
        return LPManagerPolymer.getObject(context, LiveAgentDispatchController.class);
    }

    /**
     * Returns null for a null view, or when the context chain ends in something that is not a
     * ContextWrapper.
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Activity is itself a ContextWrapper, so it is tested inside the loop. For example, a
        // view inflated with a ContextThemeWrapper around an Activity resolves after one
        // getBaseContext step.
        while(context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

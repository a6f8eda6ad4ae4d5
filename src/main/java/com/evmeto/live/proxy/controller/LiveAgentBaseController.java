/*
 * Base controller that sends events through a delegate obtained for its Context and classifies the
 * hosting room from the interfaces that Context implements. The constructor attaches the send
 * delegate, then detects the room type, then registers this object with LPManagerPolymer.
 * Subclasses query the stored type through the isUser*, isAnchor* and isLandscape helpers.
 * Received events are ignored unless a subclass overrides the handlers.
 */
package com.evmeto.live.proxy.controller;

import android.content.Context;
import android.os.Looper;

import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.common.events.base.DYGlobalMsgEvent;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.live.proxy.core.LiveAgentHelper;
import com.evmeto.live.proxy.interfaces.ILiveRoomType;
import com.evmeto.live.proxy.interfaces.LiveAgentSendMsgDelegate;
import com.evmeto.live.proxy.interfaces.base.LAEventDelegate;

public class LiveAgentBaseController implements LiveAgentSendMsgDelegate, LAEventDelegate {

    protected static final String LOG_TAG = "liveagent";

    /**
     * Whatever attachDelegate returned; every send method checks it and silently drops the event
     * when it is null.
     */
    private LiveAgentSendMsgDelegate sendDelegate;

    /**
     * 0 matches no TYPE_ constant, but the constructor replaces it straight away through
     * detectRoomType.
     */
    protected int roomType = 0;

    /**
     * Set when the Context implements none of the room interfaces, including when it is null;
     * every is* helper then answers false.
     */
    protected static final int TYPE_UNKNOWN = -1;

    protected static final int TYPE_USER_LANDSCAPE = 1;

    protected static final int TYPE_USER_LANDSCAPE_FULL = 2;

    protected static final int TYPE_USER_MOBILE = 3;

    protected static final int TYPE_ANCHOR_LANDSCAPE = 4;

    protected static final int TYPE_ANCHOR_MOBILE = 5;

    protected static final int TYPE_ANCHOR_HOME = 6;

    protected static final int TYPE_USER_AUDIO = 7;

    protected static final int TYPE_ANCHOR_AUDIO = 8;

    /**
     * detectRoomType runs inside this constructor, before any subclass constructor body, so an
     * override cannot rely on subclass fields yet.
     */
    public LiveAgentBaseController(Context context) {
        sendDelegate = LiveAgentHelper.attachDelegate(context, this);
        roomType = detectRoomType(context);
        // This controller is stored under its runtime class, and only if registerContext was
        // called for this Context first; otherwise nothing is stored.
        LPManagerPolymer.addObject(context, this);
    }

    @Override
    public void sendEvent(Class<? extends LAEventDelegate> delegateClass, DYAbsMsgEvent event) {
        // With no send delegate, each send and post variant below becomes a no-op.
        if (sendDelegate != null) {
            sendDelegate.sendEvent(delegateClass, event);
        }
    }

    @Override
    @Deprecated
    public void sendEventLegacy(Class<? extends LAEventDelegate> delegateClass, DYAbsMsgEvent event) {
        if (sendDelegate != null) {
            sendDelegate.sendEventLegacy(delegateClass, event);
        }
    }

    @Override
    @Deprecated
    public void sendEventAlt(Class<? extends LAEventDelegate> delegateClass, DYAbsMsgEvent event) {
        if (sendDelegate != null) {
            sendDelegate.sendEventAlt(delegateClass, event);
        }
    }

    @Override
    public void postEvent(Class<? extends LAEventDelegate> delegateClass, DYAbsMsgEvent event) {
        if (sendDelegate != null) {
            sendDelegate.postEvent(delegateClass, event);
        }
    }

    @Override
    public void sendGlobalEvent(DYGlobalMsgEvent event) {
        if (sendDelegate != null) {
            sendDelegate.sendGlobalEvent(event);
        }
    }

    @Override
    public void sendGlobalEventLegacy(DYGlobalMsgEvent event) {
        if (sendDelegate != null) {
            sendDelegate.sendGlobalEventLegacy(event);
        }
    }

    /**
     * True for the four user types, namely landscape, full landscape, mobile and audio; false for
     * the anchor types and TYPE_UNKNOWN.
     */
    protected boolean isUserRoom() {
        return roomType == TYPE_USER_LANDSCAPE || roomType == TYPE_USER_LANDSCAPE_FULL || roomType==TYPE_USER_MOBILE||roomType==TYPE_USER_AUDIO;
    }

    protected boolean isUserMobileOrAudio(){
        return roomType==TYPE_USER_MOBILE||roomType==TYPE_USER_AUDIO;
    }

    protected boolean isUserAudio(){
        return roomType==TYPE_USER_AUDIO;
    }


    protected boolean isUserLandscape(){
        return  roomType == TYPE_USER_LANDSCAPE || roomType == TYPE_USER_LANDSCAPE_FULL;
    }

    /**
     * Includes anchor home, which isLandscape treats as not landscape.
     */
    protected boolean isAnchorRoom() {
        return roomType == TYPE_ANCHOR_LANDSCAPE || roomType == TYPE_ANCHOR_MOBILE || roomType == TYPE_ANCHOR_HOME||roomType== TYPE_ANCHOR_AUDIO;
    }

    protected boolean isAnchorMobile(){
        return roomType==TYPE_ANCHOR_MOBILE;
    }


    /**
     * Anchor landscape and full user landscape are always landscape. Plain user landscape asks
     * DYWindowUtils.isLandscape() on every call rather than using the stored type. Every other type,
     * TYPE_UNKNOWN included, is false.
     */
    protected boolean isLandscape() {
        if (roomType == TYPE_ANCHOR_LANDSCAPE) {
            return true;
        } else if (roomType == TYPE_USER_LANDSCAPE_FULL) {
            return true;
        } else if (roomType == TYPE_USER_LANDSCAPE) {
            return DYWindowUtils.isLandscape();
        }
        return false;
    }

    protected int getRoomType() {
        return roomType;
    }

    /**
     * Writes roomType as well as returning it. The first matching instanceof wins, so a Context
     * implementing both ILiveUserLandscape and ILiveUserMobile becomes a user landscape type.
     */
    protected int detectRoomType(Context context) {

        if (context instanceof ILiveRoomType.ILiveUserLandscape) {
            roomType = TYPE_USER_LANDSCAPE;
            // The full variant is chosen only by DYWindowUtils.isLandscape() at detection time; later calls
            // need detectRoomType again to change it.
            if (DYWindowUtils.isLandscape()) {
                roomType = TYPE_USER_LANDSCAPE_FULL;
            }
        } else if (context instanceof ILiveRoomType.ILiveUserMobile) {
            roomType = TYPE_USER_MOBILE;
        } else if (context instanceof ILiveRoomType.ILiveAnchorMobile) {
            roomType = TYPE_ANCHOR_MOBILE;
        } else if (context instanceof ILiveRoomType.ILiveAnchorLandscape) {
            roomType = TYPE_ANCHOR_LANDSCAPE;
        } else if (context instanceof ILiveRoomType.ILiveAnchorHome) {
            roomType = TYPE_ANCHOR_HOME;
        }else if (context instanceof ILiveRoomType.ILiveAnchorAudio) {
            roomType = TYPE_ANCHOR_AUDIO;
        } else if (context instanceof ILiveRoomType.ILiveUserAudio) {
            roomType = TYPE_USER_AUDIO;
        }else {
            // A null Context fails every instanceof test and ends here.
            roomType = TYPE_UNKNOWN;
        }

        return roomType;
    }

    public boolean isMainThread() {
        // Looper.myLooper() is null on a thread without a looper, so such threads report false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void onMsgEvent(DYAbsMsgEvent event) {

    }

    @Override
    public void onGlobalMsgEvent(DYGlobalMsgEvent event) {

    }
}

/*
 * Turns the kind of host Context into one of the STATE_ constants and answers grouped questions
 * about that state, while relaying subscriber registrations to an EventBus obtained from
 * EventBusHelper. The constructor sets up the delegate, resolves the state and records itself in
 * ContextStore, in that order. resolveType can run again later and overwrites state each time. The
 * is... predicates only read state, except isReady, which also checks the current screen
 * orientation. onAttach and onDetach are empty here so subclasses can override them.
 */
package live.agent;

import android.content.Context;
import android.os.Looper;

import app.event.BaseEvent;
import app.event.ScreenInfo;

import app.registry.EventBus;
import app.registry.EventTypes;
import app.ui.callback.AttachCallback;
import app.util.ScreenUtils;

import eventbus.ContextStore;
import eventbus.EventBusHelper;

/**
 * <p>Resolves the state from the host context and forwards registrations to the delegate.</p>
 * AgentCore
 */
public class AgentCore implements AttachCallback, EventBus {
    public static final String TAG = "liveagent";

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_FLOAT_WINDOW = 1;
    public static final int STATE_FLOAT_SCALED = 2;
    public static final int STATE_MINIMIZED = 3;
    public static final int STATE_FULLSCREEN_LIVE = 4;
    public static final int STATE_ACTIVITY_LIVE = 5;
    public static final int STATE_ACTIVITY_REPLAY = 6;
    public static final int STATE_PAUSED = 7;
    public static final int STATE_BACKGROUND = 8;

    public EventBus delegate;
    /**
     * Starts at 0, which is none of the STATE_ constants; the constructor replaces it before
     * returning.
     */
    public int state = 0;

    public AgentCore(Context context) {
        // initialize event bus delegate
        delegate = EventBusHelper.register(context, this);
        state = resolveType(context);
        ContextStore.register(context, this);
    }

    public int getState() {
        return state;
    }

    public boolean isActive() {
        return state == STATE_ACTIVITY_LIVE;
    }

    public boolean isConnected() {
        return state == STATE_FULLSCREEN_LIVE || state == STATE_ACTIVITY_LIVE
                || state == STATE_ACTIVITY_REPLAY || state == STATE_BACKGROUND;
    }

    /**
     * Orientation is read at call time. A CancelEvent context resolved in portrait holds
     * STATE_FLOAT_WINDOW, and it becomes ready once the screen turns landscape, without
     * resolveType running again.
     */
    public boolean isReady() {
        return state == STATE_FULLSCREEN_LIVE || state == STATE_FLOAT_SCALED
                || (state == STATE_FLOAT_WINDOW && ScreenUtils.isLandscape());
    }

    @Override
    public void register(Class<? extends AttachCallback> clazz, BaseEvent baseEvent) {
        // When EventBusHelper gave no delegate, this and the other relay methods do nothing.
        if (delegate != null) {
            delegate.register(clazz, baseEvent);
        }
    }

    /**
     * <p>Whether the caller runs on the main thread.</p>
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * <p>delegate EventBus unregister method</p>
     */
    @Deprecated
    @Override
    public void unregister(Class<? extends AttachCallback> clazz, BaseEvent baseEvent) {
        if (delegate != null) {
            delegate.unregister(clazz, baseEvent);
        }
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public void registerSticky(Class<? extends AttachCallback> clazz, BaseEvent baseEvent) {
        if (delegate != null) {
            delegate.registerSticky(clazz, baseEvent);
        }
    }

    public boolean isFloating() {
        return state == STATE_FLOAT_WINDOW || state == STATE_FLOAT_SCALED;
    }

    @Override
    @Deprecated
    public void unregisterSticky(Class<? extends AttachCallback> clazz, BaseEvent baseEvent) {
        if (delegate != null) {
            delegate.unregisterSticky(clazz, baseEvent);
        }
    }

    public boolean isMinimized() {
        // STATE_PAUSED counts as minimized as well as paused, so isMinimized and isPaused overlap.
        return state == STATE_MINIMIZED || state == STATE_PAUSED;
    }

    public boolean isAttached() {
        // True for every floating or minimized state, which is the union of isFloating and
        // isMinimized.
        return state == STATE_FLOAT_WINDOW || state == STATE_FLOAT_SCALED
                || state == STATE_MINIMIZED || state == STATE_PAUSED;
    }

    @Override
    public void register(ScreenInfo f) {
        if (delegate != null) {
            delegate.register(f);
        }
    }

    @Override
    public void unregister(ScreenInfo f) {
        if (delegate != null) {
            delegate.unregister(f);
        }
    }

    public int resolveType(Context context) {
        // The checks run in this order and the first matching type wins, so a context implementing
        // several of these interfaces gets the earliest one's state. A null or unmatched context
        // yields STATE_UNKNOWN.
        if (context instanceof EventTypes.CancelEvent) {
            state = STATE_FLOAT_WINDOW;
            // Landscape upgrades a floating window to STATE_FLOAT_SCALED; portrait keeps
            // STATE_FLOAT_WINDOW.
            if (ScreenUtils.isLandscape()) {
                state = STATE_FLOAT_SCALED;
            }
        } else if (context instanceof EventTypes.SuccessEvent) {
            state = STATE_MINIMIZED;
        } else if (context instanceof EventTypes.ReadyEvent) {
            state = STATE_ACTIVITY_LIVE;
        } else if (context instanceof EventTypes.TimeoutEvent) {
            state = STATE_FULLSCREEN_LIVE;
        } else if (context instanceof EventTypes.ErrorEvent) {
            state = STATE_ACTIVITY_REPLAY;
        } else if (context instanceof EventTypes.DisconnectedEvent) {
            state = STATE_BACKGROUND;
        } else if (context instanceof EventTypes.ConnectedEvent) {
            state = STATE_PAUSED;
        } else {
            state = STATE_UNKNOWN;
        }
        // Stores the state and also returns it, so the constructor's assignment and later callers
        // see the same value.
        return state;
    }

    @Override
    public void onAttach(BaseEvent baseEvent) {

    }

    @Override
    public void onDetach(ScreenInfo f) {

    }
}

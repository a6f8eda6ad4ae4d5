/*
 * Routes events and host callbacks to registered delegates. registerDelegate files each delegate
 * on the main thread into one map per callback interface it implements, keyed by hashCode, and
 * event delegates also into a set per runtime class. Each broadcast method loops over the maps for
 * its interface. The send and post variants differ in lookup (exact class or assignable class) and
 * in thread (the caller's, or the main looper via mainHandler). While catchExceptions is true,
 * each delegate call is wrapped so one throwing delegate does not stop the rest.
 */
package com.evmeto.live.proxy.core;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.common.events.base.DYGlobalMsgEvent;
import com.evmeto.live.proxy.interfaces.LiveAgentDispatchDelegate;
import com.evmeto.live.proxy.interfaces.LiveAgentSendMsgDelegate;
import com.evmeto.live.proxy.interfaces.base.LAActivityLifecycleCommonDelegate;
import com.evmeto.live.proxy.interfaces.base.LAActivityLifecycleDelegate;
import com.evmeto.live.proxy.interfaces.base.LAAnchorLiveDelegate;
import com.evmeto.live.proxy.interfaces.base.LABaseDelegate;
import com.evmeto.live.proxy.interfaces.base.LAEventDelegate;
import com.evmeto.live.proxy.interfaces.base.LARtmpCommonDelegate;
import com.evmeto.live.proxy.interfaces.base.LARtmpDelegate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveAgentDispatchController<T> implements LiveAgentDispatchDelegate, LiveAgentSendMsgDelegate {

    /**
     * Bound to the main looper; registerDelegate, sendEventAlt, postEvent and
     * sendGlobalEventLegacy post through it when called from another thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and public, so it is shared by every instance; the static block seeds it with two
     * method names.
     */
    public static final HashSet<String> EVENT_METHOD_NAMES = new HashSet<>();
    /*********************** 事件订阅池 ********************************/
    private Map<Integer, LAEventDelegate> eventDelegatesById;
    /**
     * Keyed by the delegate's exact runtime class. sendEvent finds a delegate only under that
     * class, while sendEventLegacy also matches supertypes through isAssignableFrom.
     */
    private Map<Class, HashSet<LAEventDelegate>> eventDelegatesByClass;

    private Map<Class, HashSet<Class>> delegateClassesByClass;
    private Map<Class, SparseArray<RegHandler>> regHandlersByClass;
    /**
     * The two lifecycle maps and the two event maps are concurrent; the other maps are plain
     * HashMaps written only on the main thread through registerDelegate.
     */
    private Map<Integer, LAActivityLifecycleCommonDelegate> activityLifecycleCommonDelegates;
    private Map<Integer, LAActivityLifecycleDelegate> activityLifecycleDelegates;
    private Map<Integer, LARtmpCommonDelegate> rtmpCommonDelegates;
    private Map<Integer, LARtmpDelegate> rtmpDelegates;
    /**
     * Receives only the anchor live start and stop broadcasts.
     */
    private Map<Integer, LAAnchorLiveDelegate> anchorLiveDelegates;
    /**
     * It is private and set only in the constructor. When true, delegate exceptions are swallowed
     * and a null delegate class is ignored. When false, exceptions propagate out of the loop and a
     * null class throws a RuntimeException.
     */
    private boolean catchExceptions;

    static {
        EVENT_METHOD_NAMES.add("onMsgEvent");
        EVENT_METHOD_NAMES.add("onEventMainThread");
    }

    public LiveAgentDispatchController() {
        eventDelegatesById = new ConcurrentHashMap<>();
        eventDelegatesByClass = new ConcurrentHashMap<>();
        regHandlersByClass = new HashMap<>();
        delegateClassesByClass = new HashMap<>();
        anchorLiveDelegates = new HashMap<>();
        activityLifecycleCommonDelegates = new ConcurrentHashMap<>();
        activityLifecycleDelegates = new ConcurrentHashMap<>();
        rtmpCommonDelegates = new HashMap<>();
        rtmpDelegates = new HashMap<>();
        catchExceptions = true;
    }

    /**
     * A null delegate is ignored. From a background thread, storing is posted, so a broadcast sent
     * right after this returns can still miss the delegate.
     */
    public void registerDelegate(final LABaseDelegate delegate) {
        if (delegate == null) {
            return;
        }
        if (isMainThread()) {
            storeDelegate(delegate);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    storeDelegate(delegate);
                }
            });
        }
    }

    /**
     * One delegate can land in several maps, one for each callback interface it implements.
     */
    private void storeDelegate(LABaseDelegate delegate) {
        if (delegate == null) {
            return;
        }

        if (delegate instanceof LAEventDelegate) {
            // Keyed by hashCode: a second delegate with an equal hash replaces the first here, so
            // the first no longer gets global events, though both stay in the class set below.
            eventDelegatesById.put(delegate.hashCode(), (LAEventDelegate) delegate);
            // Copy or create the set for this runtime class, then store the new set, so a set
            // being iterated by a send is never changed.
            HashSet<LAEventDelegate> eventDelegates = eventDelegatesByClass.get(delegate.getClass());
            if (eventDelegates == null) {
                eventDelegates = new HashSet<>();
            } else {
                eventDelegates = new HashSet<>(eventDelegates);
            }
            eventDelegates.add(((LAEventDelegate) delegate));
            eventDelegatesByClass.put(delegate.getClass(), eventDelegates);
        }

        // A delegate implementing both lifecycle interfaces goes only into the full map. Each
        // broadcast walks both maps, so such a delegate is called once, not twice.
        if (delegate instanceof LAActivityLifecycleCommonDelegate && !(delegate instanceof LAActivityLifecycleDelegate)) {
            activityLifecycleCommonDelegates.put(delegate.hashCode(), (LAActivityLifecycleCommonDelegate) delegate);
        }

        if (delegate instanceof LAActivityLifecycleDelegate) {
            activityLifecycleDelegates.put(delegate.hashCode(), (LAActivityLifecycleDelegate) delegate);
        }

        // Same split as the lifecycle maps: the full RTMP map takes precedence, so a delegate gets
        // each stream callback once.
        if (delegate instanceof LARtmpCommonDelegate && !(delegate instanceof LARtmpDelegate)) {
            rtmpCommonDelegates.put(delegate.hashCode(), (LARtmpCommonDelegate) delegate);
        }

        if (delegate instanceof LARtmpDelegate) {
            rtmpDelegates.put(delegate.hashCode(), (LARtmpDelegate) delegate);
        }

        if (delegate instanceof LAAnchorLiveDelegate) {
            anchorLiveDelegates.put(delegate.hashCode(), ((LAAnchorLiveDelegate) delegate));
        }


    }


    @Override
    public void onMsgEvent(DYAbsMsgEvent event) {

    }

    @Override
    public void onGlobalMsgEvent(DYGlobalMsgEvent event) {

    }

    /**
     * Exact-class delivery on the caller's thread. For a delegate of class A, sendEvent(A.class,
     * e) reaches it, but passing one of A's interfaces or superclasses reaches nobody.
     */
    @Override
    public void sendEvent(Class<? extends LAEventDelegate> delegateClass, DYAbsMsgEvent event) {
        // A null event is dropped silently whatever catchExceptions is set to.
        if (event == null) {
            return;
        }

        if (delegateClass == null) {
            if (!catchExceptions) {
                throw new RuntimeException("send msg, class cannot empty.");
            }
            return;
        }
        HashSet<LAEventDelegate> delegates = eventDelegatesByClass.get(delegateClass);
        if (delegates == null || delegates.size() == 0) {
            return;
        }

        // storeDelegate swaps in a new set instead of changing this one, so a registration made
        // during this loop does not disturb it.
        for (LAEventDelegate iDelegate : delegates) {
            if (catchExceptions) {
                try {
                    iDelegate.onMsgEvent(event);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onMsgEvent(event);
            }
        }
    }

    /**
     * Delivers to every delegate whose runtime class is assignable to delegateClass, on the
     * caller's thread.
     */
    @Override
    public void sendEventLegacy(Class<? extends LAEventDelegate> delegateClass, DYAbsMsgEvent event) {
        if (event == null) {
            return;
        }
        if (delegateClass == null) {
            if (!catchExceptions) {
                throw new RuntimeException("send msg, class cannot empty.");
            }
            return;
        }
        HashSet<LAEventDelegate> delegates;

        // Iteration order over the concurrent key set is unspecified, so the order in which
        // classes are served is not fixed.
        for (Class iClass : eventDelegatesByClass.keySet()) {
            if (delegateClass.isAssignableFrom(iClass)) {
                delegates = eventDelegatesByClass.get(iClass);
                if (delegates == null || delegates.size() == 0) {
                    return;
                }

                for (LAEventDelegate iDelegate : delegates) {
                    if (catchExceptions) {
                        try {
                            iDelegate.onMsgEvent(event);
                        } catch (Exception e) {

                        }
                    } else {
                        iDelegate.onMsgEvent(event);
                    }
                }
            }
        }


    }

    @Override
    @Deprecated
    public void sendEventAlt(final Class<? extends LAEventDelegate> delegateClass, final DYAbsMsgEvent event) {
        if (isMainThread()) {
            sendEventLegacy(delegateClass, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendEventLegacy(delegateClass, event);
                }
            });
        }
    }

    @Override
    public void postEvent(final Class<? extends LAEventDelegate> delegateClass, final DYAbsMsgEvent event) {
        if (isMainThread()) {
            sendEvent(delegateClass, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendEvent(delegateClass, event);
                }
            });
        }
    }

    /**
     * Reaches every event delegate in the id map regardless of class, on the caller's thread.
     */
    @Override
    public void sendGlobalEvent(DYGlobalMsgEvent event) {
        if (event == null) {
            return;
        }
        for (LAEventDelegate iDelegate : eventDelegatesById.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onGlobalMsgEvent(event);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onGlobalMsgEvent(event);
            }

        }
    }

    @Override
    public void sendGlobalEventLegacy(final DYGlobalMsgEvent event) {
        if (isMainThread()) {
            sendGlobalEvent(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendGlobalEvent(event);
                }
            });
        }
    }

    /**
     * Common-only RTMP delegates are called first, then the full RTMP delegates.
     */
    @Override
    public void onStreamStopped() {
        for (LARtmpCommonDelegate iDelegate : rtmpCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamStopped();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamStopped();
            }

        }
        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamStopped();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamStopped();
            }

        }
    }

    @Override
    public void onStreamStarted() {
        for (LARtmpCommonDelegate iDelegate : rtmpCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamStarted();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamStarted();
            }

        }

        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamStarted();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamStarted();
            }

        }
    }

    @Override
    public void onStreamError(int errorCode, String errorMsg) {
        for (LARtmpCommonDelegate iDelegate : rtmpCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamError(errorCode, errorMsg);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamError(errorCode, errorMsg);
            }

        }

        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamError(errorCode, errorMsg);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamError(errorCode, errorMsg);
            }

        }
    }

    @Override
    public void onStreamData(Object bytes) {
        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamData(bytes);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamData(bytes);
            }

        }
    }

    @Override
    public void onStreamFailed(int failType, String errorMsg) {
        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamFailed(failType, errorMsg);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamFailed(failType, errorMsg);
            }

        }
    }

    @Override
    public void onStreamPaused() {
        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamPaused();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamPaused();
            }

        }
    }

    @Override
    public void onStreamResumed() {
        for (LARtmpDelegate iDelegate : rtmpDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onStreamResumed();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onStreamResumed();
            }

        }
    }


    @Override
    public void onAnchorLiveStop() {
        for (LAAnchorLiveDelegate anchorLiveDelegate : anchorLiveDelegates.values()) {
            if (catchExceptions) {
                try {
                    anchorLiveDelegate.onAnchorLiveStop();
                } catch (Exception e) {

                }
            } else {
                anchorLiveDelegate.onAnchorLiveStop();
            }
        }
    }

    @Override
    public void onAnchorLiveStart() {

        for (LAAnchorLiveDelegate anchorLiveDelegate : anchorLiveDelegates.values()) {
            if (catchExceptions) {
                try {
                    anchorLiveDelegate.onAnchorLiveStart();
                } catch (Exception e) {

                }
            } else {
                anchorLiveDelegate.onAnchorLiveStart();
            }
        }
    }

    @Override
    public void onDestroyed() {


        for (LAActivityLifecycleCommonDelegate iDelegate : activityLifecycleCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onDestroyed();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onDestroyed();
            }

        }

        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onDestroyed();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onDestroyed();
            }

        }

    }

    @Override
    public boolean shouldIntercept() {
        for (LAActivityLifecycleCommonDelegate iDelegate : activityLifecycleCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    if (iDelegate.shouldIntercept()) {
                        return true;
                    }
                } catch (Exception e) {

                }
            } else {
                if (iDelegate.shouldIntercept()) {
                    return true;
                }
            }

        }

        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    if (iDelegate.shouldIntercept()) {
                        return true;
                    }
                } catch (Exception e) {

                }
            } else {
                if (iDelegate.shouldIntercept()) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (LAActivityLifecycleCommonDelegate iDelegate : activityLifecycleCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onConfigurationChanged(newConfig);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onConfigurationChanged(newConfig);
            }

        }

        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onConfigurationChanged(newConfig);
                } catch (Exception e) {

                }
            } else {
                iDelegate.onConfigurationChanged(newConfig);
            }

        }
    }

    @Override
    public void onLowMemory() {
        for (LAActivityLifecycleCommonDelegate iDelegate : activityLifecycleCommonDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onLowMemory();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onLowMemory();
            }

        }

        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onLowMemory();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onLowMemory();
            }

        }
    }

    @Override
    public void onActivityCreated() {
        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onActivityCreated();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onActivityCreated();
            }

        }
    }

    @Override
    public void onActivityStarted() {
        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onActivityStarted();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onActivityStarted();
            }

        }
    }

    @Override
    public void onActivityPaused() {
        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onActivityPaused();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onActivityPaused();
            }

        }
    }

    @Override
    public void onActivityStopped() {
        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onActivityStopped();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onActivityStopped();
            }

        }
    }

    @Override
    public void onActivityDestroyed() {
        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onActivityDestroyed();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onActivityDestroyed();
            }

        }
    }

    @Override
    public void onActivityResumed() {
        for (LAActivityLifecycleDelegate iDelegate : activityLifecycleDelegates.values()) {
            if (catchExceptions) {
                try {
                    iDelegate.onActivityResumed();
                } catch (Exception e) {

                }
            } else {
                iDelegate.onActivityResumed();
            }

        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Holds a map from class to Method plus a weak reference to its delegate, so keeping a
     * RegHandler does not keep the delegate alive.
     */
    private class RegHandler {
        HashMap<Class, Method> methodsByClass = new HashMap<>();
        final WeakReference<LABaseDelegate> delegateRef;

        RegHandler(Method m, Class delegateClass, LABaseDelegate delegate) {
            methodsByClass.put(delegateClass, m);
            delegateRef = new WeakReference<>(delegate);
        }

        /**
         * A second method for the same class replaces the first.
         */
        public void addMethod(Method m, Class delegateClass) {
            methodsByClass.put(delegateClass, m);
        }
    }
}

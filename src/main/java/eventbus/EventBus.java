/*
 * Fans page, fragment, network, result and screen-state notifications out to registered listeners,
 * and delivers class-targeted events to AttachCallback subscribers. registerSubscriber sorts each
 * BaseCallback into one map per interface it implements, and each dispatch method loops over the
 * relevant maps, calling one listener method on every entry. The catchExceptions flag decides
 * whether a listener's exception is swallowed or ends the loop. register and unregister move their
 * work onto the main thread through mainHandler when called from another thread; the other
 * dispatch methods, including register(ScreenInfo), run on the caller's thread.
 */
package eventbus;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.event.BaseEvent;
import app.event.ScreenInfo;

import app.context.AppConfig;
import app.registry.EventDispatcher;

import app.ui.callback.AttachCallback;
import app.ui.callback.BaseCallback;
import app.ui.callback.FullScreenListener;
import app.ui.callback.NetworkCallback;
import app.ui.callback.PageLifecycleListener;
import app.ui.callback.ResultCallback;
import app.ui.callback.ScreenStateListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus<T> implements EventDispatcher, app.registry.EventBus {

    public static final HashSet<String> subscriberMethodNames = new HashSet<>();

    static {
        subscriberMethodNames.add("onMsgEvent");
        subscriberMethodNames.add("onEventMainThread");
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread in post order; register
     * and unregister use it to defer work that was called from other threads.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // by hashCode
    public Map<Integer, AttachCallback> subscribers = new HashMap<>();

    // by class
    public Map<Class, HashSet<AttachCallback>> subscribersByClass = new HashMap<>();

    public Map<Class, HashSet<Class>> eventTypesByClass = new HashMap<>();

    public Map<Class, SparseArray<Subscription2>> methodsByClass = new HashMap<>();

    /**
     * A ConcurrentHashMap, so the dispatch loops keep iterating without
     * ConcurrentModificationException if an entry is added or removed during a callback.
     */
    public Map<Integer, PageLifecycleListener> activityListeners = new ConcurrentHashMap<>();

    /**
     * FullScreenListener entries keyed by hashCode; in the shared loops they are called after
     * activityListeners.
     */
    public Map<Integer, FullScreenListener> fragmentListeners = new ConcurrentHashMap<>();

    public Map<Integer, NetworkCallback> pageListeners = new HashMap<>();

    public Map<Integer, ResultCallback> fragmentPageListeners = new HashMap<>();

    public Map<Integer, ScreenStateListener> detachListeners = new HashMap<>();

    /**
     * When true, each listener call is wrapped so its exception is dropped and the loop moves on;
     * when false, the first exception propagates and later listeners are not called. It also
     * decides whether a null event class in registerSticky or unregisterSticky throws or just
     * returns.
     */
    public boolean catchExceptions = true;

    /**
     * Holds its subscriber through a WeakReference, so the entry does not keep it alive, together
     * with one reflective Method per event type.
     */
    public class Subscription2 {
        public final WeakReference<BaseCallback> subscriber;

        public HashMap<Class, Method> methodsByEventType;

        public Subscription2(Method method, Class eventType, BaseCallback subscriber) {
            this.methodsByEventType = new HashMap<>();
            this.methodsByEventType.put(eventType, method);

            this.subscriber = new WeakReference<>(subscriber);
        }

        /**
         * A method for an event type that is already present replaces the earlier one.
         */
        public void addMethod(Method method, Class eventType) {
            methodsByEventType.put(eventType, method);
        }
    }

    /**
     * Static bridge used by the Runnable posted from register; it calls registerSubscriber
     * directly, with no main-thread check.
     */
    public static void registerFromPost(EventBus eventBus, BaseCallback baseCallback) {
        eventBus.registerSubscriber(baseCallback);
    }

    public void register(BaseCallback baseCallback) {
        if (baseCallback == null) {
            return;
        }

        // Off the main thread the registration is posted and takes effect later, so an event
        // dispatched right after register returns may miss this listener.
        if (isMainThread()) {
            registerSubscriber(baseCallback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    registerFromPost(EventBus.this, baseCallback);
                }
            });
        }
    }

    private void registerSubscriber(BaseCallback item) {
        if (item == null) {
            // can not null
            return;
        }

        // 按实现的回调接口分别登记
        if (item instanceof AttachCallback) {
            // Keyed by hashCode, so a second subscriber with an equal hashCode replaces the first
            // here, while subscribersByClass may still hold both.
            subscribers.put(item.hashCode(), (AttachCallback) item);

            // Grouped by exact runtime class, which registerSticky matches by equality and
            // unregisterSticky by isAssignableFrom; the set is put back each time, which is
            // harmless when it already existed.
            HashSet<AttachCallback> subscribers = subscribersByClass.get(item.getClass());
            if (subscribers == null) {
                subscribers = new HashSet<>();
            }

            subscribers.add((AttachCallback) item);
            subscribersByClass.put(item.getClass(), subscribers);
        }

        // fragmentListeners is iterated as PageLifecycleListener, so FullScreenListener is a
        // subtype; excluding it here keeps such an item in one map, so onPause, onResume and
        // similar loops call it only once.
        if (item instanceof PageLifecycleListener && !(item instanceof FullScreenListener)) {
            activityListeners.put(item.hashCode(), (PageLifecycleListener) item);
        }

        if (item instanceof FullScreenListener) {
            fragmentListeners.put(item.hashCode(), (FullScreenListener) item);
        }

        // ResultCallback is iterated as NetworkCallback in onStop, onHide and notifyError, so
        // excluding it here stops those loops from calling it twice.
        if (item instanceof NetworkCallback && !(item instanceof ResultCallback)) {
            pageListeners.put(item.hashCode(), (NetworkCallback) item);
        }

        if (item instanceof ResultCallback) {
            fragmentPageListeners.put(item.hashCode(), (ResultCallback) item);
        }

        // The checks are independent, so an item that implements several of these interfaces is
        // stored in every matching map.
        if (item instanceof ScreenStateListener) {
            detachListeners.put(item.hashCode(), (ScreenStateListener) item);
        }
    }

    /**
     * Calls onShow on activity listeners, then on fragment listeners.
     */
    @Override
    public void onPause() {
        for (PageLifecycleListener activityListener : activityListeners.values()) {
            if (catchExceptions) {
                try {
                    activityListener.onShow();
                } catch (Exception e) {

                }
            } else {
                activityListener.onShow();
            }
        }

        for (PageLifecycleListener fragmentListener : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    fragmentListener.onShow();
                } catch (Exception e) {

                }
            } else {
                fragmentListener.onShow();
            }
        }
    }

    /**
     * Calls onNetworkChanged on plain network listeners, then on ResultCallback listeners.
     */
    @Override
    public void onStop() {
        for (NetworkCallback page : pageListeners.values()) {
            if (catchExceptions) {
                try {
                    page.onNetworkChanged();
                } catch (Exception e) {

                }
            } else {
                page.onNetworkChanged();
            }
        }

        for (NetworkCallback networkCallback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    networkCallback.onNetworkChanged();
                } catch (Exception e) {

                }
            } else {
                networkCallback.onNetworkChanged();
            }
        }
    }

    /**
     * Calls onHide on activity listeners, then on fragment listeners.
     */
    @Override
    public void onResume() {
        for (PageLifecycleListener activityListener : activityListeners.values()) {
            if (catchExceptions) {
                try {
                    activityListener.onHide();
                } catch (Exception e) {

                }
            } else {
                activityListener.onHide();
            }
        }

        for (PageLifecycleListener fragmentListener : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    fragmentListener.onHide();
                } catch (Exception e) {

                }
            } else {
                fragmentListener.onHide();
            }
        }
    }

    /**
     * Calls onLoadStart on fragment listeners only.
     */
    @Override
    public void onCreate() {
        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onLoadStart();
                } catch (Exception e) {

                }
            } else {
                callback.onLoadStart();
            }
        }
    }

    /**
     * Calls onRefresh on ResultCallback listeners; this is the one loop where a caught exception
     * is printed, and only when AppConfig.debug is true.
     */
    @Override
    public void onDestroy() {
        for (ResultCallback resultCallback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    resultCallback.onRefresh();
                } catch (Exception e) {
                    if (AppConfig.debug) {
                        e.printStackTrace();
                    }
                }
            } else {
                resultCallback.onRefresh();
            }
        }
    }

    /**
     * Calls onLoadEnd on fragment listeners only.
     */
    @Override
    public void onStart() {
        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onLoadEnd();
                } catch (Exception e) {

                }
            } else {
                callback.onLoadEnd();
            }
        }
    }

    /**
     * Calls onPlayStart on fragment listeners only.
     */
    @Override
    public void onRestart() {
        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onPlayStart();
                } catch (Exception e) {

                }
            } else {
                callback.onPlayStart();
            }
        }
    }

    /**
     * Calls onPlayStop on fragment listeners only.
     */
    @Override
    public void onAttach() {
        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onPlayStop();
                } catch (Exception e) {

                }
            } else {
                callback.onPlayStop();
            }
        }
    }

    /**
     * Calls onScreenOn on every ScreenStateListener.
     */
    @Override
    public void onDetach() {
        for (ScreenStateListener callback : detachListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onScreenOn();
                } catch (Exception e) {

                }
            } else {
                callback.onScreenOn();
            }
        }
    }

    /**
     * myLooper returns null on a thread without a looper, so such threads count as off the main
     * thread and the callers post their work.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Delivers through registerSticky, moving to the main thread first when needed.
     */
    @Override
    public void register(final Class<? extends AttachCallback> eventClass, final BaseEvent event) {
        if (isMainThread()) {
            registerSticky(eventClass, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    registerSticky(eventClass, event);
                }
            });
        }
    }

    /**
     * Delivers through unregisterSticky, which reaches subscribers of every class assignable to
     * eventClass, moving to the main thread first when needed.
     */
    @Override
    @Deprecated
    public void unregister(final Class<? extends AttachCallback> eventClass, final BaseEvent event) {
        if (isMainThread()) {
            unregisterSticky(eventClass, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    unregisterSticky(eventClass, event);
                }
            });
        }
    }

    /**
     * Matches subscribersByClass by exact class equality, so passing an interface or superclass
     * reaches nobody unless that very class was registered; e.g. with subscribers of classes A and
     * B extends A, eventClass A reaches only A's set. A null event is dropped silently.
     */
    @Override
    public void registerSticky(Class<? extends AttachCallback> eventClass, BaseEvent event) {
        if (event == null) {
            return;
        }

        if (eventClass == null) {
            if (!catchExceptions) {
                throw new RuntimeException("send msg, class cannot empty.");
            }

            return;
        }

        HashSet<AttachCallback> subscribers = subscribersByClass.get(eventClass);
        if (subscribers != null && subscribers.size() != 0) {
            for (AttachCallback subscriber : subscribers) {
                if (catchExceptions) {
                    try {
                        subscriber.onAttach(event);
                    } catch (Exception e) {

                    }
                } else {
                    subscriber.onAttach(event);
                }
            }
        }
    }

    @Override
    public void unregisterSticky(Class<? extends AttachCallback> eventClass, BaseEvent event) {
        if (event == null) {
            return;
        }

        if (eventClass == null) {
            if (!catchExceptions) {
                throw new RuntimeException("send msg, class cannot empty.");
            }

            return;
        }

        // 发给所有可赋值给 eventClass 的订阅类，遇到空集合时停止
        for (Class subscriberClass : subscribersByClass.keySet()) {
            if (!eventClass.isAssignableFrom(subscriberClass)) {
                continue;
            }

            HashSet<AttachCallback> subscribers = subscribersByClass.get(subscriberClass);
            if (subscribers == null || subscribers.size() == 0) {
                break;
            }

            for (AttachCallback subscriber : subscribers) {
                if (catchExceptions) {
                    try {
                        subscriber.onAttach(event);
                    } catch (Exception e) {

                    }
                } else {
                    subscriber.onAttach(event);
                }
            }
        }
    }

    /**
     * Calls onSeekDone on fragment listeners only.
     */
    @Override
    public void onLowMemory() {
        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onSeekDone();
                } catch (Exception e) {

                }
            } else {
                callback.onSeekDone();
            }
        }
    }

    /**
     * Calls onDismiss on ResultCallback listeners only.
     */
    @Override
    public void onSaveState() {
        for (ResultCallback callback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onDismiss();
                } catch (Exception e) {

                }
            } else {
                callback.onDismiss();
            }
        }
    }

    /**
     * Returns true at the first listener that reports it handled back, without asking the rest;
     * activity listeners are asked before fragment listeners. With catchExceptions, a listener
     * that throws counts as not handling it. Order within each map is not defined, so when two
     * listeners would both handle back, either may be the one called.
     */
    @Override
    public boolean onBackPressed() {
        for (PageLifecycleListener callback : activityListeners.values()) {
            if (catchExceptions) {
                try {
                    if (callback.onBackPressed()) {
                        return true;
                    }
                } catch (Exception e) {

                }
            } else {
                if (callback.onBackPressed()) {
                    return true;
                }
            }
        }

        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    if (callback.onBackPressed()) {
                        return true;
                    }
                } catch (Exception e) {

                }
            } else {
                if (callback.onBackPressed()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Forwards the new Configuration to activity listeners, then to fragment listeners.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PageLifecycleListener callback : activityListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onConfigurationChanged(newConfig);
                } catch (Exception e) {

                }
            } else {
                callback.onConfigurationChanged(newConfig);
            }
        }

        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onConfigurationChanged(newConfig);
                } catch (Exception e) {

                }
            } else {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Calls onScreenOff on every ScreenStateListener.
     */
    @Override
    public void onDestroyView() {
        for (ScreenStateListener callback : detachListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onScreenOff();
                } catch (Exception e) {

                }
            } else {
                callback.onScreenOff();
            }
        }
    }

    /**
     * Calls onBufferChanged on fragment listeners only.
     */
    @Override
    public void onCreateView() {
        for (FullScreenListener callback : fragmentListeners.values()) {
            if (catchExceptions) {
                try {
                    callback.onBufferChanged();
                } catch (Exception e) {

                }
            } else {
                callback.onBufferChanged();
            }
        }
    }

    /**
     * Calls onRetry on plain network listeners, then on ResultCallback listeners.
     */
    @Override
    public void onHide() {
        for (NetworkCallback page : pageListeners.values()) {
            if (catchExceptions) {
                try {
                    page.onRetry();
                } catch (Exception e) {

                }
            } else {
                page.onRetry();
            }
        }

        for (NetworkCallback networkCallback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    networkCallback.onRetry();
                } catch (Exception e) {

                }
            } else {
                networkCallback.onRetry();
            }
        }
    }

    @Override
    public void onEvent(BaseEvent msg) {

    }

    /**
     * Calls onDetach on every subscriber in subscribers, on the calling thread; a null message is
     * dropped.
     */
    @Override
    public void register(final ScreenInfo msg) {
        if (msg == null) {
            return;
        }

        for (AttachCallback callback : subscribers.values()) {
            if (catchExceptions) {
                try {
                    callback.onDetach(msg);
                } catch (Exception e) {

                }
            } else {
                callback.onDetach(msg);
            }
        }
    }

    @Override
    public void onStickyEvent(ScreenInfo msg) {

    }

    /**
     * Passes the object to onResult of ResultCallback listeners only.
     */
    @Override
    public void notifyObject(Object o) {
        for (ResultCallback resultCallback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    resultCallback.onResult(o);
                } catch (Exception e) {

                }
            } else {
                resultCallback.onResult(o);
            }
        }
    }

    /**
     * Calls showMessage on plain network listeners, then on ResultCallback listeners, with the
     * same code and text.
     */
    @Override
    public void notifyError(int code, String info) {
        for (NetworkCallback pageListener : pageListeners.values()) {
            if (catchExceptions) {
                try {
                    pageListener.showMessage(code, info);
                } catch (Exception e) {

                }
            } else {
                pageListener.showMessage(code, info);
            }
        }

        for (ResultCallback resultCallback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    resultCallback.showMessage(code, info);
                } catch (Exception e) {

                }
            } else {
                resultCallback.showMessage(code, info);
            }
        }
    }

    /**
     * Delivers the message through register(ScreenInfo), posted to the main thread when called
     * from elsewhere.
     */
    @Override
    public void unregister(ScreenInfo msg) {
        if (isMainThread()) {
            register(msg);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    register(msg);
                }
            });
        }
    }

    /**
     * Calls showError on ResultCallback listeners only; plain network listeners are not notified.
     */
    @Override
    public void notifyStatus(int code, String info) {
        for (ResultCallback resultCallback : fragmentPageListeners.values()) {
            if (catchExceptions) {
                try {
                    resultCallback.showError(code, info);
                } catch (Exception e) {

                }
            } else {
                resultCallback.showError(code, info);
            }
        }
    }
}

package app.registry;

import android.content.res.Configuration;

import app.event.BaseEvent;
import app.event.ScreenInfo;

/**
 * Page bus calls a screen makes as its lifecycle, results and errors happen; the bus hands them
 * on to its listeners.
 */
public interface EventDispatcher {

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onAttach();

    void onDetach();

    void onCreateView();

    void onDestroyView();

    void onHide();

    void onLowMemory();

    void onSaveState();

    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onEvent(BaseEvent msg);

    void onStickyEvent(ScreenInfo msg);

    void notifyObject(Object o);

    void notifyError(int code, String info);

    void notifyStatus(int code, String info);
}

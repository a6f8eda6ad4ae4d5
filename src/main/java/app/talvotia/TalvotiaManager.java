/*
 * Process-wide entry point that creates one DispatchTalvotia from the config, observes the app
 * process lifecycle with it, and hands it every watcher that WatcherRegistry holds at that moment.
 * init must run before getInstance, and only the first successful init takes effect.
 */
package app.talvotia;

import com.evmeto.lib.talvotia.DispatchTalvotia;

import java.util.List;

import androidx.lifecycle.ProcessLifecycleOwner;

public class TalvotiaManager {

    public DispatchTalvotia dispatcher;

    public volatile static TalvotiaManager instance;

    public volatile static boolean initialized;

    public static void init(TalvotiaConfig config) {
        // Calls after a successful init are ignored, even with a different config. A null config
        // throws before initialized is set, so init can still be retried.
        if (!initialized){
            if (config != null) {
                instance = new TalvotiaManager(config);
            }else {
                throw new RuntimeException("TalvotiaConfig can not be null !");
            }
            initialized = true;
        }
    }

    public TalvotiaManager(TalvotiaConfig config) {
        initDispatcher(config);
        registerWatchers();
    }

    private void initDispatcher(TalvotiaConfig config) {
        dispatcher = new DispatchTalvotia(config);

        // Adding an observer to ProcessLifecycleOwner's lifecycle has to happen on the main
        // thread, so init must be called there.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(dispatcher);
    }

    private void registerWatchers() {
        // register callback auto
        WatcherRegistry.initialize();

        List<BaseWatcher> callbackList = WatcherRegistry.watchers;
        // An empty list leaves the dispatcher without watchers until addWatcher is called.
        if (callbackList == null || callbackList.size() == 0) {
            return;
        }
        for (BaseWatcher itemCallback : callbackList) {
            addWatcher(itemCallback);
        }
    }

    public static TalvotiaManager getInstance() {
        // Throws until init has created the instance.
        if(instance == null) {
            throw new RuntimeException("TalvotiaManager has not been initialized !");
        }
        return instance;
    }

    public void addWatcher(BaseWatcher watcher) {
        dispatcher.addCallback(watcher);
    }

}

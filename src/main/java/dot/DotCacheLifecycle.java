/*
 * Lifecycle child that turns each lifecycle callback into a DotManager notification. On release it
 * registers a repeating task named DotCacheObserver that posts foreground notifications.
 */
package dot;

import app.context.AppConfig;
import app.workmanager.NamedTask;
import app.workmanager.WorkManagerProvider;

public class DotCacheLifecycle implements LifecycleListener {

    @Override
    public void onForeground() {
        // notifyBackground queues MATCH_EVENT, which the dispatcher routes to handleBackground;
        // onBackground below queues RELEASE_EVENT, which reaches handleRelease.
        DotManager.getInstance().notifyBackground();
    }

    @Override
    public void onBackground() {
        DotManager.getInstance().notifyRelease();
    }

    @Override
    public void onRelease() {
        // DotManager.init reaches this through dispatchRelease. The timing values 15 000 and 120
        // 000 are passed to postRepeating.
        WorkManagerProvider.withContext(AppConfig.application).postRepeating(new NamedTask("DotCacheObserver") {
                    @Override
                    public void doWork() {
                        DotManager.getInstance().notifyForeground();
                    }
                }, 15 * 1000L, 120 * 1000L);
    }

}

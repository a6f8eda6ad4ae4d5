/*
 * Watcher that passes each lifecycle callback to its children, in the order they were added.
 * Subclasses supply the concrete watcher.
 */
package dot;

import app.talvotia.BaseWatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class LifecycleGroup extends BaseWatcher {

    public List<LifecycleListener> children = new ArrayList<>();

    public LifecycleGroup(String name) {
        super(name);
    }

    /**
     * A child added while a dispatch loop is iterating makes that for-each loop throw
     * ConcurrentModificationException.
     */
    public void addChild(LifecycleListener child) {
        children.add(child);
    }

    public void dispatchForeground() {
        for (LifecycleListener child : children) {
            child.onForeground();
        }
    }

    public void dispatchBackground() {
        for (LifecycleListener child : children) {
            child.onBackground();
        }
    }

    public void dispatchRelease() {
        for (LifecycleListener child : children) {
            child.onRelease();
        }
    }

}

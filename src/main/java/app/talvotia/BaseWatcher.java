/*
 * Base for named TalvotiaCallback watchers; getName replaces a null or empty name with the runtime
 * class name and keeps it for later calls.
 */
package app.talvotia;

import android.text.TextUtils;

public abstract class BaseWatcher implements TalvotiaCallback{

    public String name;

    /**
     * WatcherRegistry.register looks up a public String constructor by reflection, so registered
     * subclasses need one.
     */
    public BaseWatcher(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = this.getClass().getName();
        }

        return name;
    }

}

package app.talvotia;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class WatcherRegistry {

    /**
     * Read once by the TalvotiaManager constructor; watchers added later are not dispatched unless
     * passed to addWatcher.
     */
    public static List<BaseWatcher> watchers = new ArrayList<>();

    /**
     * clazz must extend BaseWatcher and have a public String constructor; otherwise the exception
     * is printed and nothing is added.
     */
    public static void register(String watcherName, Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getConstructor(String.class);
            BaseWatcher watcher = (BaseWatcher) constructor.newInstance(watcherName);
            watchers.add(watcher);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initialize() {
    }

}

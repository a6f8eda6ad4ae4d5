/*
 * Keeps a map from target objects to solver objects created by reflection, and pushes each parsed
 * message to every solver. Raw strings come in through dispatch or dispatchFiltered and are parsed
 * by the dispatcher's own PelsaTiaParser. notifyTargets then calls every solver with its target on
 * the calling thread while holding the targets lock. The enabled flag gates delivery; when it is
 * off, dispatchFiltered still passes messages whose "type" value is in the given list. release
 * clears the targets and drops the shared instance, so the next getInstance builds a new one.
 */
package pelsatia;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.pelsatia.injection.PelsaTia;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fans parsed PelsaTia messages out to registered targets through generated solver classes. It is
 * shared through getInstance.
 */
public class PelsaTiaDispatcher {

    /**
     * Key looked up in each parsed message when dispatchFiltered decides whether a disabled
     * dispatcher should still deliver it.
     */
    public static final String KEY_TYPE = "type";

    /**
     * 用来缓存绑定的Targets
     */
    public final HashMap<Object, PelsaTiaSolver> targets;
    /**
     * Bound to the main looper in the constructor and used only by runOnMainThread.
     */
    public final Handler handler;
    public final PelsaTiaParser parser;
    /**
     * Starts true. When false, dispatch drops every message and dispatchFiltered delivers only the
     * listed types.
     */
    public boolean enabled;

    /**
     * Created lazily by getInstance and set back to null by release.
     */
    public static volatile PelsaTiaDispatcher instance;

    /**
     * 绑定以便接收Dispatcher分发的souce解析的数据
     *
     * @param target 要绑定的实例
     */
    public final void register(Object target) {
        if (target == null) {
            return;
        }
        // The solver is "<binary class name>$$PelsaTiaClientInjector", created by reflection. If
        // it cannot be loaded or built, the target stays unregistered with no error. Registering a
        // target again keeps its first solver. Targets are keyed by equals and hashCode and held
        // until unregister or release.
        synchronized (targets) {
            PelsaTiaSolver pelsaTiaSolver = targets.get(target);
            if (pelsaTiaSolver == null) {
                try {
                    Class<?> injectorClass = Class.forName(String.format(Locale.getDefault(),
                            "%s$$PelsaTiaClientInjector",
                            target.getClass()
                                    .getName()));
                    PelsaTiaSolver injectInstance = (PelsaTiaSolver) injectorClass.newInstance();
                    targets.put(target, injectInstance);
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                }
            }

        }
    }

    /**
     * 取消指定的target
     *
     * @param target 注册过的
     */
    public final void unregister(Object target) {
        if (target == null) {
            return;
        }
        synchronized (targets) {
            targets.remove(target);
        }
    }

    /**
     * 在主线程执行
     *
     * @param runnable 需要在主线程执行的代码
     */
    public final void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * 分发webroom
     *
     * @param source 收到的webroom字符串
     */
    public final void dispatch(final String source) {
        if (enabled) {
            notifyTargets(parser.parse(source));
        }
    }

    /**
     * The parsed message also carries serverType and the raw string. For example, with enabled
     * false and types ["a"], a source parsing to type "a" is delivered and type "b" is dropped.
     * With enabled false and a null or empty list, nothing is delivered.
     */
    public final void dispatchFiltered(String source, String serverType, List<String> types) {
        if (enabled) {
            notifyTargets(parser.parseWithServerType(source, serverType));
        } else if (types != null && types.size() > 0) {
            PelsaTia pelsaTia = parser.parseWithServerType(source, serverType);
            if (pelsaTia == null) {
                return;
            }
            String type = pelsaTia.getString(KEY_TYPE);
            if (types.contains(type)) {
                // The source is parsed again for delivery, so targets receive a different PelsaTia
                // object from the one checked above.
                notifyTargets(parser.parseWithServerType(source, serverType));
            }
        }
    }

    private void notifyTargets(final PelsaTia pelsaTia) {
        if (pelsaTia == null) {
            return;
        }
        synchronized (targets) {
            // A solver must not register or unregister on this thread: the lock is reentrant, and
            // changing the HashMap during this loop makes the iterator throw
            // ConcurrentModificationException. Other threads calling register, unregister or
            // dispatch wait until every solver has returned.
            for (Map.Entry<Object, PelsaTiaSolver> pelsaTiaEntry : targets.entrySet()) {
                pelsaTiaEntry.getValue()
                        .solvePelsaTia(pelsaTiaEntry.getKey(), pelsaTia);
            }
        }
    }

    public PelsaTiaDispatcher() {
        targets = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        parser = new PelsaTiaParser();
        enabled = true;
    }

    /**
     * 回收资源
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        synchronized (PelsaTiaDispatcher.class) {
            // Takes the class lock, then the targets lock, so a notifyTargets that is running
            // finishes before the map is emptied.
            final HashMap<Object, PelsaTiaSolver> targets = instance.targets;
            if (targets == null) {
                instance = null;
                return;
            }
            synchronized (targets) {
                targets.clear();
                instance = null;
            }
        }
    }

    /**
     * The volatile field means an instance seen by the outer check is fully built, and the class
     * lock means only one instance is created at a time.
     */
    public static PelsaTiaDispatcher getInstance() {
        if (instance == null) {
            synchronized (PelsaTiaDispatcher.class) {
                if (instance == null) {
                    instance = new PelsaTiaDispatcher();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

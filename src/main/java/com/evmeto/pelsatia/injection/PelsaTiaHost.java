/*
 * A process-wide hub that decodes incoming strings and hands each result to every registered
 * client. register maps a client object to an injector class found by reflection. notifyClients
 * calls that injector's deliver with the client and one shared decoded room, on the calling
 * thread. The enabled flag gates dispatch entirely, while dispatchFiltered can still deliver rooms
 * whose "type" value is on an allow list.
 */
package com.evmeto.pelsatia.injection;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PelsaTiaHost {

    private static final String TYPE_KEY = "type";

    /**
     * Keyed by the client object itself through HashMap equals and hashCode; every read and write
     * happens inside synchronized (clients).
     */
    private final HashMap<Object, IPelsaTiaClient> clients = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PelsaTiaDecoder decoder = new PelsaTiaDecoder();

    private static volatile PelsaTiaHost instance;

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Double-checked locking over the volatile instance; after release, the next call builds a new
     * host with an empty client map.
     */
    public static PelsaTiaHost getInstance() {
        if (instance == null) {
            synchronized (PelsaTiaHost.class) {
                if (instance == null) {
                    instance = new PelsaTiaHost();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up a class named after the client's binary class name plus "$$PelsaTiaClientInjector". If
     * that class is missing or cannot be instantiated, the client stays unregistered with no
     * error. Registering again keeps the existing entry.
     */
    public final void register(final Object client) {
        if (client == null) {
            return;
        }
        synchronized (clients) {
            if (clients.get(client) == null) {
                try {
                    // Uses the binary class name, so a nested client Outer.Inner is looked up as
                    // "Outer$Inner$$PelsaTiaClientInjector" and created through its no-arg
                    // constructor.
                    clients.put(client, (IPelsaTiaClient) Class
                            .forName(String.format(Locale.getDefault(), "%s$$PelsaTiaClientInjector", client.getClass().getName()))
                            .newInstance());
                } catch (ClassNotFoundException ignored) {
                } catch (IllegalAccessException ignored) {
                } catch (InstantiationException ignored) {
                }
            }
        }
    }

    /**
     * Clears the current host's clients and drops the singleton; a host reference taken earlier
     * still works but has no clients until they register again.
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        synchronized (PelsaTiaHost.class) {
            if (instance.clients == null) {
                instance = null;
                return;
            }

            synchronized (instance.clients) {
                instance.clients.clear();
                instance = null;
            }
        }
    }

    public final void unregister(final Object client) {
        if (client == null) {
            return;
        }
        synchronized (clients) {
            clients.remove(client);
        }
    }

    public final void runOnMainThread(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs inline when already on the main thread; otherwise it posts to the main looper and
        // returns before the runnable executes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public final void dispatch(final String pelsaTiaString) {
        if (enabled) {
            // Null or empty strings decode to null, and notifyClients drops them.
            notifyClients(decoder.decode(pelsaTiaString));
        }
    }

    public final void dispatchFiltered(final String pelsaTiaString, final String jniServerType, List<String> types) {
        if (enabled) {
            notifyClients(decoder.decodeWithType(pelsaTiaString, jniServerType));
        } else if (types != null && types.size() > 0) {
            // While disabled, a room is delivered only when types is non-empty and contains its
            // "type" value; the matching string is decoded a second time and that fresh room is
            // the one delivered.
            PelsaTia pelsaTia = decoder.decodeWithType(pelsaTiaString, jniServerType);
            if (pelsaTia == null) {
                return;
            }
            String type = pelsaTia.getString(TYPE_KEY);
            if (types.contains(type)) {
                notifyClients(decoder.decodeWithType(pelsaTiaString, jniServerType));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private final void notifyClients(final PelsaTia pelsaTia) {
        if (pelsaTia == null) {
            return;
        }
        // Delivery runs under the clients lock, so register, unregister and release on other
        // threads wait for it; deliver must not register or unregister on this thread, because
        // changing the HashMap during this iteration throws ConcurrentModificationException.
        synchronized (clients) {
            for (final Map.Entry<Object, IPelsaTiaClient> entry : clients.entrySet()) {
                entry.getValue().deliver(entry.getKey(), pelsaTia);
            }
        }
    }
}

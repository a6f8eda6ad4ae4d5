/*
 * Holds one shared, lock-guarded listener list and fans each player event out to every registered
 * listener.
 */
package app.player;

import com.evmeto.sdk.player.PlayerType;

import java.util.ArrayList;
import java.util.List;

public class PlayerListeners {

    public static final List<PlayerListener> listeners = new ArrayList<>();

    public static void addListener(PlayerListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(PlayerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run in registration order on the caller's thread while the lock is held; onEvent
     * must not add or remove listeners, or the list changes mid-loop and iteration throws
     * ConcurrentModificationException.
     */
    public static void dispatchEvent(PlayerType playerType, int code) {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onEvent(playerType, code);
            }
        }
    }

    public interface PlayerListener {
        void onEvent(PlayerType playerType, int code);
    }
}

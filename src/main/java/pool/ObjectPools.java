package pool;

import androidx.core.util.Pools;

/**
 * Pools of reusable objects.
 */
public final class ObjectPools {

    /** Keeps up to maxPoolSize released objects; safe to use from several threads. */
    public static class Pool<T> extends Pools.SynchronizedPool<T> {
        public Pool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}

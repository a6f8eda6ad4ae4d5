package app.pool;

import pool.ObjectPools;

/**
 * A synchronized pool of reusable objects; acquire gives null when it is empty.
 */
public class ObjectPool<T> extends ObjectPools.Pool<T> {
    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}

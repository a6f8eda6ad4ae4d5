package pool;

import android.util.Log;

import androidx.annotation.NonNull;

import b1.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a backing pool so acquire falls back to a Factory when the pool yields null, and release
 * resets an object before handing it back.
 */
public final class FactoryPools {
    /**
     * Pools 模式创建 Pool 默认的池子大小
     */
    public static final int DEFAULT_POOL_SIZE = 20;
    public static final String TAG = "FactoryPools";
    /**
     * Shared resetter that leaves released objects untouched; one instance serves every element
     * type because it never reads its argument.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /**
     * 待复用的对象实现此接口以提供自己的 StateVerifier，便于发现对象在池中时被误用
     * Poolable objects that wish to provide their own StateVerifier implementation should implement this interface.
     */
    public interface Poolable {
        /**
         * Returns the StateVerifier for this object.
         */
        @NonNull
        StateVerifier getStateVerifier();
    }

    /**
     * 创建一个新的实例在 Pool 池的实例不够用的时候
     */
    public interface Factory<T> {
        /**
         * Called by FactoryPool.acquire only when the backing pool yields null; the result is used
         * without a null check, for example by getClass when verbose logging is on.
         */
        T create();
    }

    /**
     * 在 Pool 回收对象到池子之前让对象重置状态
     */
    public interface Resetter<T> {
        /**
         * Runs on every release before the object goes back to the backing pool, so anything this
         * leaves in the object is seen by the next acquirer.
         */
        void reset(@NonNull T object);
    }

    /**
     * 以给定大小创建一个新的 Pool，并用给定的 Factory 创建实例
     */
    @NonNull
    public static <T extends Poolable> h_2.a_2<T> createPool(
            int size, @NonNull Factory<T> factory) {
        // Poolable objects get the no-op resetter; only their StateVerifier is toggled on acquire
        // and release.
        return wrapPool(new h_2.b_2<T>(size), factory);
    }

    /**
     * Returns a thread safe pool with a new pool instance using a {@link h_2.c_2} with the
     * given max size and the given factory.
     *
     * @see #createPool(int, Factory)
     */
    @NonNull
    public static <T extends Poolable> h_2.a_2<T> createSynchronizedPool(
            int size, @NonNull Factory<T> factory) {
        return wrapPool(new h_2.c_2<T>(size), factory);
    }

    /**
     * 创建一个 List 池子的实例，以给定闲置池子大小的方式来创建
     */
    @NonNull
    public static <T> h_2.a_2<List<T>> createListPool(int size) {
        // Lists are cleared on release so the next acquirer always gets an empty list.
        return wrapPool(
                new h_2.c_2<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * 创建一个表示的List 池子默认大小 DEFAULT_POOL_SIZE
     */
    @NonNull
    public static <T> h_2.a_2<List<T>> createDefaultListPool() {
        // Capacity is DEFAULT_POOL_SIZE, i.e. 20.
        return createListPool(DEFAULT_POOL_SIZE);
    }

    /**
     * Wraps the given pool in a new pool that returns {@link Poolable}s that have a {@link
     * StateVerifier} that will detect if they're ever accidentally accessed while in the pool.
     *
     * @param <T>     The type of {@link Poolable} being pooled.
     * @param pool    The pool to wrap.
     * @param factory The factory to use to create additional instances when we get an empty pool.
     */
    @NonNull
    public static <T extends Poolable> h_2.a_2<T> wrapPool(
            @NonNull h_2.a_2<T> pool, @NonNull Factory<T> factory) {
        // The released flag is still set by FactoryPool for Poolable objects even though reset
        // does nothing.
        return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    /**
     * Wraps the given pool in a new pool that returns instances from the given source unless the
     * source is empty in which case it uses the given factory to create new instances.
     *
     * <p> Objects released to the pool are passed to the given {@link Resetter} before being
     * returned to the source. Objects that are {@link Poolable} will have their
     * {@link StateVerifier} set to released before being passed to the Resetter. See
     * {@link Poolable#getStateVerifier()}.
     *
     * @param <T>     The type of object being pooled.
     * @param pool    The caching pool to get instances from.
     * @param factory The factory to use to create additional instances when the pool is empty.
     * @param reset   The reset to use to clean up objects before returning them to the pool.
     */
    @NonNull
    public static <T> h_2.a_2<T> wrapPool(
            @NonNull h_2.a_2<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> reset) {
        return new FactoryPool<T>(pool, factory, reset);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> getNoOpResetter() {
        // This unchecked cast holds because the shared resetter never reads or casts its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Pairs a backing pool with a Factory for misses and a Resetter for returns; it holds no other
     * state.
     */
    public static final class FactoryPool<T> implements h_2.a_2<T> {
        @NonNull
        public final Factory<T> factory;
        @NonNull
        public final h_2.a_2<T> pool;
        @NonNull
        public final Resetter<T> resetter;

        public FactoryPool(
                @NonNull h_2.a_2<T> pool,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null here means the backing pool had nothing to hand out, so a new instance is
            // built instead.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    // The guard skips the string concatenation unless verbose logging for TAG is
                    // enabled.
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            //取出的对象标记为未释放
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
            }
            // Non-Poolable results carry no released flag; fresh and reused objects are returned
            // the same way.
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            //回收的对象标记为已释放，先重置再放回池子
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
            }
            // Order matters: the object is marked released before the resetter runs, then it is
            // handed back.
            resetter.reset(instance);
            // Returns the backing pool's answer; the object is marked released and reset even when
            // that answer is false.
            return pool.release(instance);
        }
    }
}

package pool;

import androidx.annotation.NonNull;

/**
 * Tracks whether a pooled object is currently released, so checkNotReleased can catch use after
 * release.
 */
public abstract class StateVerifier {
    public static final boolean DEBUG = false;

    /**
     * Creates a new StateVerifier.
     */
    @NonNull
    public static StateVerifier create() {
        // Returns the flag-only variant, so a release error carries no stack of where the release
        // happened.
        return new BooleanStateVerifier();
    }

    public StateVerifier() {
    }

    /**
     * Sets this object as being in the released state or not.
     *
     * @param isReleased If {@code true}, future calls to {@link #checkNotReleased} will
     *                   throw an exception.
     */
    public abstract void setReleased(boolean isReleased);


    /**
     * Throws an exception if {@link #setReleased(boolean)} has been previously called with {@code
     * true}.
     *
     * @throws IllegalStateException Throws an exception if the object has been released. See
     *                               {@link #setReleased(boolean)}
     */
    public abstract void checkNotReleased();


    public static class ExceptionStateVerifier extends StateVerifier {
        /**
         * The exception built at release time becomes the cause of the IllegalStateException,
         * showing where the release happened; null means not released. It is volatile so other
         * threads see the latest value.
         */
        public volatile RuntimeException recycleStackTrace;

        public ExceptionStateVerifier() {
        }

        @Override
        public void checkNotReleased() {
            if (recycleStackTrace != null) {
                throw new IllegalStateException("Already released", recycleStackTrace);
            }
        }

        @Override
        public void setReleased(boolean isReleased) {
            if (isReleased) {
                // 记录释放时的调用栈
                recycleStackTrace = new RuntimeException("Released");
            } else {
                recycleStackTrace = null;
            }
        }
    }

    //只记录是否已释放，不保留调用栈
    public static class BooleanStateVerifier extends StateVerifier {
        /**
         * It is volatile so a release on one thread is seen by checkNotReleased on another.
         */
        public volatile boolean isReleased;

        public BooleanStateVerifier() {
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void checkNotReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}

/*
 * Runs the parent pool's acquire and release inside one shared lock, so changes to the array and
 * to size are mutually exclusive. acquire casts its result to T without a check.
 */
package app.pool;

public final class SynchronizedObjectPool<T> extends ObjectPool {

    public final Object lock = new Object();

    public SynchronizedObjectPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public final T acquire() {
        synchronized (lock) {
            return (T) super.acquire();
        }
    }

    @Override
    public final boolean release(Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}

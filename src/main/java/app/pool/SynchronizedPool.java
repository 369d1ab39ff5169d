package app.pool;

/**
 * Synchronized pool of objects
 *
 * @property lock Lock to be used to synchronized the access
 */
public class SynchronizedPool extends SimplePool {

    /**
     * Private, so only acquire and release contend on it. Each pool operation runs entirely under
     * this lock.
     */
    private final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}

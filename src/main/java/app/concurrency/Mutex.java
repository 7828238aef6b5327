package app.concurrency;

/**
 * Owners are plain Objects. The helpers in MutexDefaults pass null as the owner when bit 0 of the
 * mask is set.
 */
public interface Mutex {
    boolean tryLock(Object owner);

    Object lock(Object owner, u7.d_2 continuation);

    boolean isLocked();

    void unlock(Object owner);

    public abstract class MutexDefaults {
        /**
         * Any non-null marker throws UnsupportedOperationException before the mutex is touched.
         * Only bit 0 of mask is read, and other bits are ignored.
         */
        public static Object lock(Mutex mutex, Object owner, u7.d_2 continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
            } else {
                if ((mask & 1) != 0) {
                    owner = null;
                }

                return mutex.lock(owner, continuation);
            }
        }

        public static boolean tryLock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            } else {
                if ((mask & 1) != 0) {
                    owner = null;
                }

                return mutex.tryLock(owner);
            }
        }

        public static void unlock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            } else {
                if ((mask & 1) != 0) {
                    owner = null;
                }

                mutex.unlock(owner);
            }
        }
    }
}

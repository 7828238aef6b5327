package lazy;

import javax.inject.Provider;

// A provider that retrieves the value from another provider lazily.
// We assume that the result is never null, but technically we support it being null.
public final class LazyProvider<T> implements Provider<T> {
  // A special empty object value to represent "empty", so we can support null values.
  private static final Object EMPTY = new Object();

  // Returns a provider that only invokes the given provider once.
  public static <T> Provider<T> of(Provider<T> provider) {
    // A null backing provider is rejected up front, so get() can assume provider is set until the
    // first value is stored.
    Preconditions.checkNotNull(provider);
    // Wrapping an existing LazyProvider again would add a second lock and cache with no benefit,
    // so it is returned as is.
    if (provider instanceof LazyProvider) {
      return provider;
    } else {
      return new LazyProvider<T>(provider);
    }
  }

  // Holds EMPTY until the first get(); written only inside synchronized(this).
  private volatile T value = empty();

  /**
   * The cast is unchecked because EMPTY is a plain Object; it is only ever compared by identity,
   * never used as a T.
   */
  @SuppressWarnings("unchecked")
  private static <T> T empty() {
    return (T) EMPTY;
  }

  // Backing provider. Becomes null on first successful get() call.
  private volatile Provider<T> provider;

  private LazyProvider(Provider<T> provider) {
    this.provider = provider;
  }

  /**
   * EMPTY as the first argument means nothing was stored yet, so any result is accepted; otherwise
   * a recursive get() must have produced the identical instance.
   */
  public static <T> T assertSame(T result1, T result2) {
    if (result1 != EMPTY && result1 != result2) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning"
                                      + " different results: " + result1 + " & " + result2
                                      + ". This is likely due to a circular dependency.");
    }
    return result2;
  }

  // Provides the lazily-initialized instance based on the backing provider.
  @Override
  public T get() {
    // Double-checked locking: read once without the lock, then again under it.
    T result = value;
    // The unlocked read skips synchronization once a value is stored; volatile makes the stored
    // value visible to other threads.
    if (result == EMPTY) {
      synchronized (this) {
        result = value;
        // Rechecked under the lock because another thread may have stored the value between the
        // first read and acquiring the lock.
        if (result == EMPTY) {
          // A recursive get() from this call re-enters the lock on the same thread and may store a
          // value before this line returns.
          result = provider.get();
          // Detect a recursive call that already stored a different value.
          value = assertSame(value, result);
          // Null out provider to leave a signal that we're done
          provider = null;
        }
      }
    }
    // A null result is cached like any other, since only EMPTY marks the unset state.
    return result;
  }
}

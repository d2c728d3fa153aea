package app.recycler.util;

import java.util.concurrent.Callable;

/**
 * A Callable whose call declares no checked exception, so it can also run inline; unchecked
 * errors it throws reach the caller.
 */
public interface ThrowingCallable<V> extends Callable<V> {
    @Override
    V call();
}

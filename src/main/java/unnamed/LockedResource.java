/*
 * Wraps another resource, forwarding its class, value and size, and delays its recycling while the
 * wrapper is locked. Instances come from a shared pool. When recycle is called while locked, the
 * request is recorded and unlock performs it.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class LockedResource<Z> implements ResourceHandle<Z>, ObjectPools.Poolable {
  public static final ObjectPools.Pool POOL =
      ObjectPools.create(20, new ObjectPools.Factory() {
        @Override
        public final Object create() {
          return new LockedResource<>();
        }
      });
  public final StateChecker.Default stateVerifier = new StateChecker.Default();

  /**
   * Cleared after the inner resource is recycled; the forwarding getters then cannot be used until
   * a new resource is assigned.
   */
  public ResourceHandle<Z> resource;
  public boolean isRecycled;
  public boolean locked;

  @NonNull
  @Override
  public final Class<Z> getResourceClass() {
    return resource.getResourceClass();
  }

  @NonNull
  @Override
  public final Z get() {
    return resource.get();
  }

  @Override
  public final int getSize() {
    return resource.getSize();
  }

  @Override
  public final synchronized void recycle() {
    stateVerifier.verify();
    isRecycled = true;
    // While locked, only the flag is set, and the inner resource is recycled later from unlock.
    if (!locked) {
      resource.recycle();
      resource = null;
      POOL.release(this);
    }
  }

  @NonNull
  @Override
  public final StateChecker.Default getStateVerifier() {
    return stateVerifier;
  }

  public final synchronized void unlock() {
    stateVerifier.verify();
    // unlock expects locked to be set beforehand; a second unlock throws.
    if (!locked) {
      throw new IllegalStateException("Already unlocked");
    }
    locked = false;
    // Completes a recycle that was requested while the resource was locked.
    if (isRecycled) {
      recycle();
    }
  }
}

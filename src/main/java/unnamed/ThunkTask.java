/*
 * Defers one call chosen by kind. Kind 0 passes the payload, cast to ServicesRegistry, to
 * ServiceProvider.k and returns that result. Any other kind calls c() on the payload and returns
 * Unit.INSTANCE.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ThunkTask implements Invokable {

  public final int kind;
  public final Object payload;

  public ThunkTask(Object payload, int kind) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final Object invoke() {
    int kind = this.kind;
    Object payload = this.payload;
    switch (kind) {
      case 0:
        return ServiceProvider.k((ServicesRegistry) payload);
      // Every nonzero kind lands here, so a payload not of type m1 throws ClassCastException.
      default:
        ((com.moloco.sdk.internal.publisher.m1) payload).c();
        return Unit.INSTANCE;
    }
  }
}

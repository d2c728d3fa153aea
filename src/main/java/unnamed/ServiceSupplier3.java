/*
 * Defers one of two ServiceProvider calls on the stored registry, chosen on each invoke by type: 0
 * calls C and every other value calls d3. The result is returned unchanged.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ServiceSupplier3 implements Supplier {
   public final int type;
   public final ServicesRegistry registry;

   public ServiceSupplier3(ServicesRegistry registry, int type) {
      this.type = type;
      this.registry = registry;
   }

   @Override
   public final Object invoke() {
      switch (this.type) {
         case 0:
            return ServiceProvider.C(this.registry);
         default:
            return ServiceProvider.d3(this.registry);
      }
   }
}

/*
 * Defers a lookup chosen by type: 0 passes the target as a ServicesRegistry to ServiceProvider.s1,
 * and any other value passes it to xi.b. The target must match its type's cast, or invoke throws
 * ClassCastException.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ServiceAccessor implements Supplier {
   public final int type;
   public final Object target;

   public ServiceAccessor(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      switch (this.type) {
         case 0:
            return ServiceProvider.s1((ServicesRegistry)this.target);
         default:
            return com.inmobi.media.xi.b((com.inmobi.media.xi)this.target);
      }
   }
}

/*
 * Runs one of two callbacks on a value, picked by type. Type 0 stores the value as a JsonElement
 * in the JsonHolder target and returns Unit.INSTANCE; any other type passes the View target and
 * the value to go.a.
 */
package unnamed;

import android.view.View;

import com.inmobi.media.Fi;

import kotlinx.serialization.json.JsonElement;

public final class ValueCallback2 implements Function {
   public final int type;
   public final Object target;

   public ValueCallback2(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.type) {
         case 0:
            ((JsonHolder)this.target).element = ((JsonElement)value);
            return Unit.INSTANCE;
         default:
            return com.inmobi.media.go.a(
               (View)this.target, (Fi)value
            );
      }
   }
}

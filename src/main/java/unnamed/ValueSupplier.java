/*
 * Supplier that returns F5.D() for kind 0 and UnitValue.INSTANCE for every other kind, computing
 * the value on each invoke.
 */
package unnamed;

import com.inmobi.media.F5;

public final class ValueSupplier implements Supplier {
    public final int kind;
    
    public ValueSupplier(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return UnitValue.INSTANCE;
            }
            case 1: {
                return UnitValue.INSTANCE;
            }
            case 0: {
                return F5.D();
            }
        }
    }
}

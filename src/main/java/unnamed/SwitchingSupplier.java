/*
 * Returns one of three objects by index: 0 gives La.a(), 1 gives Moloco.d(), any other index
 * com.inmobi.media.xi.f().
 */
package unnamed;

import com.inmobi.media.La;
import com.moloco.sdk.publisher.Moloco;

public final class SwitchingSupplier implements Supplier {
    public final int index;

    public SwitchingSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return La.a();
            }
            case 1: {
                return Moloco.d();
            }
            default: {
                return com.inmobi.media.xi.f();
            }
        }
    }
}

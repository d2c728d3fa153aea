/*
 * Casts its argument to N2 and returns what vk.a gives back.
 */
package unnamed;

import com.inmobi.media.N2;

public final class AdRequestMapper implements Function {

    @Override
    public final Object invoke(Object adRequest) {
        return com.inmobi.media.vk.a((N2) adRequest);
    }
}

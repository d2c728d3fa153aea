// Stand-in for RevenueCat's Offerings (Purchases SDK): the current offering and all offerings by identifier.
package com.revenuecat.purchases;

import java.util.Map;

public final class Offerings {
    private final Offering current;
    private final Map<String, Offering> all;

    public Offerings(Offering current, Map<String, Offering> all) {
        this.current = current;
        this.all = all;
    }

    public Offering getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "Offerings(current=" + current + ", all=" + all + ")";
    }
}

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

    public Map<String, Offering> getAll() {
        return all;
    }

    public Offering get(String identifier) {
        return all.get(identifier);
    }

    public Offering getOffering(String identifier) {
        return all.get(identifier);
    }

    @Override
    public String toString() {
        return "Offerings(current=" + current + ", all=" + all + ")";
    }
}

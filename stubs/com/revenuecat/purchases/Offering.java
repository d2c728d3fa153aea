// Stand-in for RevenueCat's Offering (Purchases SDK): a named set of packages offered to the user.
package com.revenuecat.purchases;

import java.util.List;
import java.util.NoSuchElementException;

public final class Offering {
    private final String identifier;
    private final List<Package> availablePackages;

    public Offering(String identifier, List<Package> availablePackages) {
        this.identifier = identifier;
        this.availablePackages = availablePackages;
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }

    /** The package with this identifier; throws NoSuchElementException when there is none. */
    public Package getPackage(String identifier) {
        for (Package aPackage : availablePackages) {
            if (aPackage.getIdentifier().equals(identifier)) {
                return aPackage;
            }
        }
        throw new NoSuchElementException("No package with identifier " + identifier);
    }

    @Override
    public String toString() {
        return "Offering(identifier=" + identifier + ", availablePackages=" + availablePackages + ")";
    }
}

// Stand-in for RevenueCat's Offering (Purchases SDK): a named set of packages offered to the user.
package com.revenuecat.purchases;

import java.util.List;
import java.util.NoSuchElementException;

public final class Offering {
    private final String identifier;
    private final String serverDescription;
    private final List<Package> availablePackages;

    public Offering(String identifier, String serverDescription, List<Package> availablePackages) {
        this.identifier = identifier;
        this.serverDescription = serverDescription;
        this.availablePackages = availablePackages;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getServerDescription() {
        return serverDescription;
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

    public Package get(String identifier) {
        return getPackage(identifier);
    }

    @Override
    public String toString() {
        return "Offering(identifier=" + identifier + ", availablePackages=" + availablePackages + ")";
    }
}

package com.syvano.core;

/**
 * Interface telling whether a feature is enabled.
 */
public interface FeatureToggle {
    /**
     * Checks if the feature is enabled.
     * @return {@code true} if the feature is enabled, {@code false} otherwise.
     */
    boolean isEnabled();
}

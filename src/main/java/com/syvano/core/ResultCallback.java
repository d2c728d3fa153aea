package com.syvano.core;

/**
 * An update result callback, which is passed to the update check methods.
 */
public interface ResultCallback {
    /**
     * A method that is called after an update check is complete.
     *
     * @param updateAvailable A boolean value that reports whether there is a new update available or not.
     */
    void onResult(boolean updateAvailable);
}

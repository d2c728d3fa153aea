package com.syvano.analytics;

/**
 * Receives the user id (the advertising id, possibly empty) once it has been looked up.
 */
public interface UserIdCallback {
    void onIdReady(String userId);
}

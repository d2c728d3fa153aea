// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one config value read as a long.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    long asLong() throws IllegalArgumentException;
}

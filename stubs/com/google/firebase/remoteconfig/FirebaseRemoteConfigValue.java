// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one config value read as long, double, boolean or string.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    long asLong() throws IllegalArgumentException;

    double asDouble() throws IllegalArgumentException;

    String asString();

    boolean asBoolean() throws IllegalArgumentException;

    int getSource();
}

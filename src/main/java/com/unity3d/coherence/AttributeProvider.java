/*
 * Wraps a CoherenceInstance and, for each getAttributes call, asks the native bridge for common
 * attributes using that instance's native handle.
 */
package com.unity3d.coherence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AttributeConfig;

public final class AttributeProvider {

    @NonNull
    public final CoherenceInstance client;

    public AttributeProvider(@NonNull CoherenceInstance client) {
        this.client = client;
    }

    public final @Nullable
    byte[] getAttributes(@NonNull AttributeConfig config) {
        return CoherenceBridge.getCommonAttributes(this.client.handle, 0, 0);
    }
}

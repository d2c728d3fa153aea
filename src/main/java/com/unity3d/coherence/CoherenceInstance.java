/*
 * Initializes the native library with a callback built from the context and a private preferences
 * file. It keeps the returned handle and then creates an AttributeProvider bound to this instance.
 */
package com.unity3d.coherence;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.Errors;

public final class CoherenceInstance {
    public static volatile CoherenceInstance instance;

    public final long handle;
    public final AttributeProvider attributeProvider;

    public CoherenceInstance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.unity3d.coherence.prefs", Context.MODE_PRIVATE);
        Coherence callback = new Coherence(context, preferences);
        long nativeHandle = CoherenceBridge.init(callback, "0.1.0", 2);
        // A zero handle means native init failed. Errors.fail reports it, and the throw stops
        // construction so a zero handle is never stored.
        if (nativeHandle == 0L) {
            Errors.fail("unity_coherence_library_init returned null (source=2)");
            throw null;
        }
        handle = nativeHandle;

        // Built last, after handle is assigned, because the provider reads it from this instance.
        attributeProvider = new AttributeProvider(this);
    }
}

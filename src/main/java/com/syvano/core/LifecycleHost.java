/*
 * Host that accepts callbacks typed to itself, reports liveness and supplies a Context.
 */
package com.syvano.core;

import android.content.Context;

public interface LifecycleHost<T extends LifecycleHost<?>> {
    void addLifecycleCallbacks(LifecycleCallbacks<T> callback);

    void removeLifecycleCallbacks(LifecycleCallbacks<T> callback);

    boolean isAlive();

    Context asContext();
}

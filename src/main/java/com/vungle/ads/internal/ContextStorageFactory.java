/*
 * Supplier that builds a new ContextStorage from the held context on every invoke call, so each
 * call yields a separate object.
 */
package com.vungle.ads.internal;

import android.content.Context;

import unnamed.LambdaBase;
import unnamed.Supplier;

public final class ContextStorageFactory extends LambdaBase implements Supplier {
    public final Context context;

    public ContextStorageFactory(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new ContextStorage(this.context);
    }
}

/*
 * Supplier that resolves the NetworkClient service through the ServiceLocator for the held context
 * whenever invoke runs. It returns that service as a plain Object.
 */
package com.vungle.ads.internal.task;

import android.content.Context;

import com.vungle.ads.internal.ServiceLocator;
import com.vungle.ads.internal.network.NetworkClient;

import unnamed.LambdaBase;
import unnamed.Supplier;

public final class NetworkClientProvider extends LambdaBase implements Supplier {
    public final Context context;

    public NetworkClientProvider(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return ServiceLocator.Companion.getInstance(this.context).getService(NetworkClient.class);
    }
}

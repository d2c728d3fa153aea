/*
 * Job task that resolves the NetworkClient through a synchronized lazy wrapper around
 * NetworkClientProvider and calls its sync method. It then reports result code 0.
 */
package com.vungle.ads.internal.task;

import android.content.Context;
import android.os.Bundle;

import com.vungle.ads.internal.network.NetworkClient;
import com.vungle.ads.internal.util.PathProvider;

import unnamed.Lazies;
import unnamed.LazyMode;

public final class NetworkSyncTask implements JobTask {
    public final Context context;

    public NetworkSyncTask(Context context, PathProvider pathProvider) {
        context.getClass();
        pathProvider.getClass();
        this.context = context;
    }

    @Override // com.vungle.ads.internal.task.JobTask
    public final int onRunJob(Bundle bundle, JobCallback jobCallback) {
        bundle.getClass();
        jobCallback.getClass();
        ((NetworkClient) Lazies.lazy(LazyMode.SYNCHRONIZED, new NetworkClientProvider(this.context)).getValue()).sync();
        return 0;
    }
}

/*
 * Supplier that looks up the FilePreferences service through the ServiceLocator for the held
 * context each time invoke runs. It returns the located service as a plain Object.
 */
package com.vungle.ads.internal.task;

import android.content.Context;

import com.vungle.ads.internal.ServiceLocator;
import com.vungle.ads.internal.persistence.FilePreferences;

import unnamed.LambdaBase;
import unnamed.Supplier;

public final class FilePreferencesProvider extends LambdaBase implements Supplier {
    public final Context context;

    public FilePreferencesProvider(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return ServiceLocator.Companion.getInstance(this.context).getService(FilePreferences.class);
    }
}

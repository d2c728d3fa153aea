// Stand-in for Google Play services' ProviderInstaller: with no Play services to supply a newer security provider, the platform's own provider stays in use.
package com.google.android.gms.security;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.security.Provider;
import java.security.Security;

public class ProviderInstaller {
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        Provider[] providers = Security.getProviders();
        Log.d("ProviderInstaller", "keeping the platform security provider "
                + (providers.length > 0 ? providers[0].getName() : "(none)"));
    }
}

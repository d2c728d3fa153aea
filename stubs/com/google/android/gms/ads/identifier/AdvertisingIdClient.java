// Stand-in for Google Play services' AdvertisingIdClient: there are no Play services here, so the ad id lookup fails as it does on a device without them.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    /** ConnectionResult.SERVICE_MISSING */
    private static final int SERVICE_MISSING = 1;

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        Log.d("AdvertisingIdClient", "Google Play services are not available; no advertising id");
        throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
    }

    /** None is made here: the lookup above fails first. */
    public abstract static class Info {
        public abstract String getId();
    }
}

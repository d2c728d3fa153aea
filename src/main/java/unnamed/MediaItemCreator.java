/*
 * Rebuilds a FormatGroup from a Bundle in which key "0" holds a parcelable list of formats and key
 * "1" holds a string id. invoke only null-checks its argument.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class MediaItemCreator implements Listeners.Consumer, com.google.android.exoplayer2.f.a {
    @Override
    public final com.google.android.exoplayer2.f b(Bundle bundle) {
        com.google.common.collect.e list;
        // Integer.toString(0, 36) is "0"; a missing list yields an empty list rather than failing.
        ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
        if (parcelableArrayList == null) {
            // Reading the static field makes sure its class is initialised
            com.google.common.collect.f.b sharedInstance = com.google.common.collect.f.b;
            list = com.google.common.collect.j.e;
        } else {
            list = BundleLists.fromBundleList(com.google.android.exoplayer2.m.H, parcelableArrayList);
        }
        // A missing id defaults to the empty string.
        return new FormatGroup(bundle.getString(Integer.toString(1, 36), ""),
                (com.google.android.exoplayer2.m[]) list.toArray(new com.google.android.exoplayer2.m[0]));
    }

    @Override
    public final void invoke(Object object) {
        ((EventListener) object).getClass();
    }
}

/*
 * Restores a VersionedParcelable stored in a Bundle: readParcelable takes the nested bundle under
 * the key, reads its entry named a and unwraps it. unwrap rejects anything that is not a
 * ParcelImpl, and readParcelable turns every runtime failure, including that rejection, a missing
 * entry or a wrong type, into null.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

public class ParcelHelper {
    private ParcelHelper() {

    }

    /**
     * The cast to T is unchecked, so a type mismatch surfaces as ClassCastException where the
     * caller uses the result.
     */
    public static <T extends VersionedParcelable> T unwrap(Parcelable p) {
        if (p instanceof ParcelImpl) {
            ParcelImpl parcelImpl = (ParcelImpl) p;
            return (T) parcelImpl.getVersionedParcel();
        } else {
            throw new IllegalArgumentException("Invalid parcel");
        }
    }

    @Nullable
    public static <T extends VersionedParcelable> T readParcelable(@NonNull Bundle state, @NonNull String key) {
        try {
            Bundle bundle = state.getParcelable(key);
            if (bundle == null) {
                return null;
            }
            // The class loader is set before reading so the nested Parcelable's classes resolve
            // through this class's loader.
            bundle.setClassLoader(ParcelHelper.class.getClassLoader());
            Parcelable pre = bundle.getParcelable("a");
            return unwrap(pre);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}

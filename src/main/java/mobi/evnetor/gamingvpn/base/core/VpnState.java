/*
 * Wraps one log message as a Parcelable so it can cross processes. writeToParcel writes just the
 * message string, and CREATOR reads it back in the same order.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VPN log entry as the status service passes it on to its callbacks.
 */
public class VpnState implements Parcelable {
    public final String message;

    public VpnState(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<VpnState> CREATOR = new Creator<VpnState>() {
        @Override
        public VpnState createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel, so a null message comes back as
            // null.
            return new VpnState(in.readString());
        }

        @Override
        public VpnState[] newArray(int size) {
            return new VpnState[size];
        }
    };
}

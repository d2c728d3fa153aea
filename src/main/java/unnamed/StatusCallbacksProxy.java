/*
 * Client-side Binder proxy that packs status callbacks into Parcels and sends them to the remote
 * object in mRemote. reportStatus waits for a reply so that remote exceptions are rethrown; the
 * other calls are one-way and return at once. Each call writes the interface token first, and the
 * transaction codes 1 to 4 and the field order must match the receiving side.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import mobi.evnetor.gamingvpn.base.core.VpnState;

public final class StatusCallbacksProxy implements StatusCallbacks {
    /**
     * Must be set before any call, since each method uses it directly.
     */
    public IBinder mRemote;

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    @Override
    public final void reportStatus(String action, String state, int errorCode, ConnectionListener connectionListener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("mobi.evnetor.gamingvpn.base.core.IStatusCallbacks");
            _data.writeString(action);
            _data.writeString(state);
            _data.writeInt(errorCode);
            // Marker 1 or 0 tells the reader whether the level (its ordinal) follows.
            if ((connectionListener != null)) {
                _data.writeInt(1);
                _data.writeInt(connectionListener.ordinal());
            } else {
                _data.writeInt(0);
            }
            // A trailing int 0 follows the optional level, and the reader has to consume it in
            // this position.
            _data.writeInt(0);
            mRemote.transact(2, _data, _reply, 0);
            // Rethrows any exception that the remote side wrote into the reply.
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even if transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void reportTraffic(long uploadSpeed, long downloadSpeed) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("mobi.evnetor.gamingvpn.base.core.IStatusCallbacks");
            _data.writeLong(uploadSpeed);
            _data.writeLong(downloadSpeed);
            // One-way, so there is no reply parcel and failures on the remote side are not
            // reported back.
            mRemote.transact(3, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void reportError(String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("mobi.evnetor.gamingvpn.base.core.IStatusCallbacks");
            _data.writeString(message);
            mRemote.transact(4, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void onVpnState(VpnState vpnState) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("mobi.evnetor.gamingvpn.base.core.IStatusCallbacks");
            // Uses the same 1 or 0 presence marker as reportStatus, followed by the state's own
            // parcel form.
            if ((vpnState != null)) {
                _data.writeInt(1);
                vpnState.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            mRemote.transact(1, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}

/*
 * Binder interface with one call, which hands a link string and a callbacks binder to a remote
 * service. Stub.Proxy is the client side: it writes the interface token, the callbacks and the
 * link into a parcel, performs transaction 1 with flags 0 so the caller blocks until the reply
 * arrives, and then rethrows any exception the remote side recorded in that reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DynamicLinksService extends IInterface {
    void sendRequest(DynamicLinksCallbacks.Stub callbacks, String link) throws RemoteException;

    abstract class Stub extends Binder implements DynamicLinksService {
        public static final int FIRST_TRANSACTION = 0;

        public static final class Proxy implements DynamicLinksService {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void sendRequest(DynamicLinksCallbacks.Stub callbacks, String link) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.firebase.dynamiclinks.internal.IDynamicLinksService");
                    data.writeStrongBinder(callbacks);
                    data.writeString(link);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Binder client for the companion game booster: each of the three calls goes through Proxy.call,
 * which packs the interface token and an optional string into a parcel and sends it to the remote
 * binder under a numbered transaction code.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the companion game booster's communication service, with the client proxy
 * that sends the calls to the remote binder.
 */
public interface IGVCommunicationInternal extends IInterface {
    /**
     * Written as the interface token of every call, so the remote side can check that it speaks
     * this interface.
     */
    String DESCRIPTOR = "com.example.gamebooster3.manager.service.communication.IGVCommunicationInternal";

    /**
     * Tells the companion that this app has connected.
     */
    void onConnected() throws RemoteException;

    void flush() throws RemoteException;

    void sendMessage(String message) throws RemoteException;

    abstract class Stub extends Binder implements IGVCommunicationInternal {
        public static final int CODE = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The codes follow declaration order from FIRST_CALL_TRANSACTION upward and must match the
         * numbering of the remote stub, or calls reach the wrong method.
         */
        static final int TRANSACTION_onConnected = CODE;
        static final int TRANSACTION_flush = CODE + 1;
        static final int TRANSACTION_sendMessage = CODE + 2;

        public static final class Proxy implements IGVCommunicationInternal {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null message writes nothing after the token.
                    if (message != null) data.writeString(message);
                    // Flag 0 makes the call synchronous: it waits for the remote reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnected() throws RemoteException {
                call(TRANSACTION_onConnected, null);
            }

            @Override
            public void flush() throws RemoteException {
                call(TRANSACTION_flush, null);
            }

            @Override
            public void sendMessage(String message) throws RemoteException {
                call(TRANSACTION_sendMessage, message);
            }
        }
    }
}

/*
 * Defines a hand-written binder protocol with four calls: three return a boolean, and onConnected
 * returns nothing. On the service side, BoostServiceStub.onTransact checks the interface token,
 * runs the matching method, and writes a no-exception header plus an int of 1 or 0. On the client
 * side, Proxy.call writes the token and an optional package name, transacts, rethrows any remote
 * exception, and reads the int back. Both sides must agree exactly on the transaction codes and on
 * the order of writes and reads.
 */
package mobi.evnetor.gamingvpn.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of GBCommunicationService, through which the companion game booster asks for the
 * boost state. BoostServiceStub is the service side; Proxy sends the calls to a remote binder.
 */
public interface BoostService extends IInterface {
    String DESCRIPTOR = "mobi.evnetor.gamingvpn.communication.BoostService";

    boolean isAutoBoostActive() throws RemoteException;

    boolean isAnyPackageBoosted() throws RemoteException;

    boolean isPackageBoosted(String packageName) throws RemoteException;

    /**
     * Tells this app that the companion has connected.
     */
    void onConnected() throws RemoteException;

    abstract class BoostServiceStub extends Binder implements BoostService {
        /**
         * The codes count up from FIRST_CALL_TRANSACTION, so renumbering them changes the protocol
         * that both this app and the companion rely on.
         */
        static final int TRANSACTION_isAutoBoostActive = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isAnyPackageBoosted = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPackageBoosted = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 3;

        public BoostServiceStub() {
            // Registering the stub under DESCRIPTOR lets queryLocalInterface find it in the same
            // process, so asInterface returns it directly and no parcels are used.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy around it.
         */
        public static BoostService asInterface(IBinder binder) {
            // A null binder yields null, not a proxy, so callers must check the result.
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BoostService) return (BoostService) local;
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isAutoBoostActive:
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR before any
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean active = isAutoBoostActive();
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;
                case TRANSACTION_isAnyPackageBoosted:
                    data.enforceInterface(DESCRIPTOR);
                    boolean any = isAnyPackageBoosted();
                    reply.writeNoException();
                    reply.writeInt(any ? 1 : 0);
                    return true;
                case TRANSACTION_isPackageBoosted:
                    data.enforceInterface(DESCRIPTOR);
                    // This is the only call that reads a payload after the token: the package
                    // string that Proxy.call wrote.
                    boolean boosted = isPackageBoosted(data.readString());
                    reply.writeNoException();
                    reply.writeInt(boosted ? 1 : 0);
                    return true;
                case TRANSACTION_onConnected:
                    data.enforceInterface(DESCRIPTOR);
                    onConnected();
                    // No result int is written here, which matches Proxy.call skipping readInt for
                    // this code.
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder, which answers its own system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements BoostService {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private boolean call(int code, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A string is written only when a name is given, which only isPackageBoosted
                    // does.
                    if (packageName != null) data.writeString(packageName);
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service wrote instead of a result,
                    // such as the SecurityException from RemoteServiceClient for a caller that is
                    // not allowed.
                    reply.readException();
                    // For onConnected no int follows the header, so it returns false without
                    // reading. For the other codes, any nonzero int means true.
                    return code != TRANSACTION_onConnected && reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAutoBoostActive() throws RemoteException {
                return call(TRANSACTION_isAutoBoostActive, null);
            }

            @Override
            public boolean isAnyPackageBoosted() throws RemoteException {
                return call(TRANSACTION_isAnyPackageBoosted, null);
            }

            @Override
            public boolean isPackageBoosted(String packageName) throws RemoteException {
                return call(TRANSACTION_isPackageBoosted, packageName);
            }

            @Override
            public void onConnected() throws RemoteException {
                call(TRANSACTION_onConnected, null);
            }
        }
    }
}

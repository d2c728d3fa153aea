/*
 * Carries the four calls over Binder. A Proxy writes the interface token and the argument into a
 * Parcel and sends it with the call's transaction code. The Stub checks the token in onTransact,
 * unpacks the argument, calls its own implementation and writes back either nothing or a 1/0
 * result. Both sides must agree on the codes and on the order of values in each Parcel.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of OpenVPNService (AIDL style). In-process callers get the service's stub
 * itself from asInterface; other processes get a Proxy that marshals the calls.
 */
public interface IOpenVPNServiceInternal extends IInterface {
    /**
     * Written as the token by the Proxy and checked by enforceInterface in the Stub. It is also
     * the key queryLocalInterface looks up.
     */
    String DESCRIPTOR = "mobi.evnetor.gamingvpn.base.core.IOpenVPNServiceInternal";

    void addAllowedApp(String packageName) throws RemoteException;

    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isRunning() throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION. Changing their order breaks calls
         * between processes that were built differently.
         */
        static final int TRANSACTION_addAllowedApp = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopVPN = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it
            // directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A same-process binder comes back as the service object
         * itself, with no marshalling.
         */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenVPNServiceInternal) {
                return (IOpenVPNServiceInternal) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor and no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addAllowedApp:
                    data.enforceInterface(DESCRIPTOR);
                    addAllowedApp(data.readString());
                    // writeNoException must come before any result, because Proxy.call reads the
                    // exception header first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopVPN:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, where any non-zero value means true.
                    boolean stopped = stopVPN(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(stopped ? 1 : 0);
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                case TRANSACTION_isRunning:
                    data.enforceInterface(DESCRIPTOR);
                    boolean running = isRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                default:
                    // Codes the interface does not know are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IOpenVPNServiceInternal {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * What is written depends on the argument's type: a String is written as a string, a
             * Boolean as 1 or 0, and null writes nothing. The flags value 0 makes the call wait
             * for the reply.
             */
            private boolean call(int code, Object arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof String) {
                        data.writeString((String) arg);
                    } else if (arg instanceof Boolean) {
                        data.writeInt((Boolean) arg ? 1 : 0);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the remote side reported in the reply header.
                    reply.readException();
                    // addAllowedApp returns no value, so the short-circuit skips reading an int
                    // for it and false is returned.
                    return code != TRANSACTION_addAllowedApp && reply.readInt() != 0;
                } finally {
                    // The parcels come from a shared pool, so they are recycled even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addAllowedApp(String packageName) throws RemoteException {
                call(TRANSACTION_addAllowedApp, packageName);
            }

            @Override
            public boolean stopVPN(boolean replaceConnection) throws RemoteException {
                return call(TRANSACTION_stopVPN, replaceConnection);
            }

            @Override
            public boolean isConnected() throws RemoteException {
                return call(TRANSACTION_isConnected, null);
            }

            @Override
            public boolean isRunning() throws RemoteException {
                return call(TRANSACTION_isRunning, null);
            }
        }
    }
}

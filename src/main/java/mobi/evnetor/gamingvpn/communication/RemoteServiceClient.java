package mobi.evnetor.gamingvpn.communication;

import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;

/**
 * Runs the binder calls of GBCommunicationService for its one allowed client app: a call from any
 * other app is refused with a SecurityException, which the binder hands back to the caller.
 */
class RemoteServiceClient {
    private final Context context;
    private final String clientPackage;
    private volatile boolean bound;

    interface RemoteCall {
        Object call() throws RemoteException;
    }

    private RemoteServiceClient(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;
    }

    /**
     * Called from onBind: a client has been handed the binder.
     */
    void notifyBound() {
        bound = true;
    }

    boolean isBound() {
        return bound;
    }

    Object execute(RemoteCall call) throws RemoteException {
        int uid = Binder.getCallingUid();
        if (!isAllowed(uid)) {
            throw new SecurityException("Calling uid " + uid + " is not " + clientPackage);
        }
        return call.call();
    }

    /**
     * This app's own uid, or a uid that holds the client package.
     */
    private boolean isAllowed(int uid) {
        if (uid == Process.myUid()) return true;
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null) return false;
        for (String name : packages) {
            if (clientPackage.equals(name)) return true;
        }
        return false;
    }

    static class RemoteServiceClientBuilder {
        private final Context context;
        private final String clientPackage;

        RemoteServiceClientBuilder(Context context, String clientPackage) {
            this.context = context;
            this.clientPackage = clientPackage;
        }

        RemoteServiceClient build() {
            return new RemoteServiceClient(context, clientPackage);
        }
    }
}

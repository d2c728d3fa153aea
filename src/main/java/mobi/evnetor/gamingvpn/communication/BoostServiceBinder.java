/*
 * Exposes the boost-status service's methods through a binder stub. Each call is wrapped as a
 * lambda and handed to the owning service's remote client, whose result is cast back to the return
 * type.
 */
package mobi.evnetor.gamingvpn.communication;

import android.os.RemoteException;

// Each call is executed through the service's remote client
class BoostServiceBinder extends BoostService.BoostServiceStub {
    final GBCommunicationService service;

    BoostServiceBinder(GBCommunicationService service) {
        this.service = service;
    }

    @Override
    public boolean isAutoBoostActive() throws RemoteException {
        // The client's result is cast to Boolean and unboxed to the primitive return type.
        return (Boolean) service.remoteClient.execute(service::isAutoBoostActive);
    }

    @Override
    public boolean isAnyPackageBoosted() throws RemoteException {
        return (Boolean) service.remoteClient.execute(service::isAnyPackageBoosted);
    }

    @Override
    public void onConnected() throws RemoteException {
        service.remoteClient.execute(this::handleConnected);
    }

    @Override
    public boolean isPackageBoosted(String packageName) throws RemoteException {
        return (Boolean) service.remoteClient.execute(() -> checkPackageBoosted(packageName));
    }

    private Boolean checkPackageBoosted(String packageName) throws RemoteException {
        return service.isPackageBoosted(packageName);
    }

    /**
     * Returns null only so that the void call has the same value-returning shape as the other
     * calls passed to execute.
     */
    private Object handleConnected() throws RemoteException {
        service.onConnected();
        return null;
    }
}

/*
 * An Android service that answers boost-status queries for bound clients and forwards connection
 * events to the application's callbacks. Each status query first checks that the detector instance
 * exists and that the auto-boost settings and detector are all active, and it answers false
 * otherwise. Any exception is logged and also answered as false, so callers never see it. onCreate
 * builds the remote client before any bind, and onBind tells that client the service is bound
 * before the binder is handed out. The binder is created with the service itself, so its calls
 * come back to these methods.
 */
package mobi.evnetor.gamingvpn.communication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import callbacks.ConnectionCallbacks;
import settings.VpnSettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import app.boost.GameDetector;
import mobi.evnetor.gamingvpn.ui.App;

public class GBCommunicationService extends Service implements BoostService {
    private final String tag = GBCommunicationService.class.getSimpleName();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final IBinder binder = new BoostServiceBinder(this);
    RemoteServiceClient remoteClient;
    private boolean connected = false;

    @Override
    public boolean isAutoBoostActive() throws RemoteException {
        try {
            GameDetector manager = GameDetector.getInstance();
            if (manager == null)
                return false;

            // The check short-circuits: the second setting and the detector state are read only
            // when the first setting is enabled.
            boolean isValid = VpnSettings.getInstance(this).isAutoBoostEnabled() && VpnSettings.getInstance(this).isAutoBoostAllowed() && manager.isActive();

            return isValid;
        } catch (Exception e) {
            Log.e(tag, "Exception happened on call.", e);
            return false;
        }
    }

    @Override
    public boolean isAnyPackageBoosted() throws RemoteException {
        try {
            GameDetector manager = GameDetector.getInstance();
            if (manager == null)
                return false;

            boolean isValid = VpnSettings.getInstance(this).isAutoBoostEnabled() && VpnSettings.getInstance(this).isAutoBoostAllowed() && manager.isActive();
            if (!isValid)
                return false;

            // Reached only when auto-boost is fully active; the answer then comes from the
            // detector's current game state.
            boolean value = manager.getGameState().isBoosted();
            return value;
        } catch (Exception e) {
            Log.e(tag, "Exception happened on call.", e);
            return false;
        }
    }

    public ConnectionCallbacks getCallbacks() {
        // The cast requires the application class to be App, or a class derived from it.
        return ((App) getApplication()).getConnectionCallbacks();
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having set remoteClient; the platform calls onCreate before onBind.
        remoteClient.notifyBound();
        return binder;
    }

    @Override
    public void onConnected() throws RemoteException {
        getCallbacks().onRemoteConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        remoteClient = new RemoteServiceClient.RemoteServiceClientBuilder(getApplicationContext(), "com.example.gamebooster3").build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills it, instead of
        // leaving it stopped.
        return START_STICKY;
    }

    @Override
    public boolean isPackageBoosted(String packageName) throws RemoteException {
        try {
            GameDetector manager = GameDetector.getInstance();
            if (manager == null)
                return false;

            boolean isAutoBoostValid = VpnSettings.getInstance(this).isAutoBoostEnabled() && VpnSettings.getInstance(this).isAutoBoostAllowed() && manager.isActive();
            if (!isAutoBoostValid)
                return false;

            // Only a stored boost state of exactly 1 counts as boosted; any other value gives
            // false.
            boolean isBoosted = AppDatabase.getInstance(this).getDao().getBoostState(packageName) == 1;

            return isBoosted;
        } catch (Exception e) {
            Log.e(tag, "Exception happened on call.", e);
            return false;
        }
    }
}

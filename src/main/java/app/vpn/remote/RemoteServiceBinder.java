/*
 * Keeps a binding to a service in another package and runs commands on it through its AIDL
 * interface. Before binding it sends a broadcast once a second, for up to ten tries, and binds
 * only after a reply callback fires. The constructor posts reconnectIfNeeded to the main looper,
 * which runs the reconnect task off-thread; that task starts the broadcast handshake, and a reply
 * leads to bindService and then onServiceConnected. flush and sendMessage queue their work while
 * disconnected and drain it after connecting. lock guards remoteService, connecting and handled,
 * while the pending queue is guarded by its own monitor.
 */
package app.vpn.remote;

import app.recycler.util.BoundedQueue;
import app.recycler.util.CommonUtils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.BackgroundExecutor;

import app.vpn.aidl.IRemoteService;

public class RemoteServiceBinder {
    // Action, which broadcasted
    private static final String connectionAction = "com.example.gamebooster3.GV_BROADCAST_ACTION";

    private final Object lock = new Object();
    private final Application context;
    private final Runnable reconnectTask;
    private final ServiceConnection serviceConnection;
    /**
     * Jobs that were requested while not connected wait here; the queue is
     * constructed with a bound of 5.
     */
    private final Queue<Runnable> pendingQueue = new BoundedQueue<>(5);
    private final File logFile;
    private final SimpleDateFormat dateFormat;
    private Intent serviceIntent;
    private IRemoteService remoteService;
    /**
     * When false, reconnectIfNeeded returns at once, so this instance never binds; queued jobs
     * just wait.
     */
    private final boolean enabled;
    /**
     * Set after a handshake times out. sendBroadcastAsync then does nothing, and only a successful
     * handshake clears it, so it stays set for this instance.
     */
    private boolean failed = false;
    private boolean connecting = false;

    public RemoteServiceBinder(Application context) {
        // Passed to CommonUtils.runAsync by reconnectIfNeeded, so the handshake starts away from
        // the caller's thread.
        reconnectTask = this::onBinderLost;
        serviceConnection = new ServiceConnection() {
            // Set once a lost connection has been handled, cleared on the next connect
            private boolean handled = false;

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                onBindStarted();
                synchronized (lock) {
                    handled = false;
                    connecting = false;
                    remoteService = IRemoteService.Stub.asInterface(binder);
                }

                // call remote hook
                callRemote(IRemoteService::onConnected);

                if (binder.isBinderAlive()) {
                    try {
                        // A death notice takes the same reconnectOnce path as the other
                        // lost-connection callbacks.
                        binder.linkToDeath(this::onDeath, 0);
                    } catch (RemoteException e) {
                        if (CommonUtils.isDebuggable()) {
                            logError("Error while connecting to service.", e);
                        }
                    }
                }

                drainPending();
            }

            private void onDeath() {
                logDebug("Death recipient called, may attempt to reconnect again.");
                reconnectOnce();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Service disconnected, may attempt to reconnect again.");
                reconnectOnce();
            }

            @Override
            public void onBindingDied(ComponentName name) {
                logDebug("Service binding died, may attempt to reconnect again.");
                reconnectOnce();
            }

            @Override
            public void onNullBinding(ComponentName name) {
                logDebug("Service sent us a null binding.");
                reconnectOnce();
            }

            // One loss can trigger several callbacks, such as a death notice and a disconnect.
            // handled makes only the first one reconnect, until onServiceConnected clears it.
            private void reconnectOnce() {
                synchronized (lock) {
                    if (handled) return;
                    handled = true;
                }
                onBindCleared();
                // reconnectIfNeeded returns early while connecting is true, so this must come
                // first.
                resetConnecting();
                reconnectIfNeeded();
            }
        };

        this.context = context;
        this.enabled = CommonUtils.isMainProcess(context);
        serviceIntent = new Intent();
        serviceIntent.setClassName("com.example.gamebooster3", "com.example.gamebooster3.manager.service.communication.GVCommunicationService");
        logFile = null;
        dateFormat = null;


        // Posting defers the first attempt until after construction finishes and runs the check on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(this::reconnectIfNeeded);
    }

    private boolean isServiceInstalled() {
        try {
            // getServiceInfo throws when the component is unknown, and any exception is read as
            // "not installed".
            context.getPackageManager().getServiceInfo(serviceIntent.getComponent(), 0);
            return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    private void bindService() {
        try {
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            logDebug("Service connection attempt made.");
        } catch (Exception e) {
            if (CommonUtils.isDebuggable()) {
                logError("Error while attempt of bind service for gaming VPN.", e);
            }
        }
    }

    private void onReplyReceived(AtomicBoolean result) {
        logDebug("Reply received or finished. Result: true");
        result.set(true);
    }

    private void awaitReply(AtomicBoolean result, Runnable success) {
        int count = 0;
        int attempt = 1;
        // count grows by 1000 each pass up to 10,000, so there are at most ten broadcasts about
        // one second apart. The sleep is why this runs off the main thread.
        while (!result.get() && count < 10_000) {
            Intent returner = new Intent();
            returner.setAction(connectionAction);
            context.sendBroadcast(returner);
            logDebug("Connection broadcast has been send. (" + attempt + ")");

            try {
                // An interrupt is only printed; the loop keeps going.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            count += 1000;
            attempt++;
        }

        if (result.get()) {
            success.run();
            failed = false;
        } else {
            // On timeout, pending jobs are dropped and connecting is cleared so a later
            // reconnectIfNeeded can proceed; further handshakes stay blocked by failed.
            failed = true;
            resetConnecting();
            clearQueue();
            logDebug("Marked as \"failed to receive\".");
        }

    }

    private void resetConnecting() {
        synchronized (lock) {
            connecting = false;
        }
    }

    private void onBinderLost() {
        synchronized (lock) {
            connecting = true;
            remoteService = null;
        }

        sendBroadcastAsync();
    }

    private void clearQueue() {
        synchronized (pendingQueue) {
            pendingQueue.clear();
        }
    }

    private void sendBroadcastAsync() {
        // If any check fails, connecting stays true, so reconnectIfNeeded keeps returning early
        // until a connection callback resets it.
        if (!failed && isServiceInstalled() && !isConnected()) {
            synchronized (lock) {
                connecting = true;
            }

            AtomicBoolean result = new AtomicBoolean(false);
            Runnable success = this::bindService;

            logDebug("Sending broadcast to remote process asynchronously.");

            ((App) context).getPreferenceHelper().addReplyCallback(() -> onReplyReceived(result));
            CommonUtils.runOffMainThread(() -> awaitReply(result, success));
        }
    }

    private void logDebug(String text) {}

    private void logError(String text, Throwable e) {}

    private void reconnectIfNeeded() {
        synchronized (lock) {
            // Setting connecting inside the same locked check keeps two concurrent callers from
            // both starting a reconnect.
            if (!enabled || isConnecting() || isConnected()) return;
            connecting = true;
            remoteService = null;
        }

        CommonUtils.runAsync(true, reconnectTask);
    }

    private void enqueueOrRun(Runnable job) {
        // Jobs arriving while not connected are queued; otherwise the job runs at once.
        if (isConnected()) {
            job.run();
            return;
        }

        synchronized (pendingQueue) {
            // The queue was built with a bound of 5; the job waits here until onServiceConnected
            // drains it.
            pendingQueue.offer(job);
        }
        reconnectIfNeeded();
    }

    private void drainPending() {
        synchronized (pendingQueue) {
            // An exception from one job is swallowed so the rest still run; the queue monitor is
            // held while jobs run.
            while (!pendingQueue.isEmpty()) {
                try {
                    Runnable queued = pendingQueue.poll();
                    queued.run();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void executeRemote(RemoteCommand command) {
        if (!isConnected()) {
            reconnectIfNeeded();
            return;
        }

        // The service is read again under lock because it may be cleared after the isConnected
        // check.
        IRemoteService service;
        synchronized (lock) {
            service = remoteService;
        }

        if (service == null || !service.asBinder().isBinderAlive()) {
            reconnectIfNeeded();
            return;
        }

        try {
            command.execute(service);
        } catch (RemoteException e) {
            if (CommonUtils.isDebuggable()) {
                logError("Failed to process binder command.", e);
            }
            reconnectIfNeeded();
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            return remoteService != null && remoteService.asBinder().isBinderAlive();
        }
    }

    public boolean isConnecting() {
        synchronized (lock) {
            return connecting;
        }
    }

    public void callRemote(RemoteCommand command) {
        // Commands sent here are never queued; if not connected when they run, they are dropped
        // and only a reconnect is triggered.
        BackgroundExecutor.execute(() -> executeRemote(command));
    }

    public void flush() {
        // Goes through enqueueOrRun, so a flush requested while disconnected runs after the next
        // connect.
        enqueueOrRun(this::sendFlush);
    }

    private void sendFlush() {
        callRemote(IRemoteService::flush);
    }

    public void sendMessage(String message) {
        enqueueOrRun(() -> sendTextCommand(message));
    }

    private void sendTextCommand(String message) {
        callRemote(service -> sendText(message, service));
    }

    private static void sendText(String message, IRemoteService service) throws RemoteException {
        service.sendMessage(message);
    }

    private void onBindStarted() {}

    private void onBindCleared() {}

    public interface RemoteCommand {
        void execute(IRemoteService binder) throws RemoteException;
    }
}

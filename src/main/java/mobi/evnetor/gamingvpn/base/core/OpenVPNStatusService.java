/*
 * Relays VPN status to remote clients. While created, it registers with VpnController as log,
 * byte-count and state listener, and each callback wraps its data in a message for the shared
 * static handler. The handler reaches the service through a weak reference set in onCreate and
 * broadcasts each message to every callback in broadcastCallbacks. The latest state is also kept
 * in lastStatus. onBind returns a static binder, and onDestroy removes the listeners and
 * unregisters all callbacks.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import unnamed.ConnectionListener;
import unnamed.ServiceStatusStub;
import unnamed.StatusCallbacks;

public class OpenVPNStatusService extends Service implements VpnController.StateListener,
        VpnController.ByteCountListener, VpnController.LogListener {

    private static final int MSG_UPDATE_STATE = 101;
    /**
     * Messages with this code carry a VpnState object.
     */
    private static final int MSG_UPDATE_MYPID = 100;
    private static final int MSG_UPDATE_BYTECOUNT = 102;
    private static final int MSG_UPDATE_LOG = 103;

    /**
     * Static, so it is shared by all service instances and by the static handler.
     */
    public static final RemoteCallbackList<StatusCallbacks> broadcastCallbacks = new RemoteCallbackList<>();
    /**
     * Created on class load; a Handler built without a Looper binds to the looper of the thread
     * that loads this class.
     */
    public static final StatusHandler handler = new StatusHandler();
    /**
     * Most recent state update, replaced on each updateState call.
     */
    public static StatusInfo lastStatus;

    public static final StatusBinder binder = new StatusBinder();

    public final void onVpnStatusUpdate(VpnState status) {
        // Posted with code MSG_UPDATE_MYPID, so handleMessage casts the payload to VpnState.
        handler.obtainMessage(MSG_UPDATE_MYPID, status).sendToTarget();
    }

    @Override
    public final void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // Only the totals go into the message; diffIn and diffOut are not forwarded.
        Pair<Long, Long> data = Pair.create(in, out);
        handler.obtainMessage(MSG_UPDATE_BYTECOUNT, data).sendToTarget();
    }

    @Override
    public final void updateState(String state, String msg, int resid, ConnectionListener status) {
        StatusInfo info = new StatusInfo();
        info.state = state;
        // The resource id travels in the level field.
        info.level = resid;
        info.detail = msg;
        info.connectionStatus = status;
        lastStatus = info;
        handler.obtainMessage(MSG_UPDATE_STATE, info).sendToTarget();
    }

    @Override
    public final void onProfileName(String logItem) {
        // Forwarded to clients through reportError.
        handler.obtainMessage(MSG_UPDATE_LOG, logItem).sendToTarget();
    }

    public static final class StatusInfo {
        public String state;
        public String detail;
        public ConnectionListener connectionStatus;
        public int level;
    }

    public static final class StatusHandler extends Handler {
        public WeakReference<OpenVPNStatusService> serviceRef;

        @Override
        public final void handleMessage(Message msg) {
            Pair<Long, Long> trafficData;

            // With no live service the message is dropped before any broadcast.
            if (serviceRef == null || serviceRef.get() == null)
                return;

            OpenVPNStatusService service = serviceRef.get();

            // beginBroadcast takes a snapshot of the registered callbacks, and finishBroadcast
            // must follow before another broadcast can begin.
            int broadcastCount = broadcastCallbacks.beginBroadcast();
            for (int i = 0; i < broadcastCount; i++) {
                StatusCallbacks cb = broadcastCallbacks.getBroadcastItem(i);
                // A client whose remote call fails is skipped, so the remaining clients still
                // receive the message.
                try {
                    switch (msg.what) {
                        case MSG_UPDATE_STATE:
                            StatusInfo ci = (StatusInfo) msg.obj;
                            cb.reportStatus(ci.state, ci.detail, ci.level, ci.connectionStatus);
                            break;
                        case MSG_UPDATE_MYPID:
                            VpnState status = (VpnState) msg.obj;
                            cb.onVpnState(status);
                            break;
                        case MSG_UPDATE_BYTECOUNT:
                            trafficData = (Pair<Long, Long>) msg.obj;
                            // The pair is unpacked in order: bytes in first, then bytes out.
                            cb.reportTraffic(trafficData.first, trafficData.second);
                            break;
                        case MSG_UPDATE_LOG:
                            cb.reportError((String) msg.obj);
                            break;
                    }
                } catch (RemoteException ignored) {
                }
            }
            broadcastCallbacks.finishBroadcast();

        }
    }

    public static final class StatusBinder extends ServiceStatusStub {
        StatusBinder() {
            // Registers this binder as the local implementation for that descriptor, so
            // same-process callers get it back from queryLocalInterface.
            attachInterface(this, "mobi.evnetor.gamingvpn.base.core.IServiceStatus");
        }
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Every client binds to the same static binder.
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Object lock = VpnController.lock;
        // logListeners is changed while holding the VpnController class monitor.
        synchronized (VpnController.class) {
            VpnController.logListeners.add(this);
        }
        VpnController.addByteCountListener(this);
        VpnController.addStateListener(this);
        // Until this is set, handleMessage drops messages, including ones from the listeners just
        // added.
        handler.serviceRef = new WeakReference<>(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Object lock = VpnController.lock;
        synchronized (VpnController.class) {
            VpnController.logListeners.remove(this);
        }
        VpnController.removeByteCountListener(this);
        VpnController.removeStateListener(this);
        // Unregister all callbacks; the static list stays usable for a later onCreate.
        int count = broadcastCallbacks.beginBroadcast();
        // Each item comes from the broadcast snapshot, so unregistering inside the loop does not
        // disturb the iteration.
        for (int i = 0; i < count; i++) {
            broadcastCallbacks.unregister(broadcastCallbacks.getBroadcastItem(i));
        }
        broadcastCallbacks.finishBroadcast();
    }
}

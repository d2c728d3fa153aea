package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;


import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.base.core.PauseReceiver;
import mobi.evnetor.gamingvpn.base.core.StatusThread;
import mobi.evnetor.gamingvpn.base.core.VpnController;
import mobi.evnetor.gamingvpn.base.core.VpnProcess;

/**
 * Kind 1: the start of a VPN session, run off the main thread by OpenVPNService.onStartCommand.
 * Stops a process still running from an earlier session, then starts the process for the
 * service's profile with its status thread and pause receiver.
 */
public final class ServiceTaskRunnable implements Runnable {
    public final OpenVPNService service;
    public final int kind;

    public ServiceTaskRunnable(OpenVPNService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            return;
        }
        OpenVPNService vpnService = service;
        VpnProcess previous = vpnService.vpnProcess;
        if (previous != null) {
            previous.stopRequested = true;
        }
        vpnService.unregisterPauseReceiver();

        VpnProcess process = new VpnProcess(vpnService, vpnService.profile);
        StatusThread statusThread = new StatusThread(process);

        PauseReceiver pauseReceiver = new PauseReceiver(process);
        process.pauseReceiver = pauseReceiver;
        vpnService.registerReceiver(pauseReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_NOT_EXPORTED);
        VpnController.addByteCountListener(pauseReceiver);

        synchronized (vpnService.lock) {
            vpnService.pauseReceiver = pauseReceiver;
            vpnService.vpnProcess = process;
            vpnService.statusThread = statusThread;
            vpnService.processThread = new Thread(process, "OpenVPNProcessThread");
            vpnService.processThread.start();
        }
        statusThread.start();
    }
}

package mobi.evnetor.gamingvpn.base.core;

import android.net.TrafficStats;
import android.os.Process;

/**
 * Status reader of the running process: every 2 seconds while the process is connected it reports
 * the byte counts (this app's traffic since the start) to VpnController. connected is set by
 * OpenVPNService.setLevel.
 */
public class StatusThread extends Thread {
    public volatile boolean connected = false;
    private final VpnProcess process;

    public StatusThread(VpnProcess process) {
        super("OpenVPNStatusThread");
        this.process = process;
    }

    private static long positive(long value) {
        return Math.max(0, value);
    }

    @Override
    public void run() {
        int uid = Process.myUid();
        long startIn = positive(TrafficStats.getUidRxBytes(uid));
        long startOut = positive(TrafficStats.getUidTxBytes(uid));
        while (!process.stopRequested && !process.finished) {
            if (process.connected) {
                VpnController.updateByteCount(positive(TrafficStats.getUidRxBytes(uid) - startIn),
                        positive(TrafficStats.getUidTxBytes(uid) - startOut));
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

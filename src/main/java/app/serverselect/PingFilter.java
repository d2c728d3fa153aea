package app.serverselect;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import util.CommonUtils;

/**
 * Per-server step of a PingTask run: pings one server; true stops the run (cancelled).
 */
final class PingFilter implements CommonUtils.Predicate<RemoteServer> {
    private final PingTask task;
    private final PingThread thread;
    private final AtomicBoolean interrupted;
    private final boolean pingAll;
    private final boolean entitled;
    private final AtomicInteger sizeCounter;
    private final int listSize;
    private final Set pingedIps;
    private final AtomicBoolean pingSucceeded;
    private final List pingedServers;
    private final Map pingedIpsCache;

    PingFilter(PingTask task, PingThread thread, AtomicBoolean interrupted, boolean pingAll, boolean entitled, AtomicInteger sizeCounter, int listSize, Set pingedIps, AtomicBoolean pingSucceeded, List pingedServers, Map pingedIpsCache) {
        this.task = task;
        this.thread = thread;
        this.interrupted = interrupted;
        this.pingAll = pingAll;
        this.entitled = entitled;
        this.sizeCounter = sizeCounter;
        this.listSize = listSize;
        this.pingedIps = pingedIps;
        this.pingSucceeded = pingSucceeded;
        this.pingedServers = pingedServers;
        this.pingedIpsCache = pingedIpsCache;
    }

    @Override
    public boolean test(RemoteServer server) {
        return PingTask.checkServer(task, thread, interrupted, pingAll, entitled, sizeCounter, listSize, pingedIps, pingSucceeded, pingedServers, pingedIpsCache, server);
    }
}

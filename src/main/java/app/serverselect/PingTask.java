/*
 * Pings each server of a list with the system ping command on a worker thread and stores the
 * measured round-trip time on the server. runPings passes the list to CommonUtils.anyMatchSafe
 * with a PingFilter built from this task's shared state, and pingServer handles one server per
 * call, returning true only when the run has been cancelled. Servers whose ping fails or gives no
 * time go into the shared pingedServers list, which ServerFetcher.pingAllServers removes from its
 * list after the run. The run ends by setting finished and notifying waitLock, which releases the
 * ServerFetcher thread blocked on that lock.
 */
package app.serverselect;

import util.CommonUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

/**
 * Each instance serves one ping run: ServerFetcher.pingAllServers builds it, starts it on a
 * PingThread and waits on waitLock until finished is true. The constructor arguments are shared
 * with that caller, so the flags and collections below are touched from both threads.
 */
class PingTask extends PingWorker {

    final ServerFetcher serverFetcher;
    final List serverList;
    final AtomicBoolean interrupted;
    final boolean pingAll;
    final boolean entitled;
    /**
     * IP addresses whose ping gave no time value in this run.
     */
    final Set pingedIps;
    /**
     * Turns true on the first parsed time that is zero or more; only the false-to-true change is
     * ever made, so it stays true for the run.
     */
    final AtomicBoolean pingSucceeded;
    /**
     * Servers that ServerFetcher removes after the run: those with no time value, those whose ping
     * threw IOException, and later servers sharing a failed IP once some ping has succeeded.
     */
    final List pingedServers;
    final Object waitLock;
    final AtomicBoolean finished;

    PingTask(ServerFetcher serverFetcher, List serverList, AtomicBoolean interrupted, boolean pingAll, boolean entitled, Set pingedIps, AtomicBoolean pingSucceeded, List pingedServers, Object waitLock, AtomicBoolean finished) {
        this.serverFetcher = serverFetcher;
        this.serverList = serverList;
        this.interrupted = interrupted;
        this.pingAll = pingAll;
        this.entitled = entitled;
        this.pingedIps = pingedIps;
        this.pingSucceeded = pingSucceeded;
        this.pingedServers = pingedServers;
        this.waitLock = waitLock;
        this.finished = finished;
    }

    /**
     * Static entry that runs pingServer on the given task for one server; it returns true only on
     * cancellation and false for every server handled, pinged or not.
     */
    public static boolean checkServer(PingTask pingTask, PingThread pingThread, AtomicBoolean interrupted, boolean pingAll, boolean entitled, AtomicInteger sizeCounter, int listSize, Set pingedIps, AtomicBoolean pingSucceeded, List pingedServers, Map pingedIpsCache, RemoteServer server) {
        return pingTask.pingServer(pingThread, interrupted, pingAll, entitled, sizeCounter, listSize, pingedIps, pingSucceeded, pingedServers, pingedIpsCache, server);
    }

    /**
     * A run counts as cancelled once ServerFetcher.reset has set cacheCleared, once the shared
     * interrupted flag is set, or once the ping thread is interrupted; this is checked before each
     * server and after each line of ping output.
     */
    private boolean isCancelled(final PingThread pingThread) {
        return ServerFetcher.getCacheClearedFlag(this.serverFetcher).get() || this.interrupted.get() || pingThread.isInterrupted();
    }

    @Override
    void runPings(final PingThread pingThread) {
        final int listSize = this.serverList.size();
        final AtomicInteger sizeCounter = new AtomicInteger(0);
        // Maps server code to its measured ping and lives only for this call, so servers sharing a
        // code are pinged once per run.
        final Map pingedIpsCache = new HashMap();
        // The result of anyMatchSafe is OR-ed into interrupted, so the waiting caller sees a
        // cancellation reported by either source.
        final boolean anyInterrupted = CommonUtils.anyMatchSafe(this.serverList, new PingFilter(this, pingThread, this.interrupted, this.pingAll, this.entitled, sizeCounter, listSize, this.pingedIps, this.pingSucceeded, this.pingedServers, pingedIpsCache));
        pingedIpsCache.clear();
        this.interrupted.set(this.interrupted.get() || anyInterrupted);
        if (this.interrupted.get()) {
            ServerFetcher.getTag();
        }
        // finished is set inside the lock, and the waiting ServerFetcher thread checks it before
        // calling wait, so this notify cannot be missed even if the run ends before that thread
        // starts waiting.
        synchronized (this.waitLock) {
            this.finished.set(true);
            this.waitLock.notify();
        }
    }

    private boolean pingServer(PingThread pingThread, AtomicBoolean interrupted, boolean pingAll, boolean entitled, AtomicInteger sizeCounter, int listSize, Set pingedIps, AtomicBoolean pingSucceeded, List pingedServers, Map pingedIpsCache, RemoteServer server) {
        if (isCancelled(pingThread)) {
            Log.w(ServerFetcher.getTag(), "Ping thread interrupted.");
            interrupted.set(true);
            return true;
        }
        // Pinging happens only while ServerFetcher's pingActive flag is set, and then for every
        // server when pingAll is true, otherwise only for free servers unless the user is
        // entitled; other servers just advance the progress and keep their old ping value.
        if (ServerFetcher.getPingActiveFlag(this.serverFetcher).get() && (pingAll || server.isFree() || entitled)) {
            // An IP that already gave no time is not pinged again once some ping has succeeded;
            // the server is queued for removal instead.
            if (pingedIps.contains(server.getIpAddress()) && pingSucceeded.get()) {
                sizeCounter.incrementAndGet();
                // Progress is the handled count over listSize as a percent, e.g. 3 of 12 servers
                // gives 0.25 and then 25.
                ServerFetcher.reportProgressOf(this.serverFetcher, (int) (CommonUtils.inverseLerp(0.0, listSize, sizeCounter.get()) * 100.0));
                pingedServers.add(server);
                return false;
            }
            // A server whose code was already pinged in this run reuses that value instead of
            // starting another process.
            if (pingedIpsCache.containsKey(server.getServerCode())) {
                server.setPing((Float) pingedIpsCache.get(server.getServerCode()));
                sizeCounter.incrementAndGet();
                ServerFetcher.reportProgressOf(this.serverFetcher, (int) (CommonUtils.inverseLerp(0.0, listSize, sizeCounter.get()) * 100.0));
                Log.w(ServerFetcher.getTag(), "Similar machine detected. Pinging was skipped. ServerCode:" + server.getServerCode() + " , PingValue: " + server.getPingValue());
                return false;
            }
            Process pingCommand = null;
            BufferedReader bufferedReader = null;
            BufferedReader errorStream = null;
            try {
                final String ipAddress = server.getIpAddress();
                // A null, empty or dash-led address takes the IOException path below, so the
                // server gets -1 and is removed; a leading dash would otherwise be read by ping as
                // an option.
                if (ipAddress == null || ipAddress.isEmpty() || ipAddress.startsWith("-")) {
                    throw new IOException("Invalid server address: " + ipAddress);
                }
                // One echo request (-c 1) with a four-second deadline (-w 4), passed as an
                // argument array so no shell parses the address.
                final String[] command = {"ping", "-c", "1", "-w", "4", ipAddress};
                new StringBuilder().append("Executing command: ").append("ping -c 1 -w 4 ").append(ipAddress).append(", server: ").append(server.getServerName());
                pingCommand = Runtime.getRuntime().exec(command);
                bufferedReader = new BufferedReader(new InputStreamReader(pingCommand.getInputStream()));
                errorStream = new BufferedReader(new InputStreamReader(pingCommand.getErrorStream()));
                String pingValue;
                float pingValueString = -1.0f;
                // Standard output is read to its end before standard error; each line re-checks
                // cancellation so a reset stops the run mid-ping, and the finally block still
                // destroys the process.
                while ((pingValue = bufferedReader.readLine()) != null) {
                    if (isCancelled(pingThread)) {
                        Log.w(ServerFetcher.getTag(), "Ping thread interrupted.");
                        interrupted.set(true);
                        return true;
                    }
                    if (pingValue.contains("time=")) {
                        // Takes the text from the last time= onward and keeps the first run of
                        // digits and dots, e.g. a line ending in time=12.3 ms yields 12.3.
                        final String realTimeRegex = "(?!=\\d\\.\\d\\.)([\\d.]+)";
                        final String timeStringBefore = pingValue.substring(pingValue.lastIndexOf("time="));
                        final Pattern timePattern = Pattern.compile(realTimeRegex);
                        final Matcher timeMatcher = timePattern.matcher(timeStringBefore);
                        String correctPart = "";
                        if (timeMatcher.find()) {
                            correctPart = timeMatcher.group();
                        }
                        pingValueString = Float.parseFloat(correctPart);
                        pingSucceeded.compareAndSet(false, pingValueString >= 0.0f);
                        new StringBuilder().append("Value of ping: ").append(pingValueString).append(", server: ").append(server.getServerName());
                    }
                }
                String errValueString;
                while ((errValueString = errorStream.readLine()) != null) {
                    if (isCancelled(pingThread)) {
                        Log.w(ServerFetcher.getTag(), "Ping thread interrupted.");
                        interrupted.set(true);
                        return true;
                    }
                    new StringBuilder().append(errValueString).append("\n");
                }
                // The value stays -1 when no output line had time=, e.g. an unreachable host; that
                // server and its IP are then recorded as failed.
                if (pingValueString != -1.0f) {
                    pingValueString /= 1.0f;
                }
                else {
                    pingedServers.add(server);
                    pingedIps.add(server.getIpAddress());
                }
                server.setPing(pingValueString);
                // The value, -1 included, is cached by server code so later servers with that code
                // in this run skip pinging.
                pingedIpsCache.put(server.getServerCode(), pingValueString);
            }
            catch (IOException ex) {
                pingedServers.add(server);
                server.setPing(-1.0f);
                ex.printStackTrace();
            }
            finally {
                // Runs on every path, including the early returns on cancellation, so no ping
                // process or reader outlives this call.
                if (pingCommand != null) {
                    pingCommand.destroy();
                }
                closeQuietly(bufferedReader);
                closeQuietly(errorStream);
            }
            // Counted after the finally block, so a server whose handling was cancelled is never
            // counted.
            sizeCounter.incrementAndGet();
            ServerFetcher.reportProgressOf(this.serverFetcher, (int) (CommonUtils.inverseLerp(0.0, listSize, sizeCounter.get()) * 100.0));
        } else {
            sizeCounter.incrementAndGet();
            ServerFetcher.reportProgressOf(this.serverFetcher, (int) (CommonUtils.inverseLerp(0.0, listSize, sizeCounter.get()) * 100.0));
        }
        return false;
    }

    private static void closeQuietly(final BufferedReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        }
        catch (IOException ignored) {
        }
    }
}

/*
 * Pings one server per call of ping as part of a batch scan, sharing counters, caches and result
 * lists with the other calls of the same batch. Each call skips the server, reuses a cached result
 * for its server code, or runs the system ping binary once and parses the round-trip time. Every
 * path that does not stop on interruption bumps the shared count and updates progress on the
 * controller's status. A true return means the controller reported the thread interrupted and the
 * shared interrupted flag was set; false means carry on.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

public final class PingServerTask {
   public final PingController controller;
   public final InterruptibleThread thread;
   public final AtomicBoolean interrupted;
   public final boolean includeAllServers;
   public final boolean premiumUser;
   public final AtomicInteger pingedCount;
   public final int totalCount;
   /**
    * IP addresses whose ping gave no time; checked together with pingSucceeded to skip repeat
    * failures.
    */
   public final HashSet<String> failedIps;
   public final AtomicBoolean pingSucceeded;
   public final List<RemoteServer> unreachableServers;
   /**
    * Result cache keyed by server code that also stores -1 for failed pings, so one failure is
    * replayed to every server sharing that code.
    */
   public final HashMap<String, Float> pingByServerCode;

   public PingServerTask(
      PingController controller,
      InterruptibleThread thread,
      AtomicBoolean interrupted,
      boolean includeAllServers,
      boolean premiumUser,
      AtomicInteger pingedCount,
      int totalCount,
      HashSet<String> failedIps,
      AtomicBoolean pingSucceeded,
      List<RemoteServer> unreachableServers,
      HashMap<String, Float> pingByServerCode
   ) {
      this.controller = controller;
      this.thread = thread;
      this.interrupted = interrupted;
      this.includeAllServers = includeAllServers;
      this.premiumUser = premiumUser;
      this.pingedCount = pingedCount;
      this.totalCount = totalCount;
      this.failedIps = failedIps;
      this.pingSucceeded = pingSucceeded;
      this.unreachableServers = unreachableServers;
      this.pingByServerCode = pingByServerCode;
   }

   /**
    * The server arrives as Object and is cast, so any other type throws ClassCastException. The
    * interruption check runs first, so a stopped batch does no further work or counting.
    */
   public final boolean ping(Object o) {
      RemoteServer server = (RemoteServer) o;
      PingController controller = this.controller;
      PingStatus status = controller.status;
      InterruptibleThread thread = this.thread;
      AtomicBoolean interrupted = this.interrupted;
      if (controller.isInterrupted(thread)) {
         List<String> tags = PingStatus.TAGS;
         Log.w("mm5", "Ping thread interrupted.");
         interrupted.set(true);
         return true;
      }

      AtomicInteger pingedCount = this.pingedCount;
      int totalCount = this.totalCount;
      // A server is pinged only while pinging is enabled and the server is free, the user is
      // premium, or all servers were requested; otherwise only progress advances.
      if (status.pingEnabled.get() && (this.includeAllServers || server.isFree() || this.premiumUser)) {
         HashSet<String> failedIps = this.failedIps;
         AtomicBoolean pingSucceeded = this.pingSucceeded;
         List<RemoteServer> unreachableServers = this.unreachableServers;
         // a machine that already failed is skipped once some other ping has worked
         if (failedIps.contains(server.getIpAddress()) && pingSucceeded.get()) {
            pingedCount.incrementAndGet();
            status.setProgress((int)(GlobalState.normalize(0.0, totalCount, pingedCount.get()) * 100.0));
            unreachableServers.add(server);
            return false;
         }

         HashMap<String, Float> pingByServerCode = this.pingByServerCode;
         // A server code already measured reuses that value without running ping, so servers
         // sharing a code are pinged once per batch.
         if (pingByServerCode.containsKey(server.getServerCode())) {
            server.setPing(pingByServerCode.get(server.getServerCode()));
            pingedCount.incrementAndGet();
            status.setProgress((int)(GlobalState.normalize(0.0, totalCount, pingedCount.get()) * 100.0));
            List<String> tags = PingStatus.TAGS;
            Log.w(
               "mm5",
               "Similar machine detected. Pinging was skipped. ServerCode:"
                  + server.getServerCode()
                  + " , PingValue: "
                  + server.getPingValue()
            );
            return false;
         }

         try {
            // Runs the ping binary with one echo request and a four-second deadline against the
            // server's IP.
            String[] command = {"ping", "-c", "1", "-w", "4", String.valueOf(server.getIpAddress())};
            List<String> tags = PingStatus.TAGS;
            server.getServerName();
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            try {
            // Starts at -1, and the parsed time replaces it. A reply of time=23.4 gives 23.4,
            // so any reply moves the value off the -1 marker.
            float ping = -1.0F;

            // Reads stdout line by line and rechecks interruption on each line, so a stop request
            // ends the call early; the finally block still destroys the process.
            while (true) {
               String line = reader.readLine();
               if (line == null) {
                  break;
               }

               if (controller.isInterrupted(thread)) {
                  List<String> interruptTags = PingStatus.TAGS;
                  Log.w("mm5", "Ping thread interrupted.");
                  interrupted.set(true);
                  return true;
               }

               // the round trip is reported as "time=<ms>"
               if (line.contains("time=")) {
                  // Only the text from the last "time=" onward is matched, and the first run of
                  // digits and dots is taken, so "time=23.4 ms" yields "23.4".
                  String timePart = line.substring(line.lastIndexOf("time="));
                  Matcher matcher = Pattern.compile("(?!=\\d\\.\\d\\.)([\\d.]+)").matcher(timePart);
                  String time = "";
                  if (matcher.find()) {
                     time = matcher.group();
                  }

                  ping = Float.parseFloat(time);
                  // Sets the batch-wide flag once any parsed time is non-negative; nothing here
                  // sets it back to false.
                  pingSucceeded.compareAndSet(false, ping >= 0.0F);
                  List<String> timeTags = PingStatus.TAGS;
                  server.getServerName();
               }
            }

            // Stderr is drained but its lines are discarded; reading it only rechecks
            // interruption.
            while (errorReader.readLine() != null) {
               if (controller.isInterrupted(thread)) {
                  List<String> interruptTags = PingStatus.TAGS;
                  Log.w("mm5", "Ping thread interrupted.");
                  interrupted.set(true);
                  return true;
               }

               List<String> errorTags = PingStatus.TAGS;
            }

            if (ping != -1.0F) {
               // average over the single echo request
               ping /= 1.0F;
            } else {
               // With no time line the IP is recorded as failed, so later servers on the same IP
               // are skipped once another ping has worked.
               unreachableServers.add(server);
               failedIps.add(server.getIpAddress());
            }

            server.setPing(ping);
            pingByServerCode.put(server.getServerCode(), ping);
            } finally {
               // The process is destroyed and both readers closed on every exit from the inner
               // block, including the interruption returns.
               process.destroy();
               closeQuietly(reader);
               closeQuietly(errorReader);
            }
         } catch (IOException e) {
            // An exec or read failure marks the server unreachable with ping -1. It neither caches
            // the result nor records the IP, so the next server on that IP or code is tried
            // afresh.
            unreachableServers.add(server);
            server.setPing(-1.0F);
            e.printStackTrace();
         }

         // Each handled server counts once. Progress is the helper's normalized value of
         // pingedCount within 0 to totalCount, scaled by 100 and truncated to int.
         pingedCount.incrementAndGet();
         status.setProgress((int)(GlobalState.normalize(0.0, totalCount, pingedCount.get()) * 100.0));
         return false;
      }

      // Filtered-out servers still count toward progress, so the count can reach totalCount.
      pingedCount.incrementAndGet();
      status.setProgress((int)(GlobalState.normalize(0.0, totalCount, pingedCount.get()) * 100.0));
      return false;
   }

   /**
    * Close failures are swallowed, so cleanup in finally cannot replace the method's result or
    * exception.
    */
   private static void closeQuietly(BufferedReader r) {
      try {
         r.close();
      } catch (IOException ignored) {
      }
   }
}

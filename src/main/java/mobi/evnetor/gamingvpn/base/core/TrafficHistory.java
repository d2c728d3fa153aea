/*
 * Keeps a rolling history of cumulative received and sent byte counts at three levels: every
 * recorded sample, one sample per minute and one per hour. recordTraffic stamps a sample with the
 * current time, returns the span from the previous sample to it, and only then stores it.
 * addDatapoint promotes a sample to the minute list when it opens a new minute, which may promote
 * it to the hour list in turn. When either promotion happens, the level below is trimmed. The
 * whole history can be sent as a Parcel, written and read in the same fixed order.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;

public class TrafficHistory implements Parcelable {

   /**
    * Every sample, in the order recorded; trimmed only when a sample opens a new minute.
    */
   private LinkedList<TrafficDatapoint> recentDatapoints;
   private LinkedList<TrafficDatapoint> minuteDatapoints;
   private LinkedList<TrafficDatapoint> hourlyDatapoints;

   /**
    * Newest sample promoted to each level; they start null and are set together on the first add.
    */
   private TrafficDatapoint lastMinutePoint;
   private TrafficDatapoint lastHourPoint;

   public TrafficHistory() {
      recentDatapoints = new LinkedList<>();
      minuteDatapoints = new LinkedList<>();
      hourlyDatapoints = new LinkedList<>();

   }

   /**
    * Must read in exactly the order writeToParcel writes: three lists, then the minute marker,
    * then the hour marker.
    */
   protected TrafficHistory(Parcel parcel) {
      recentDatapoints = new LinkedList<>();
      minuteDatapoints = new LinkedList<>();
      hourlyDatapoints = new LinkedList<>();
      parcel.readList(recentDatapoints, getClass().getClassLoader());
      parcel.readList(minuteDatapoints, getClass().getClassLoader());
      parcel.readList(hourlyDatapoints, getClass().getClassLoader());
      this.lastMinutePoint = parcel.readParcelable(getClass().getClassLoader());
      this.lastHourPoint = parcel.readParcelable(getClass().getClassLoader());
   }

   private void addDatapoint(TrafficDatapoint point) {
      recentDatapoints.add(point);
      // The zero-timestamp markers make the first sample fall in a later minute and hour than the
      // marker, so it is always promoted to both levels.
      if (lastMinutePoint == null) {
         lastMinutePoint = new TrafficDatapoint(0, 0, 0);
         lastHourPoint = new TrafficDatapoint(0, 0, 0);
      }
      aggregate(point, true);
   }

   /**
    * Promotes toAgg to the minute level (isMinuteAgg true) or the hour level (false) when it falls
    * in a later bucket than that level's last promoted point, then trims the level below.
    */
   private void aggregate(TrafficDatapoint toAgg, boolean isMinuteAgg) {
      final HashSet<TrafficDatapoint> toRemove = new HashSet<>();
      final Vector<TrafficDatapoint> trafficArray = new Vector<>();

      final long MILLIS_PER_MINUTE = 60 * 1000;
      final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

      final LinkedList<TrafficDatapoint> prevLevel;
      final LinkedList<TrafficDatapoint> curLevel;
      final TrafficDatapoint lastTrafficPoint;
      final long timeDiv;

      if (isMinuteAgg) {
         timeDiv = MILLIS_PER_MINUTE;
         prevLevel = recentDatapoints;
         curLevel = minuteDatapoints;
         lastTrafficPoint = lastMinutePoint;
      } else {
         timeDiv = MILLIS_PER_HOUR;
         prevLevel = minuteDatapoints;
         curLevel = hourlyDatapoints;
         lastTrafficPoint = lastHourPoint;
      }

      // Buckets come from integer division: with timeDiv 60000, a point at 119999 is minute 1 and
      // one at 120000 is minute 2, so the second one is promoted.
      if (toAgg.timestamp / timeDiv > lastTrafficPoint.timestamp / timeDiv) {
         curLevel.add(toAgg);
         if (isMinuteAgg) {
            lastMinutePoint = toAgg;
            // A point that opens a new minute is then checked for a new hour, which trims the
            // minute list in turn.
            aggregate(toAgg, false);
         } else {
            lastHourPoint = toAgg;
         }

         // Drop points that are five or more intervals older than the new point
         for (TrafficDatapoint point : prevLevel) {
            // Integer division floors the age: a point 300000 ms older than toAgg gives 5 at the
            // minute level and is removed, while one 299999 ms older gives 4 and is kept.
            if ((toAgg.timestamp - point.timestamp) / timeDiv >= 5) {
               toRemove.add(point);
            }
         }

         // Removal runs after the loop, so the list is never changed while it is being iterated.
         prevLevel.removeAll(toRemove);
      }
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeList(this.recentDatapoints);
      dest.writeList(this.minuteDatapoints);
      dest.writeList(this.hourlyDatapoints);
      dest.writeParcelable(this.lastMinutePoint, 0 | 0);
      dest.writeParcelable(this.lastHourPoint, 0 | 0);
   }

   TrafficSpan recordTraffic(long rx, long tx) {
      TrafficDatapoint datapoint = new TrafficDatapoint(rx, tx, System.currentTimeMillis());
      // The span is taken before the new sample is stored, so its start is the previous sample
      // rather than the new one.
      TrafficSpan span = getSpan(datapoint);
      addDatapoint(datapoint);
      return span;
   }

   /**
    * With a datapoint, returns the span from the newest stored sample to it. With null, returns
    * the span between the last two stored samples. With fewer than two stored samples it returns a
    * span whose start and end are the same point, so both deltas are 0.
    */
   public TrafficSpan getSpan(TrafficDatapoint datapoint) {
      final TrafficDatapoint start;
      final TrafficDatapoint end;

      if (recentDatapoints.size() == 0) {
         // With nothing recorded yet, the start is a zero-byte point, so the first span's deltas
         // equal the new point's totals.
         start = new TrafficDatapoint(0, 0, System.currentTimeMillis());
      } else {
         start = recentDatapoints.getLast();
      }

      if (datapoint == null) {
         if (recentDatapoints.size() < 2) {
            end = start;
         } else {
            // The last recorded span: from the second-to-last point to the last one.
            return new TrafficSpan(recentDatapoints.get(recentDatapoints.size() - 2), start);
         }
      } else {
         end = datapoint;
      }

      return new TrafficSpan(start, end);
   }

   static class TrafficSpan {
      private final TrafficDatapoint startPoint;
      private final TrafficDatapoint endPoint;

      private TrafficSpan(TrafficDatapoint start, TrafficDatapoint end) {
         startPoint = start;
         endPoint = end;
      }

      public long getRxDelta() {
         // Clamped at zero: if the end count is below the start count, for example 100 against
         // 500, the delta is 0 rather than -400.
         return Math.max(0, endPoint.rxBytes - startPoint.rxBytes);
      }

      public long getTxDelta() {
         return Math.max(0, endPoint.txBytes - startPoint.txBytes);
      }

      public long getRxTotal() {
         return endPoint.rxBytes;
      }

      public long getTxTotal() {
         return endPoint.txBytes;
      }
   }

   public static class TrafficDatapoint implements Parcelable {
      public final long rxBytes;
      public final long txBytes;
      public final long timestamp;

      private TrafficDatapoint(long rxBytes, long txBytes, long timestamp) {
         this.rxBytes = rxBytes;
         this.txBytes = txBytes;
         this.timestamp = timestamp;
      }

      /**
       * Reads timestamp first, matching writeToParcel, which differs from the order the fields are
       * declared in.
       */
      private TrafficDatapoint(Parcel parcel) {
         timestamp = parcel.readLong();
         rxBytes = parcel.readLong();
         txBytes = parcel.readLong();
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeLong(timestamp);
         dest.writeLong(rxBytes);
         dest.writeLong(txBytes);
      }

      public static final Creator<TrafficDatapoint> CREATOR =
              new Creator<TrafficDatapoint>() {
                 @Override
                 public TrafficDatapoint createFromParcel(Parcel in) {
                    return new TrafficDatapoint(in);
                 }

                 @Override
                 public TrafficDatapoint[] newArray(int size) {
                    return new TrafficDatapoint[size];
                 }
              };
   }

   public static final Creator<TrafficHistory> CREATOR = new Creator<TrafficHistory>() {
      @Override
      public TrafficHistory createFromParcel(Parcel in) {
         return new TrafficHistory(in);
      }

      @Override
      public TrafficHistory[] newArray(int size) {
         return new TrafficHistory[size];
      }
   };

}

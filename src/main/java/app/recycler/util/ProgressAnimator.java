package app.recycler.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressAnimator {

    /**
     * Starts as true and is never changed in this class, so isStopwatch alone selects elapsed
     * realtime.
     */
    private static final AtomicBoolean useElapsedRealtime = new AtomicBoolean(true);

    /**
     * Format the time left until {@code futureTime} as a countdown.
     * <p>
     * The elapsed realtime clock is used when {@code forRealtime} is set, or when
     * {@code isStopwatch} is set and elapsed realtime is enabled; otherwise the
     * current wall-clock time is used.
     *
     * @param context      context to resolve string resources
     * @param isStopwatch  use the elapsed realtime clock if enabled
     * @param forRealtime  always use the elapsed realtime clock
     * @param futureTime   target time on the chosen clock
     *
     * @return  the formatted remaining time, or "00:00" if the target time has passed
     */
    public static String formatCountdown(Context context, boolean isStopwatch, boolean forRealtime,
                                         final long futureTime) {
        long remaining;
        if (forRealtime) {
            // futureTime must come from the clock selected here. Elapsed realtime and wall-clock
            // time cannot be mixed.
            remaining = futureTime - SystemClock.elapsedRealtime() ;
        } else if (isStopwatch && useElapsedRealtime.get()) {
            remaining = futureTime - SystemClock.elapsedRealtime() ;
        } else {
            remaining = futureTime - System.currentTimeMillis();
        }
        String units = "";
        // Only negative values return early. Exactly 0 falls through and also formats as 00:00.
        if (remaining < 0) {
            return "00:00";
        }
        // Months count as 30 days and years as 12 such months
        long seconds =  (remaining / 1000) % 60;
        // Each unit is taken modulo the next larger one. Example: 90061000 ms is 1 day, 1 hour, 1
        // minute and 1 second.
        long minutes = (remaining / (1000 * 60)) % 60;
        long hours = (remaining / (1000 * 60 * 60)) % 24;
        long days = (remaining / (1000 * 60 * 60 * 24)) % 30;
        // 30L keeps the math in long. 1000*60*60*24*30 is 2,592,000,000, which is above
        // Integer.MAX_VALUE.
        long months = (remaining / (1000 * 60 * 60 * 24 * 30L)) % 12;
        long years = (remaining / (1000L * 60 * 60 * 24 * 30 * 12));

        if (years > 0) {
            if (months == 0)
                units = context.getString(TimeUnitStrings.countdownYears, years);
            else
                units = context.getString(TimeUnitStrings.countdownYearsMonths,
                        years,
                        months
                );
        } else if (months > 0) {
            if (days == 0)
                units = context.getString(TimeUnitStrings.countdownMonths, months);
            else
                units = context.getString(TimeUnitStrings.countdownMonthsDays,
                        months,
                        days
                );
        } else if (days > 0) {
            // Shows days only; the remaining hours, minutes and seconds are dropped.
            units = context.getString(TimeUnitStrings.countdownDays, days);
        } else if  (hours > 0) {
            // Under one day the format is HH:MM:SS when at least one hour remains, otherwise
            // MM:SS.
            units   = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            units = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
        return units;
    }

}

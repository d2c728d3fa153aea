package app.recycler.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide guards by name: a running marker (one run of a named job at a time) and an
 * attempt count with a limit (at most limit attempts until released).
 */
public final class AttemptLimiter {
    private static final Map<String, Boolean> running = new ConcurrentHashMap<>();
    private static final Map<String, int[]> attempts = new ConcurrentHashMap<>();

    private AttemptLimiter() {
    }

    public static boolean isRunning(String key) {
        return running.containsKey(key);
    }

    public static void markRunning(String key) {
        running.put(key, Boolean.TRUE);
    }

    public static void clearRunning(String key) {
        running.remove(key);
    }

    /**
     * Whether the attempts recorded for key have reached the limit given when recording.
     */
    public static synchronized boolean isLimitReached(String key) {
        int[] countAndLimit = attempts.get(key);
        return countAndLimit != null && countAndLimit[0] >= countAndLimit[1];
    }

    public static synchronized void recordAttemptWithLimit(String key, int limit) {
        int[] countAndLimit = attempts.get(key);
        if (countAndLimit == null) {
            attempts.put(key, new int[]{1, limit});
        } else {
            countAndLimit[0]++;
            countAndLimit[1] = limit;
        }
    }

    public static synchronized void releaseAttempt(String key) {
        int[] countAndLimit = attempts.get(key);
        if (countAndLimit != null && --countAndLimit[0] <= 0) {
            attempts.remove(key);
        }
    }
}

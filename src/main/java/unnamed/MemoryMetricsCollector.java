/*
 * Samples heap usage at a fixed rate on a single background thread and appends each reading to
 * samples. startCollecting schedules a TaskRunnable5 of kind 1, which calls buildSample and queues
 * any non-null result. The queue is concurrent because it is written from the executor thread.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MemoryMetricsCollector {
    public static final PerfLogger LOGGER = PerfLogger.getInstance();
    /**
     * Stays -1 until startCollecting records an interval.
     */
    public long intervalMs;
    public final ScheduledExecutorService executor;

    @Nullable
    public ScheduledFuture collectionTask;
    public final Runtime runtime;
    public final ConcurrentLinkedQueue<MemoryReading> samples;

    public MemoryMetricsCollector() {
        ScheduledExecutorService newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        Runtime runtime = Runtime.getRuntime();
        this.collectionTask = null;
        this.intervalMs = -1L;
        this.executor = newSingleThreadScheduledExecutor;
        this.samples = new ConcurrentLinkedQueue<>();
        this.runtime = runtime;
    }

    /**
     * Synchronized, so the interval and the task are updated together; the initial delay of 0
     * takes the first sample at once.
     */
    public final synchronized void startCollecting(long intervalMs, @Nullable PerfTimer timer) {
        this.intervalMs = intervalMs;
        try {
            this.collectionTask = this.executor.scheduleAtFixedRate(new TaskRunnable5(1, this, timer), 0L, intervalMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            LOGGER.warn("Unable to start collecting Memory Metrics: " + e.getMessage());
        }
    }

    @Nullable
    public final MemoryReading buildSample(@Nullable PerfTimer timer) {
        long usedBytes;
        if (timer != null) {
            // Timestamp is the timer's start in microseconds plus its elapsed microseconds, which
            // places the sample on an absolute time line.
            long timeMs = timer.startTimeUs;
            long timestampUs = timeMs + timer.getElapsedUs();
            MemoryReading.Builder builder = MemoryReading.newBuilder();
            builder.setTimestampUs(timestampUs);
            SizeUnit unit = SizeUnit.BYTES;
            // Used memory is total heap minus free heap, for example 64 MiB total and 24 MiB free
            // gives 40 MiB in bytes; the size unit then converts it and the result is narrowed to
            // an int.
            usedBytes = this.runtime.totalMemory() - this.runtime.freeMemory();
            builder.setUsedMemoryKb(NumberUtils.toIntSaturated(unit.toKilobytes(usedBytes)));
            return builder.build();
        } else {
            return null;
        }
    }

}

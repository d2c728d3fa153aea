/*
 * Passes network state changes to a BandwidthEstimator; under its lock, a new type replaces the
 * bitrate estimate and resets the byte, time and percentile state.
 */
package unnamed;

public final class BandwidthStateListener implements NetworkStateMonitor.Listener {

  public final BandwidthEstimator owner;

  public BandwidthStateListener(BandwidthEstimator owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChanged(int state) {
    BandwidthEstimator meter = owner;
    synchronized (meter) {
      // Acts only when the type changes and either none is recorded yet (0) or resets on type
      // change are allowed.
      if ((meter.networkType == 0 || meter.resetOnTypeChange) && meter.networkType != state) {
        meter.networkType = state;
        // Types 0, 1 and 8 are recorded without touching the estimate or the samples.
        if (state != 1 && state != 0 && state != 8) {
          meter.bitrateEstimate = meter.initialBitrateFor(state);
          long nowMs = meter.clock.elapsedRealtime();
          long sinceLastEvent = nowMs - meter.sampleStartMs;
          // Reports 0 ms when no transfer is active.
          int elapsedSinceLastEvent = meter.activeTransfers > 0 ? (int) sinceLastEvent : 0;
          meter.reportSample(elapsedSinceLastEvent, meter.sampleBytes, meter.bitrateEstimate);
          meter.sampleStartMs = nowMs;
          meter.sampleBytes = 0L;
          meter.totalBytes = 0L;
          meter.totalElapsedMs = 0L;
          PercentileWindow slidingPercentile = meter.percentile;
          slidingPercentile.samples.clear();
          slidingPercentile.sortState = -1;
          slidingPercentile.nextIndex = 0;
          slidingPercentile.totalWeight = 0;
        }
      }
    }
  }
}

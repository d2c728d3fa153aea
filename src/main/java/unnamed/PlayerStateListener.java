/*
 * Reacts to network type changes for the owning BandwidthMeter, holding the meter's lock
 * throughout. It records the new type. For any type other than 0, 1 and 8, it then seeds a fresh
 * bitrate estimate, reports the sample in progress, and clears all accumulated byte, time and
 * percentile state.
 */
package unnamed;

public final class PlayerStateListener implements NetworkTypeMonitor.Listener {
  @Override
  public final void onNetworkTypeChanged(int networkType) {
    BandwidthMeter bandwidthMeter = this.owner;
    synchronized (bandwidthMeter) {
      int currentType = bandwidthMeter.networkType;
      // The first known type is always taken, but later changes apply only when
      // resetOnNetworkTypeChange is set. A repeat of the current type is ignored.
      if (currentType == 0 || bandwidthMeter.resetOnNetworkTypeChange) {
        if (currentType == networkType) {
          return;
        }
        bandwidthMeter.networkType = networkType;
        // Types 0, 1 and 8 are stored but keep the old estimate and samples.
        if (networkType == 1 || networkType == 0 || networkType == 8) {
          return;
        }
        bandwidthMeter.bitrateEstimate = bandwidthMeter.initialBitrateEstimate(networkType);
        long elapsedRealtime = bandwidthMeter.clock.elapsedRealtime();
        // Elapsed time is reported only while streams are open; with none it is 0.
        bandwidthMeter.notifyBandwidthSample(bandwidthMeter.streamCount > 0 ? (int) (elapsedRealtime - bandwidthMeter.sampleStartTimeMs) : 0, bandwidthMeter.sampleBytesTransferred, bandwidthMeter.bitrateEstimate);
        bandwidthMeter.sampleStartTimeMs = elapsedRealtime;
        bandwidthMeter.sampleBytesTransferred = 0L;
        bandwidthMeter.totalBytesTransferred = 0L;
        bandwidthMeter.totalElapsedTimeMs = 0L;
        // Emptying the percentile's fields leaves it with no samples, so later estimates come from
        // new samples only.
        SlidingPercentile slidingPercentile = bandwidthMeter.slidingPercentile;
        slidingPercentile.samples.clear();
        slidingPercentile.currentSortOrder = -1;
        slidingPercentile.nextSampleIndex = 0;
        slidingPercentile.totalWeight = 0;
      }
    }
  }
  public final BandwidthMeter owner;

  public PlayerStateListener(BandwidthMeter bandwidthMeter) {
    this.owner = bandwidthMeter;
  }
}

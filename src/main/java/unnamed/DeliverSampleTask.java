/*
 * Runnable that, when run, unpacks sampleInfo and passes its Integer first element, its second
 * element cast to androidx.media3.exoplayer.source.h.b, dataSpec and loadEventInfo to
 * owner.manager.listener.x.
 */
package unnamed;

import android.util.Pair;

public final class DeliverSampleTask implements Runnable {
    /**
     * The pair's element types are checked only when the task runs, where a mismatch throws a
     * ClassCastException on the executing thread.
     */
    public final Pair sampleInfo;
    public final ExoMediaSourceManager.MediaSourceEventRelay owner;
    public final LoadDetails dataSpec;
    public final MediaDataDetails loadEventInfo;

    public DeliverSampleTask(ExoMediaSourceManager.MediaSourceEventRelay eventRelay,
                      Pair pair,
                      LoadDetails dataSpec,
                      MediaDataDetails loadEventInfo) {
        this.owner = eventRelay;
        this.sampleInfo = pair;
        this.dataSpec = dataSpec;
        this.loadEventInfo = loadEventInfo;
    }

    @Override
    public final void run() {
        owner.manager.listener.x(
                (Integer) sampleInfo.first,
                (androidx.media3.exoplayer.source.h.b) sampleInfo.second,
                dataSpec,
                loadEventInfo
        );
    }
}

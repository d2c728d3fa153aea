package unnamed;

public final class TrackOutputAdapter implements PayloadReader {
    public TimestampTracker sampleHolder;

    public SampleOutput output;
    public com.google.android.exoplayer2.m format;

    public TrackOutputAdapter(String language) {
        com.google.android.exoplayer2.m.a builder = new com.google.android.exoplayer2.m.a();
        builder.k = language;
        this.format = new com.google.android.exoplayer2.m(builder);
    }

    @Override
    public final void init(TimestampTracker holder, TrackProvider extractorOutput, TsReader.TrackIdGenerator trackInfo) {
        this.sampleHolder = holder;
        trackInfo.generateNewId();
        trackInfo.checkInitialized();
        this.output = extractorOutput.track(trackInfo.trackId, 5);
        this.output.format(this.format);
    }


    @Override
    public final void outputSample(ParsableBytes buffer) {
        Checks.checkNotNull(this.sampleHolder);
        int sdkInt = Platform.SDK_INT;
        TimestampTracker holder = this.sampleHolder;
        long time;
        synchronized (holder) {
            long last = holder.lastUnadjustedTimestampUs;
            // With no last timestamp, the first sample timestamp is used instead.
            // -9223372036854775807 is Long.MIN_VALUE + 1, used as the "no value" marker.
            time = last != -9223372036854775807L ? last + holder.timestampOffsetUs : holder.firstSampleTimestampUs();
        }
        TimestampTracker offsetHolder = this.sampleHolder;
        long offsetUs;
        synchronized (offsetHolder) {
            offsetUs = offsetHolder.timestampOffsetUs;
        }
        // Samples are dropped while either the time or the offset has no value.
        if (time != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            com.google.android.exoplayer2.m current = this.format;
            // A new format is sent only when the offset differs from the one in the current
            // format.
            if (offsetUs != current.p) {
                com.google.android.exoplayer2.m.a builder = current.a();
                builder.o = offsetUs;
                this.format = new com.google.android.exoplayer2.m(builder);
                this.output.format(this.format);
            }
            int size = buffer.bytesLeft();
            // The whole remaining buffer is written as one sample with flag 1.
            this.output.sampleData(size, buffer);
            this.output.sampleMetadata(time, 1, size, 0, null);
        }
    }
}

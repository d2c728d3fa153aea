/*
 * Turns chunked runs of fixed-size frames into a flat sample table. Each chunk is cut into samples
 * of at most 8192 bytes, and every sample gets an offset, byte size, start time and flag. The
 * largest sample size and the total duration are recorded as well. A first pass counts the samples
 * so the arrays can be sized before the second pass fills them.
 */
package media.container;

import media.util.MathUtils;

final class SampleBuilder {


    /**
     * Splits each chunk into samples of at most 8192 bytes and builds the resulting sample table.
     */
    public static SampleTable buildSampleTable(int bytesPerFrame, long[] chunkOffsets,
                                               int[] samplesPerChunk, long durationUs) {
        final int MAX_SAMPLE_SIZE = 8192;
        // bytesPerFrame must be from 1 to 8192 for this to be at least 1. With 4 bytes per frame,
        // a sample holds up to 2048 frames.
        int maxSamplePerChunk = MAX_SAMPLE_SIZE / bytesPerFrame;

        int totalSamples = 0;
        for (int chunkSamples : samplesPerChunk) {
            totalSamples += MathUtils.ceilDivide(chunkSamples, maxSamplePerChunk);
        }

        long[] offsetArray = new long[totalSamples];
        int[] sizeArray = new int[totalSamples];
        long[] timestampArray = new long[totalSamples];
        int[] flagArray = new int[totalSamples];
        int largestSampleSize = 0;

        int chunkIndex = 0;
        int sampleIndex = 0;
        int timestamp = 0;
        while (chunkIndex < samplesPerChunk.length) {
            int chunkSamplesRemaining = samplesPerChunk[chunkIndex];
            long offset = chunkOffsets[chunkIndex];

            // With 4 bytes per frame, a 5000-frame chunk yields 2048, 2048 and 904 frames, giving
            // sizes of 8192, 8192 and 3616 bytes at consecutive offsets. A chunk with zero frames
            // adds no sample.
            while (chunkSamplesRemaining > 0) {
                int batchSize = Math.min(maxSamplePerChunk, chunkSamplesRemaining);
                offsetArray[sampleIndex] = offset;
                sizeArray[sampleIndex] = bytesPerFrame * batchSize;
                largestSampleSize = Math.max(largestSampleSize, sizeArray[sampleIndex]);
                // timestamp counts frames across all chunks, so durationUs acts as a per-frame
                // duration. The second sample in the example above starts at 2048 * durationUs.
                timestampArray[sampleIndex] = timestamp * durationUs;
                flagArray[sampleIndex] = 1;

                offset += sizeArray[sampleIndex];
                timestamp += batchSize;
                chunkSamplesRemaining -= batchSize;
                sampleIndex++;
            }

            chunkIndex++;
        }
        // The total duration is durationUs times all frames. chunkOffsets must have at least as
        // many entries as samplesPerChunk.
        return new SampleTable(offsetArray, sizeArray, largestSampleSize, timestampArray, flagArray, durationUs * timestamp);
    }



    public static final class SampleTable {

        public final int[] sizes;
        public final int maximumSize;
        public final long[] offsets;
        public final long[] timestamps;
        public final int[] flags;
        public final long durationUs;


        private SampleTable(long[] offsets, int[] sizes, int maximumSize, long[] timestamps, int[] flags, long durationUs) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maximumSize = maximumSize;
            this.timestamps = timestamps;
            this.flags = flags;
            this.durationUs = durationUs;
        }


    }
}

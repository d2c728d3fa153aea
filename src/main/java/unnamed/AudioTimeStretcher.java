/*
 * Changes the tempo of interleaved 16-bit audio by cutting out or repeating whole pitch periods,
 * then resamples the newly produced frames when a pitch change applies. processChunk consumes the
 * bufferedSamples frames held in outBuffer and estimates a period with findPeriod, either directly
 * or on the averaged copy that estimateEnvelope writes to pitchBuffer. It joins segments into
 * outputBuffer with overlapAdd and moves unconsumed input to the front of outBuffer. Counts and
 * positions are in frames (one value per channel), so array indices are multiplied by channels.
 * skipSamples, lastPeriod, prevPeriod, readPos, writePos and the tail in tempBuffer carry state
 * from one call to the next.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public final class AudioTimeStretcher {
    public final int sampleRate;
    public final int channels;
    public final float speedFactor;
    public final float pitchFactor;
    public final int minPeriod;
    public final int maxPeriod;
    public final int windowSize;
    public final short[] pitchBuffer;
    public short[] outBuffer;
    public short[] outputBuffer;
    public short[] tempBuffer;
    /**
     * Input frames waiting in outBuffer. When stretching, processChunk leaves fewer than
     * windowSize of them; when passing through, it leaves none.
     */
    public int bufferedSamples;
    /**
     * Raw period estimate from the previous step, used as the fallback period.
     */
    public int lastPeriod;
    /**
     * Holds the bestLag value from the previous step, which the period reliability test compares
     * against.
     */
    public int prevPeriod;
    /**
     * Frames already in outputBuffer; each new result is appended after this count.
     */
    public int outputSamples;
    /**
     * readPos and writePos count input and output frames within one resampling cycle of sampleRate
     * input frames, and both return to zero together.
     */
    public int readPos;
    public int writePos;
    /**
     * Frames in tempBuffer waiting for resampling; one frame is kept between calls as the left
     * point for interpolation.
     */
    public int tailSamples;
    public final float rateRatio;
    /**
     * Frames still to be copied through unchanged after a period was cut or repeated, which
     * spreads a fractional tempo over several periods.
     */
    public int skipSamples;
    /**
     * Set by findPeriod: bestLag holds the smallest average per-sample difference found and
     * bestScore the largest, not lags.
     */
    public int bestLag;
    public int bestScore;

    public AudioTimeStretcher(int sampleRate, int channels, float speedFactor, float pitchFactor, int refFrequency) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.speedFactor = speedFactor;
        this.pitchFactor = pitchFactor;
        this.rateRatio = sampleRate / (float) refFrequency;
        // Period search bounds in frames, for pitches from 400 down to 65 cycles per second; at
        // 44100 Hz, minPeriod is 110 and maxPeriod is 678.
        this.minPeriod = sampleRate / 400;
        this.maxPeriod = sampleRate / 65;
        // findPeriod compares lag frames with the next lag frames, so one search reads up to two
        // maximal periods; at 44100 Hz that is 1356 frames.
        this.windowSize = maxPeriod * 2;
        this.pitchBuffer = new short[windowSize];
        this.outBuffer = new short[windowSize * channels];
        this.outputBuffer = new short[windowSize * channels];
        this.tempBuffer = new short[windowSize * channels];
    }

    /**
     * Linear crossfade of fadeLen frames per channel: output frame i weights before by (fadeLen -
     * i) and after by i, then divides by fadeLen. With fadeLen 4, after gets weights 0, 1/4, 1/2
     * and 3/4. A fadeLen of 0 writes nothing and never divides. Indices step by channels through
     * the interleaved data.
     */
    public static void overlapAdd(int fadeLen, int channels, short[] dst, int dstStart,
                                  short[] before, int beforeStart, short[] after, int aftertStart) {
        for (int ch = 0; ch < channels; ch++) {
            int d = dstStart * channels + ch;
            int b = aftertStart * channels + ch;
            int a = beforeStart * channels + ch;
            for (int i = 0; i < fadeLen; i++) {
                int aVal = (fadeLen - i) * before[a];
                dst[d] = (short) ((aVal + after[b] * i) / fadeLen);
                d += channels;
                a += channels;
                b += channels;
            }
        }
    }

    /**
     * Grows outputBuffer if needed, then copies count frames, starting at frame start of src, to
     * the end of the existing output.
     */
    public final void appendOutput(short[] src, int start, int count) {
        outputBuffer = ensureCapacity(outputBuffer, outputSamples, count);
        System.arraycopy(src, start * channels, outputBuffer, outputSamples * channels,
                count * channels);
        outputSamples += count;
    }

    /**
     * Returns the same array when the existing plus required frames fit. Otherwise it returns a
     * larger copy that keeps the old contents, so callers must store the returned reference.
     */
    public final short[] ensureCapacity(short[] buffer, int existingSamples, int requiredSamples) {
        int capacity = buffer.length / channels;
        if (existingSamples + requiredSamples <= capacity) {
            return buffer;
        }
        // Growth is half the capacity plus the request: capacity 100 with 90 used and 20 needed
        // gives 170 frames. While existingSamples does not exceed capacity, this always covers
        // existing plus required.
        int newCapacity = capacity * 3 / 2 + requiredSamples;
        short[] newBuffer = Arrays.copyOf(buffer, newCapacity * channels);
        return newBuffer;
    }

    /**
     * For each lag from minLag to maxLag, sums the absolute differences between the lag values at
     * start and the lag values that follow them. It returns the lag with the smallest sum divided
     * by lag. Values are read consecutively without a channel stride, so input should hold one
     * value per frame.
     */
    public final int findPeriod(short[] input, int start, int minLag, int maxLag) {
        int s = start * channels;
        int minDiff = 1;
        int minLagIndex = 0;
        int maxDiff = 0;
        int maxLagIndex = 255;
        for (int lag = minLag; lag <= maxLag; lag++) {
            int niMaxDiff = 0;
            for (int i = 0; i < lag; i++) {
                niMaxDiff += Math.abs(input[s + i] - input[s + lag + i]);
            }
            // Compares diff / lag with minDiff / minLagIndex by cross-multiplying, so no division
            // is needed. Because minLagIndex starts at 0, any positive first lag wins.
            if (niMaxDiff * minLagIndex < lag * minDiff) {
                minLagIndex = lag;
                minDiff = niMaxDiff;
            }
            // The same cross-multiplied test, for the largest ratio. The starting values 0 and 255
            // let the first lag with a nonzero difference win; if every difference is zero,
            // bestScore ends as 0.
            if (niMaxDiff * maxLagIndex > lag * maxDiff) {
                maxLagIndex = lag;
                maxDiff = niMaxDiff;
            }
        }
        // Integer division truncates the averages, so an average below 1 per sample becomes 0.
        bestLag = minDiff / minLagIndex;
        bestScore = maxDiff / maxLagIndex;
        return minLagIndex;
    }

    /**
     * Fills pitchBuffer with windowSize / decimation averages, each over decimation frames of all
     * channels, giving a mono, downsampled copy for findPeriod. At 44100 Hz stereo, decimation 11
     * averages 22 values per entry into 123 entries. Decimation 1 writes windowSize entries, which
     * is exactly the length of pitchBuffer.
     */
    public final void estimateEnvelope(short[] input, int start, int decimation) {
        int envSamples = windowSize / decimation;
        int s = start * channels;
        int n = decimation * channels;
        for (int k = 0; k < envSamples; k++) {
            int sum = 0;
            for (int i = 0; i < n; i++) {
                sum += input[k * n + s + i];
            }
            sum /= n;
            pitchBuffer[k] = (short) sum;
        }
    }

    public final void processChunk() {
        // Output count on entry. Frames after it are the ones this call produced, and only those
        // are resampled.
        int frames = outputSamples;
        float speedFactor = this.speedFactor;
        float pitchFactor = this.pitchFactor;
        // Example: speed 2 and pitch 2 give tempoFactor 1, so input passes straight through and
        // only the resampling stage acts.
        float tempoFactor = speedFactor / pitchFactor;
        float rateFactor = this.rateRatio * pitchFactor;
        boolean timeStretch = (double) tempoFactor > 1.00001
                || (double) tempoFactor < 0.99999;
        int sampleRate = this.sampleRate;
        int channels = this.channels;
        if (!timeStretch) {
            appendOutput(outBuffer, 0, bufferedSamples);
            bufferedSamples = 0;
        } else {
            // Each step reads up to i + 2 * maxPeriod frames, so nothing is consumed until a whole
            // window is buffered.
            if (bufferedSamples >= windowSize) {
                int i = 0;
                while (true) {
                    // Finishes copying frames owed by an earlier cut or repeat, at most one window
                    // at a time.
                    if (skipSamples > 0) {
                        int n = Math.min(windowSize, skipSamples);
                        appendOutput(outBuffer, i, n);
                        skipSamples -= n;
                        i += n;
                    } else {
                        int p;
                        // Decimation brings the coarse search near 4000 values per second (11 at
                        // 44100 Hz) and is 1 at 4000 Hz or below.
                        int decimation = (sampleRate > 4000) ? sampleRate / 4000
                                : 1;
                        int maxPeriod = this.maxPeriod;
                        int minPeriod = this.minPeriod;
                        if (channels == 1 && decimation == 1) {
                            p = findPeriod(outBuffer, i, minPeriod, maxPeriod);
                        } else {
                            estimateEnvelope(outBuffer, i, decimation);
                            int scaledMinP = minPeriod / decimation;
                            int scaledMaxP = maxPeriod / decimation;
                            p = findPeriod(pitchBuffer, 0, scaledMinP, scaledMaxP);
                            // Refines the coarse result at full rate within 4 decimation steps
                            // either side, clipped to the period bounds. At 44100 Hz, a coarse
                            // period of 20 gives a range of 176 to 264 frames. With decimation 1
                            // and several channels, the envelope result is used unrefined.
                            if (decimation != 1) {
                                minPeriod = Math.max(minPeriod, p * decimation -
                                        decimation * 4);
                                maxPeriod = Math.min(maxPeriod, p * decimation +
                                        decimation * 4);
                                if (channels == 1) {
                                    p = findPeriod(outBuffer, i, minPeriod, maxPeriod);
                                } else {
                                    estimateEnvelope(outBuffer, i, 1);
                                    p = findPeriod(pitchBuffer, 0, minPeriod,
                                            maxPeriod);
                                }
                            }
                        }
                        // Reuse the previous period when the new estimate looks unreliable
                        int period = p;
                        // The new estimate is replaced by lastPeriod when three things hold: both
                        // differences are known, the largest average difference is at most three
                        // times the smallest, and the smallest exceeds 1.5 times the previous
                        // step's smallest.
                        if (bestLag != 0 && lastPeriod != 0 && bestScore <=
                                bestLag * 3 && bestLag * 2 > prevPeriod * 3) {
                            period = lastPeriod;
                        }
                        // Both fields are updated from this step's raw values, even when the old
                        // period was reused.
                        prevPeriod = bestLag;
                        lastPeriod = p;
                        short[] in = outBuffer;
                        // Speeding up: fades from the segment at i into the segment one period
                        // later, emits n frames and consumes n + period, which drops one period.
                        if (tempoFactor > 1.0f) {
                            int n;
                            // At tempo 2 and above, every step drops a period: period 200 at tempo
                            // 3 gives n = 100, so 300 frames in yield 100 out.
                            if (tempoFactor >= 2.0f) {
                                n = (int) (period / (tempoFactor - 1.0f));
                            } else {
                                // Between tempo 1 and 2, each step is followed by skipSamples
                                // unchanged frames: period 200 at tempo 1.5 gives a skip of 200,
                                // so 600 frames in yield 400 out.
                                skipSamples = (int) ((2.0f - tempoFactor) *
                                        (float) period / (tempoFactor - 1.0f));
                                n = period;
                            }
                            outputBuffer = ensureCapacity(outputBuffer, outputSamples,
                                    n);
                            overlapAdd(n, this.channels, outputBuffer,
                                    outputSamples, in, i, in, period + i);
                            outputSamples += n;
                            i += n + period;
                        } else {
                            // Slowing down: copies one period, then fades from the segment a
                            // period later back into the segment at i. It emits n + period frames
                            // while consuming only n, which repeats a period.
                            int n;
                            // Below tempo 0.5, every step repeats a period: period 200 at tempo
                            // 0.25 gives n = 66, so 66 frames in yield 266 out.
                            if (tempoFactor < 0.5f) {
                                n = (int) ((float) period * tempoFactor / (1.0f - tempoFactor));
                            } else {
                                // From tempo 0.5 up, each repeat is followed by skipped-through
                                // frames: period 200 at tempo 0.75 gives a skip of 400, so 600
                                // frames in yield 800 out.
                                skipSamples = (int) ((2.0f * tempoFactor - 1.0f) *
                                        (float) period / (1.0f - tempoFactor));
                                n = period;
                            }
                            outputBuffer = ensureCapacity(outputBuffer, outputSamples,
                                    n + period);
                            System.arraycopy(in, i * channels, outputBuffer,
                                    outputSamples * channels, period * channels);
                            overlapAdd(n, this.channels, outputBuffer, outputSamples +
                                    period, in, period + i, in, i);
                            outputSamples += n + period;
                            i += n;
                        }
                    }
                    // Stops once the next step could read past the buffered input.
                    if (i + windowSize > bufferedSamples) {
                        break;
                    }
                }
                // Unconsumed frames move to the front of outBuffer for the next call.
                int leftover = bufferedSamples - i;
                System.arraycopy(outBuffer, i * channels, outBuffer, 0,
                        leftover * channels);
                bufferedSamples = leftover;
            }
        }
        // Resamples only when rateFactor differs from 1 and this call added output.
        if (rateFactor != 1.0f && outputSamples != frames) {
            // The ratio is kept as two ints: sampleRate input frames map to targetRate output
            // frames. Both are halved together while either exceeds 16384, keeping the ratio close
            // and the interpolation products small. For example, 44100 Hz with rateFactor 0.5
            // starts at 88200 to 44100 and ends at 11025 to 5512.
            int targetRate = (int) ((float) sampleRate / rateFactor);
            for (; targetRate > 16384 ||
                    sampleRate > 16384; sampleRate /= 2) {
                targetRate /= 2;
            }
            // New frames move after the held tail in tempBuffer, and outputSamples drops back to
            // frames, so the resampled frames replace them.
            int additionalSamples = outputSamples - frames;
            tempBuffer = ensureCapacity(tempBuffer, tailSamples, additionalSamples);
            System.arraycopy(outputBuffer, frames * channels, tempBuffer,
                    tailSamples * channels, additionalSamples * channels);
            outputSamples = frames;
            tailSamples += additionalSamples;
            int i = 0;
            // Each pair of neighbouring frames i and i + 1 forms one input interval, so the last
            // frame is never consumed here.
            while (i < tailSamples - 1) {
                // Emits output frames while the output time writePos / targetRate lies before the
                // input time (readPos + 1) / sampleRate.
                while ((readPos + 1) * targetRate > writePos *
                        sampleRate) {
                    outputBuffer = ensureCapacity(outputBuffer, outputSamples,
                            1);
                    for (int ch = 0; ch < channels; ch++) {
                        // Linear interpolation: frame i is weighted by how far the output time
                        // falls short of readPos + 1, and frame i + 1 by how far it lies past
                        // readPos. The two weights always sum to targetRate, which is the divisor.
                        outputBuffer[outputSamples * channels + ch] =
                                (short) ((tempBuffer[i * channels + ch] *
                                        ((readPos + 1) * targetRate - writePos *
                                                sampleRate) +
                                        tempBuffer[i * channels + ch + channels] *
                                                (writePos * sampleRate - readPos *
                                                        targetRate)) /
                                        ((readPos + 1) * targetRate - readPos *
                                                targetRate));
                    }
                    writePos++;
                    outputSamples++;
                }
                readPos++;
                // After sampleRate input frames, exactly targetRate outputs must have been
                // emitted; otherwise checkState throws IllegalStateException. Both counters
                // restart, keeping the products bounded.
                if (readPos == sampleRate) {
                    readPos = 0;
                    Preconditions.checkState(writePos == targetRate);
                    writePos = 0;
                }
                i++;
            }
            // The final frame stays at the front of tempBuffer as the left point of the next
            // call's first interval; when it is already there, nothing is moved.
            int lastSamples = tailSamples - 1;
            if (lastSamples == 0) {
                return;
            }
            System.arraycopy(tempBuffer, lastSamples * channels, tempBuffer, 0,
                    (tailSamples - lastSamples) * channels);
            tailSamples -= lastSamples;
        }
    }
}

/*
 * Wraps one DefaultAudioSink reference so it can be passed around as a single value.
 */
package unnamed;

import androidx.media3.exoplayer.audio.DefaultAudioSink;

public final class AudioSinkHolder {
    public final DefaultAudioSink audioSink;

    public AudioSinkHolder(DefaultAudioSink audioSink) {
        this.audioSink = audioSink;
    }
}

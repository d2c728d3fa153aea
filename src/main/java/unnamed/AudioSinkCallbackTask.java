/*
 * When run, hands the stored listener to the dispatcher reached through the sink's b field and
 * that holder's outer object, so the listener call can be posted as a task and run later.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioSinkCallbackTask implements Runnable {
    public final androidx.media3.exoplayer.audio.a sink;
    public final AudioSink.a listener;

    public AudioSinkCallbackTask(androidx.media3.exoplayer.audio.a sink, AudioSink.a listener) {
        this.sink = sink;
        this.listener = listener;
    }

    @Override
    public final void run() {
        androidx.media3.exoplayer.audio.a audioSink = this.sink;
        AudioSink.a listener = this.listener;
        CuesHolder.Bridge holder = audioSink.b;
        int value = Defaults.value;
        // The sink's b field and its outer dispatcher must be set by the time run is called, or
        // this line throws.
        holder.outer.dispatcher.dispatch(listener);
    }
}

/*
 * Adapts one playback event to the registry's consumer interface, so the same info, count and
 * elapsed time can be delivered to each listener in turn.
 */
package unnamed;

public final class CallbackInvoker implements ListenerRegistry.Consumer {
    public final PlaybackListener.EventInfo eventInfo;
    public final int count;
    public final long elapsedMs;

    public CallbackInvoker(PlaybackListener.EventInfo eventInfo, int count, long elapsedMs, long extra) {
        this.eventInfo = eventInfo;
        this.count = count;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackListener) obj).onEvent(this.eventInfo, this.count, this.elapsedMs);
    }
}

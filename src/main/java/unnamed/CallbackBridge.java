/*
 * Wraps one captured object so it can act as a listener event that delivers it as cues, or as an
 * SDK callback that hands the received holder to a static helper.
 */
package unnamed;

public final class CallbackBridge implements ListenerSet.Event, com.ironsource.f4.d {
    public final Object trackList;

    public CallbackBridge(Object trackList) {
        this.trackList = trackList;
    }

    @Override
    public void invoke(Object listener) {
        ((PlayerListeners.Listener) listener).onCues((ImmutableTrackList) trackList);
    }

    @Override
    public void a(com.ironsource.b7 cuesHolder) {
        com.ironsource.sdk.controller.v.c((com.ironsource.sdk.controller.v) trackList, cuesHolder);
    }
}

/*
 * Lets one captured object serve two callbacks: as a Mapper it passes the state to a static SDK
 * helper, and as a finished event it notifies a listener.
 */
package unnamed;

public final class AdAdapter implements Mapper, ListenerSet.FinishedEvent {
    public final Object adPlaybackState;

    public AdAdapter(Object adPlaybackState) {
        this.adPlaybackState = adPlaybackState;
    }

    @Override
    public Object apply(Object state) {
        return com.applovin.impl.sdk.ad.b.y((com.applovin.impl.sdk.ad.b) adPlaybackState, (com.applovin.impl.m5) state);
    }

    @Override
    public void onFinished(Object listener, EventFlags eventReasons) {
        // When used as a finished event, the captured object must be a PlayerHolder, or this cast
        // throws.
        PlayerHolder cuesHolder = (PlayerHolder) adPlaybackState;
        ((PlayerListeners.Listener) listener).onEvents(cuesHolder.player, new PlayerListeners.Events(eventReasons));
    }
}

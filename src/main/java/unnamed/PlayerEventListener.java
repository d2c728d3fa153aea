/*
 * Event that, when invoked on a listener object, calls it with the stored player.
 */
package unnamed;

public final class PlayerEventListener implements ExoListenerSet.Event {
    public final Player player;

    public PlayerEventListener(Player player) {
        this.player = player;
    }

    @Override
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.v.c) obj).E(player);
    }
}

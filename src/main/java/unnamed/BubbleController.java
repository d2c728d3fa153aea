package unnamed;

import android.os.Handler;
import android.os.Looper;

import app.boost.GameState;

import mobi.evnetor.gamingvpn.ui.App;

/**
 * Process-wide game state of the bubble service. The state is read and written under
 * {@link #lock}.
 */
public final class BubbleController {

    /** The single instance, created by the first BubbleService. */
    public static BubbleController instance;

    public final Object lock = new Object();
    public GameState state = GameState.UNKNOWN;
    /** The current session; null until one is created. */
    public SessionState session;
    /** True after the user dismissed the bubble; cleared when the bubble is wanted again. */
    public boolean dismissed;

    private final App app;
    private final BubbleService service;
    private final BubbleHost host;

    public BubbleController(App app, BubbleService service, BubbleHost host) {
        this.app = app;
        this.service = service;
        this.host = host;
    }

    public void setState(GameState newState) {
        synchronized (lock) {
            state = newState;
        }
    }

    /**
     * Ends the session once: the host is told on the main thread (ending from the service, not
     * the menu; stopVpn disconnects the VPN), then the state becomes GAME_FINISHED. Does nothing
     * when the game has already finished.
     */
    public void finish(boolean stopVpn) {
        synchronized (lock) {
            if (state == GameState.GAME_FINISHED) {
                return;
            }
        }
        if (session != null) {
            session.active = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> host.endSession(false, stopVpn));
        setState(GameState.GAME_FINISHED);
    }

    /** Records a game event reported from outside the service, such as the connecting screen. */
    public void onGameEvent(GameState event) {
        setState(event);
        if (event == GameState.GAME_FINISHED && session != null) {
            session.active = false;
        }
    }
}

package unnamed;

import app.serverselect.ServerFetcher;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Startup work of the main screen, launched from onCreate: starts loading and pinging the server
 * list in the background, so the best location is ready when the user taps connect.
 */
public final class StartupCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final Continuation<?> completion;

    public StartupCoroutine(MainActivity activity, Continuation<?> completion) {
        this.activity = activity;
        this.completion = completion;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        if (!activity.isDestroyed()) {
            ServerFetcher.getInstance(activity.getApplication()).fetchBestLocation(null);
        }
        return Unit.INSTANCE;
    }
}

package app.boost;

import app.recycler.util.BgnUtils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.session.SessionCallback;

import app.subscription.PurchaseManager;
import app.vpn.connection.ProgressAnimator;
import app.vpn.connection.VpnConnectionListener;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ConnectionListener;
import unnamed.VpnConnectionManager;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.data.service.GamingService;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.PermissionHelper;
import prefs.AppPreferences;
import unnamed.AppEntry;

/**
 * Process-wide singleton holding game detection state. The lint check is suppressed because the
 * static instance keeps the service context.
 */
@SuppressLint("StaticFieldLeak")
public class GameDetector implements VpnConnectionListener {

    /**
     * Android app context
     */
    private Context context;

    private static GameDetector instance;
    private ForegroundAppInfo appInfo;
    private App app;
    private final AtomicInteger eventCount = new AtomicInteger(0);

    /* Lock Object */
    private final Object stateLock = new Object();

    private boolean isStarted = false;

    private boolean isPaused = false;

    private boolean isFirstRun = true;

    private boolean isEnabled = true;

    /**
     * The package name fields start empty rather than null to honour their NonNull annotations.
     */
    @NonNull
    private String lastGamePackageName = "";
    @NonNull
    private String lastPackageName = "";
    @NonNull
    private String previousPackageName = "";
    @NonNull
    private String currentPackageName = "";
    @NonNull
    private String ignoredPackageName = "";

    private boolean isGamePopupPending = false;

    private boolean isVpnActive = false;

    private int counter = 0;

    private int retryCount = 0;

    private boolean isPopupShown = false;

    /**
     * Current game state.
     */
    private GameState gameState = GameState.UNKNOWN;
    private boolean isDetectorStarted = false;

    private GamingService service;
    private final SessionCallback listener;
    private boolean isNotifyEnabled = true;
    private boolean shouldRestart = false;
    private boolean isPending = false;
    private Thread workerThread = null;

    private final AppDatabase database;

    private GameDetector(App app, GamingService service, SessionCallback listener) {
        this.app = app;
        this.context = service;
        this.service = service;
        this.listener = listener;
        database = AppDatabase.getInstance(service);
    }

    private VpnConnectionManager getSettings() {
        return app.getSubscriptionManager();
    }

    /**
     * Creates the singleton game detector instance if it does not exist yet.
     * @return the game detector instance
     */
    public static GameDetector init(App app, GamingService service, SessionCallback listener) {
        // Not synchronized. Once an instance exists, later calls ignore their arguments and return
        // the first instance.
        if (instance == null) {
            instance = new GameDetector(app, service, listener);
        }
        return instance;
    }

    /**
     * Gets the singleton instance of Game Detector
     * @return the game detector instance
     */
    @Nullable
    public static GameDetector getInstance() {
        // Null until init has been called.
        return instance;
    }

    /**
     * Checks the permissions and preferences needed for game detection.
     * The permission result is cached in {@code isVpnActive}.
     */
    private boolean canDetectGames() {
        // The preference checks only run when the permissions are granted. Premium users skip the
        // privacy note requirement.
        isVpnActive = PermissionHelper.hasOverlayAndUsagePermission(context);
        return isVpnActive &&
                AppPreferences.getInstance(context).isAutoVpnEnabled() &&
                (AppPreferences.getInstance(context).isPrivacyNoteAgreed() || PurchaseManager.INSTANCE.getEntitled());
    }

    /**
     * Starts listening to the VPN connection, so a requested restart can reset a boosted game.
     */
    public void start() {
        isDetectorStarted = true;
        getSettings().listeners.remove(this);
        getSettings().listeners.add(this);
    }

    /**
     * A package counts as a game when the games database marks it so.
     */
    private boolean isGame(String packageName) {
        AppEntry entry = database.getDao().findByPackageName(packageName);
        return entry != null && Boolean.TRUE.equals(entry.isGame);
    }

    /**
     * Fed by the process monitor with the app in front. A game coming to the front is detected;
     * it is started when it is the game of the running session; the started game leaving the
     * front moves to the background. The app's own screens change nothing. A game the connecting
     * screen gave up on (the ignored one) ends its detection and gets no session until another
     * app has come to the front.
     */
    public void onForegroundChanged(@NonNull String packageName) {
        if (!isDetectorStarted || packageName.isEmpty() || packageName.equals(currentPackageName)) {
            return;
        }
        previousPackageName = currentPackageName;
        currentPackageName = packageName;
        if (packageName.equals(context.getPackageName())) {
            return;
        }
        GameState state = getGameState();
        if (!ignoredPackageName.isEmpty()) {
            if (state == GameState.GAME_DETECTED) {
                setGameState(state = GameState.GAME_FINISHED);
            }
            if (packageName.equals(ignoredPackageName)) {
                return;
            }
            ignoredPackageName = "";
        }
        if (isGame(packageName)) {
            if (state.isBoosted() && packageName.equals(lastGamePackageName)) {
                service.onGameStarted(packageName);
            } else if (!state.isBoosted() && canDetectGames()) {
                lastGamePackageName = packageName;
                service.onGameDetected(packageName);
            }
        } else if (state == GameState.GAME_STARTED) {
            setGameState(GameState.GAME_MOVED_BACKGROUND);
            service.onGameMovedBackground(lastGamePackageName);
        }
    }

    /**
     * Notifies the callback when detection is possible and the game is not finished.
     */
    private void notifyGameStateChanged(boolean isDirect) {
        if (listener == null) {
            return;
        }

        // The first two callback arguments are always false and true; only the direct flag varies.
        if (canDetectGames() && this.gameState != GameState.GAME_FINISHED) {
            listener.onSessionFinished(false, true, isDirect);
        }
    }

    /**
     * If the game has already finished, finishGame does nothing, but the restart flag is still
     * cleared.
     */
    private void resetState() {
        finishGame(false);
        shouldRestart = false;
    }

    /**
     * These lifecycle callbacks delegate to ProgressAnimator, passing this detector.
     */
    @Override
    public void onDetectionStart() {
        ProgressAnimator.onDetectionStart(this);
    }

    @Override
    public void onDetectionStop() {
        ProgressAnimator.onDetectionStop(this);
    }

    @Override
    public void onDetectionPause() {
        shouldRestart = false;
    }

    @Override
    public void onAppForeground() {
        ProgressAnimator.onAppForeground(this);
    }

    @Override
    public void onServerChanged(RemoteServer previousServer, RemoteServer currServer) {
        ProgressAnimator.onServerChanged(this, previousServer, currServer);
    }

    @Override
    public void onLevelServiceStateChanged(ConnectionListener state) {
        // Only acts when a restart was requested. The detector unregisters itself from the
        // connection manager first.
        if (state == ConnectionListener.LEVEL_SERVICE_STOPPED && shouldRestart) {
            getSettings().removeListener(this);
            // Only the boosted states are reset: detected, started and moved to background.
            if (gameState != null && gameState.isBoosted()) {
                BgnUtils.postOnMain(this::resetState);
            }
        }
    }

    public void finishGame(boolean isDirect) {

        // Makes repeated calls harmless: no second callback, no counter reset and no state change.
        if (this.gameState == GameState.GAME_FINISHED) {
            return;
        }
        // notifyGameStateChanged skips the callback once gameState is GAME_FINISHED. Whether it
        // fires therefore depends on it running before the state is set below.
        BgnUtils.runOnMainThread(() -> notifyGameStateChanged(isDirect));

        counter = 0;
        isPopupShown = true;

        this.setGameState(GameState.GAME_FINISHED);
    }

    /**
     * Games can be detected now (permissions, auto boost and privacy note or premium).
     */
    public boolean isActive() {
        return canDetectGames();
    }

    public GameState getGameState() {
        synchronized (stateLock) {
            // Never returns null; a null state reads as UNKNOWN.
            return this.gameState != null ? this.gameState : GameState.UNKNOWN;
        }
    }

    @NonNull
    public String getLastGamePackageName() {
        return this.lastGamePackageName;
    }

    @Override
    public void onGameClosed() {
        shouldRestart = false;
    }

    @Override
    public void onAppBackground() {
        ProgressAnimator.onAppBackground(this);
    }

    /**
     * Creates the app info only on first use. Its empty names make it ignored.
     */
    public void prepareDetection() {
        counter = 0;
        if (appInfo == null) {
            appInfo = new ForegroundAppInfo("", "");
        }
        isGamePopupPending = true;
        shouldRestart = false;
        isPending = false;
    }

    @Override
    public void onActivityResumed() {
        ProgressAnimator.onActivityResumed(this);
    }

    public void setGameState(GameState gameState) {
        // Setting the same state again does nothing. The comparison is made before the lock is
        // taken.
        if (this.gameState == gameState) {
            return;
        }
        synchronized (stateLock) {
            this.gameState = gameState;
            new StringBuilder().append("Current GameState=").append(this.gameState.name());
            new Throwable();
        }
    }

    public void setIgnoredPackageName(String packageName) {
        this.ignoredPackageName = packageName;
        new StringBuilder().append("\" ").append(packageName).append("\"  game package ignored.");
    }

    @NonNull
    @Override
    public String toString() {
        return "GameDetector{" +
                "lastGamePackageName='" + lastGamePackageName + '\'' +
                ", lastPackageName='" + lastPackageName + '\'' +
                ", previousPackageName='" + previousPackageName + '\'' +
                ", counter=" + counter +
                ", isPopupShown=" + isPopupShown +
                ", gameState=" + gameState.name() +
                ", isDetectorStarted=" + isDetectorStarted +
                '}';
    }

    @Override
    public void onBoostRequested() {
        // shouldRestart is set only here. It is cleared by pause, game close, prepareDetection and
        // resetState.
        shouldRestart = true;
    }
}

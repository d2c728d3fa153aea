/*
 * Drives the screen shown while a VPN connection is set up for a game. onCreate decides
 * autoConnect, registers with the app's VpnConnectionManager and, when auto-connecting, requests
 * the best server and runs LaunchGameAction either now or after the VPN permission result. Server
 * results arrive in onServersReady, and connection events arrive through the VpnStateListener
 * callbacks. An interstitial ad step sits in between: actions held in pendingAction and
 * pendingActions run only when finishAdDisplay ends that step. callerSource decides whether
 * leaving means finish, finishAndRemoveTask or launching the game.
 */
package mobi.evnetor.gamingvpn.ui.connecting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.debugpanel.DebugPanel;
import app.serverselect.ServerFetcher;
import app.serverselect.ServerListener;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.VpnController;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.App;

import org.jetbrains.annotations.NotNull;

import unnamed.AdDisplayAction;
import unnamed.AdMobHelper;
import unnamed.AdUnitConfig;
import unnamed.AppNavigationUtils;
import unnamed.BoostCompletedAction;
import unnamed.BoostFlags;
import app.boost.GameDetector;
import unnamed.CancelClickListener;
import unnamed.ConnectTask;
import unnamed.ConnectionListener;
import unnamed.ConnectionStateAction;
import unnamed.DeferredAdDisplay;
import unnamed.DelayedCloseAction;
import unnamed.FinishAction;
import unnamed.GameServiceAction;
import unnamed.GameServiceConnector;
import app.boost.GameState;
import unnamed.GlobalState;
import unnamed.LaunchGameAction;
import unnamed.NetworkUtils;
import unnamed.OnResumeAction;
import unnamed.RemoteConfigListener;
import unnamed.RemoteConfigManager;
import unnamed.ServerListAction;
import unnamed.ServiceStartAction;
import unnamed.TaskScheduler;
import unnamed.VpnConnectionManager;
import unnamed.VpnStateListener;

public class ConnectingActivity extends BGNBaseActivity implements VpnStateListener, ServerListener {
	public static final int DEFAULT_VALUE = 0;

	public AppCompatTextView connectedText;
	public LottieAnimationView tickAnimation;
	public LottieAnimationView boosterInstalledAnimation;
	public AppCompatTextView boosterInstalledText;
	/**
	 * Holds indices into serverList that getNextAvailableServer skips. The set is cleared on
	 * connect, in onPreFinish and in onDestroy.
	 */
	public final HashSet excludedServerIndices = new HashSet();
	/**
	 * Holds Runnables until finishAdDisplay runs them. onConnected adds BoostCompletedAction here
	 * when the ad step has not begun.
	 */
	public final ArrayList pendingActions = new ArrayList(0);
	public List<RemoteServer> serverList;
	public String gamePackageName = "";
	/**
	 * This default stays in place when the intent carries no "extraCaller" extra.
	 */
	public String callerSource = "calledFromActivity";
	public ConnectTask pendingTask;
	/**
	 * Counts refetches after an empty server list. onServersReady stops refetching once the count
	 * reaches 3.
	 */
	public int serverFetchAttempts = 0;
	public boolean autoConnect = true;
	public OnResumeAction vpnStateListener;
	public RemoteServer selectedServer;
	public ServerFetcher serverRequester;
	/**
	 * Set to LaunchGameAction while VPN permission is pending, and run on a RESULT_OK result.
	 * onConnected replaces it with FinishAction, which finishAdDisplay runs and then clears.
	 */
	public Runnable pendingAction;
	public DeferredAdDisplay pendingAdDisplay;
	/**
	 * Once true, showInterstitialAd will not show an ad and instead calls finishAdDisplay.
	 */
	public boolean adDisplayTaskCompleted = false;
	/**
	 * True while the interstitial is on screen (see setAdShown), so that onPause neither finishes
	 * nor unregisters.
	 */
	public boolean interruptedByPause = false;
	public boolean finishedOnPause = false;
	public Thread workerThread;
	public boolean adDismissed = false;
	public boolean permissionPopupEnabled = false;
	public boolean connectStartLogged = false;
	/**
	 * Read by the interstitial load callback and by onConnected. When true, a freshly loaded ad is
	 * not shown from the callback.
	 */
	public volatile boolean adInProgress = false;
	/**
	 * Set once a connect attempt was started on a picked server.
	 */
	public boolean connectStarted = false;
	public boolean vpnDisconnected = false;
	public int connectionStateChanges = 0;
	/**
	 * When remote config is ready, this loads an MREC ad. It is removed in onPreFinish and in
	 * onDestroy.
	 */
	public final RemoteConfigListener vpnEventListener =
			new RemoteConfigListener() {
				@Override
				public final void onReady() {
					AdMobHelper.loadMrec(ConnectingActivity.this, AdUnitConfig.MREC, null);
				}

				@Override
				public final void onFailed() {
				}
			};

	/**
	 * A load failure still ends the ad step, so held actions run without any ad.
	 */
	public final AdMobHelper.InterstitialLoadCallback adEventListener =
			new AdMobHelper.InterstitialLoadCallback() {

				@Override
				public final void onLoaded() {
					if (!adInProgress)
						showInterstitialAd(AdUnitConfig.INTERSTITIAL, getVpnManager().isConnected());
				}

				@Override
				public final void onFailed() {
					finishAdDisplay();
					adDismissed = true;
				}
			};

	/**
	 * Marks the step complete, runs pendingAction, then runs pendingActions from last to first.
	 * The size check guards against the list shrinking while entries run. For example, after
	 * onConnected, FinishAction runs before the held BoostCompletedAction.
	 */
	public final void finishAdDisplay() {
		setAdDisplayTaskCompleted(true);

		if (pendingAction != null) {
			pendingAction.run();
		}
		pendingAction = null;

		if (pendingActions != null) {
			for (int i = pendingActions.size() - 1; i >= 0; i--) {
				if (pendingActions.size() > i && pendingActions.get(i) != null) {
					Runnable runnable = (Runnable) pendingActions.get(i);
					runnable.run();
				}
			}
		}
		pendingActions.clear();
	}

	public final void showInterstitialAd(AdUnitConfig adUnitConfig, boolean connected) {
		// An ad shows only if the step is not yet complete, the VPN is connected, and the
		// interstitial is loaded. If the step is already complete instead, held actions run. If
		// neither holds, nothing happens until the next call.
		boolean readyToShowAd = !adDisplayTaskCompleted && (connected || getVpnManager().isConnected()) && AdMobHelper.isInterstitialLoaded(adUnitConfig);
		new Throwable();

		if (readyToShowAd) {
			AdDisplayAction action = new AdDisplayAction(0, this, adUnitConfig);
			// While the permission dialog is open and this screen is in the background, the
			// display is wrapped and parked in pendingAdDisplay rather than run now. The step is
			// marked complete in both cases.
			if (getVpnManager().permissionDialogOpen && !isInForeground()) {
				pendingAdDisplay = new DeferredAdDisplay(0, this, action);
			} else {
				action.run();
			}
			setAdDisplayTaskCompleted(true);
		} else if (adDisplayTaskCompleted) {
			finishAdDisplay();
		}
	}

	/**
	 * The interstitial (AdCallback) came on or went off the screen. While it is on, the pause it
	 * causes must not close this screen.
	 */
	public static void setAdShown(ConnectingActivity activity, boolean shown) {
		activity.interruptedByPause = shown;
	}

	/**
	 * The interstitial was shown or could not be shown: the ad step ends and held actions run.
	 */
	public static void dismissAdDisplayOf(ConnectingActivity activity) {
		activity.finishAdDisplay();
	}

	public final void setAdDisplayTaskCompleted(boolean completed) {
		// Logs with a stack trace only when the value actually changes, but always assigns it.
		if (adDisplayTaskCompleted != completed) {
			if (completed) {
				Log.w("gv-a", "setAdDisplayTaskCompleted: Changing value to true.", new Throwable());
			} else {
				Log.e("gv-a", "setAdDisplayTaskCompleted: Changing value to false.", new Throwable());
			}
		}
		adDisplayTaskCompleted = completed;
	}

	public final void finishGameSession() {
		autoConnect = false;

		getVpnManager().removeListener(this);
		getVpnManager().runWhenConnected();

		// sendBroadcastSync delivers to local receivers before the call returns, so they see the
		// game package before this screen closes or moves on.
		LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent("ignorePackage").putExtra("packageName", gamePackageName));
		// An activity caller cancels the pending ConnectTask and finishes. A service caller goes
		// on through launchNextScreen instead.
		if (callerSource.equals("calledFromActivity")) {
			if (pendingTask != null) {
				boolean mayInterruptIfRunning = true;
				pendingTask.cancel(mayInterruptIfRunning);
			}
			finish();
		} else if (callerSource.equals("calledFromService")) {
			launchNextScreen();
		}

		if (GameDetector.getInstance() != null) {
			GameDetector.getInstance().setGameState(GameState.GAME_FINISHED);
		}

		Application application = getBaseApplication();
		App app = (App) application;
		GameServiceConnector appStateTracker = app.appStateTracker;
		appStateTracker.execute(new GameServiceAction(appStateTracker, 3));
	}

	@Override
	public final void onCreate(Bundle bundle) {
		// Decided before super.onCreate: no auto-connect when the VPN is already connecting or
		// connected, or when the intent has no extras.
		if (getVpnManager().connecting || getVpnManager().isConnected() || getIntent().getExtras() == null) {
			autoConnect = false;
		}
		// No network connection.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
			autoConnect = false;
		}

		super.onCreate(bundle);
		setContentView(R.layout.activity_connecting);

		// Removing before adding keeps a recreated screen from appearing twice in the listener
		// list.
		ArrayList<VpnStateListener> listeners = getVpnManager().listeners;
		listeners.remove(this);
		listeners.add(this);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.darkBlue));
		getWindow().getDecorView().setSystemUiVisibility(0);

		tickAnimation = findViewById(R.id.tickAnimation);

		// Becomes null when the intent has no "packageName" extra, replacing the "" default.
		gamePackageName = getIntent().getStringExtra("packageName");
		String caller = getIntent().getStringExtra("extraCaller");
		if (caller != null) {
			callerSource = caller;
		}

		serverRequester = ServerFetcher.getInstance(getApplication());
		if (autoConnect) {
			serverRequester.fetchBestLocation(this);
		}

		boosterInstalledAnimation = findViewById(R.id.gameBoosterInstalledImageView);
		boosterInstalledText = findViewById(R.id.gameBoosterInstalledTextView);
		connectedText = findViewById(R.id.connectedTextView);

		View container = findViewById(R.id.container);
		container.bringToFront();

		connectedText.setText(getResources().getString(R.string.connecting_string, "Best Location"));

		if (AppNavigationUtils.isAppInstalled(this, "com.example.gamebooster3")) {
			boosterInstalledText.setText(getResources().getString(R.string.game_booster_active, "Active"));
			boosterInstalledAnimation.setAnimation(R.raw.scanning_circle);
			boosterInstalledAnimation.playAnimation();
		} else {
			boosterInstalledText.setText(getResources().getString(R.string.game_booster_active, "Not active"));
			boosterInstalledAnimation.setBackgroundResource(R.drawable.ic_error_icon_white);
		}
		LottieAnimationView openAnimation = findViewById(R.id.connectOpenAnimation);
		LottieAnimationView loopAnimation = findViewById(R.id.connectLoopAnimation);

		ConnectAnimationEndListener connectAnimationEndListener = new ConnectAnimationEndListener(openAnimation, loopAnimation);

		openAnimation.addAnimatorListener(connectAnimationEndListener);

		// DebugPanel's remote-config switch selects the test key. A value of 0 hides the cancel
		// button, but its listener is still attached below.
		long booster_screen_cancel_button = ((App) this.getApplication()).remoteConfig.getLong(DebugPanel.isRemoteConfigOn() ?
				"boost_screen_cancel_button_test" : "boost_screen_cancel_button");

		long permission_popup_activated_test = ((App) this.getApplication()).remoteConfig.getLong(DebugPanel.isRemoteConfigOn() ?
				"permission_popup_activated_test" : "permission_popup_activated");

		// Only values 1 and 2 enable the popup; for example, 0 or 3 leave it off.
		permissionPopupEnabled = permission_popup_activated_test == 1L || permission_popup_activated_test == 2L;

		if (booster_screen_cancel_button == 0L) {
			findViewById(R.id.cancelButton).setVisibility(View.GONE);
		}

		findViewById(R.id.cancelButton).setOnClickListener(new CancelClickListener(this, 1));

		Analytics.newEventBuilder(this, "AutoGaming_boost_game").log();

		if (autoConnect) {
			Runnable action = new LaunchGameAction(this, permission_popup_activated_test);

			VpnConnectionManager.PrepareResult pr = getVpnManager().prepareVpnPermission();
			// If permission is missing or a consent intent is returned, LaunchGameAction waits in
			// pendingAction until onActivityResult receives RESULT_OK. Without autoConnect,
			// FinishAction runs at once.
			if (!pr.permissionGranted || pr.intent != null) {
				pendingAction = action;
			} else {
				action.run();
			}
		} else {
			new FinishAction(this, 1).run();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		excludedServerIndices.clear();
		getVpnManager().removeListener(this);
		RemoteConfigManager remoteConfigManager = ((App) getBaseApplication()).remoteConfig;
		remoteConfigManager.removeListener(vpnEventListener);
	}

	@Override
	public final void onPreFinish() {
		excludedServerIndices.clear();
		RemoteConfigManager remoteConfigManager = ((App) getBaseApplication()).remoteConfig;
		remoteConfigManager.removeListener(vpnEventListener);
	}

	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}


	@Override
	public final void onPause() {
		super.onPause();

		// A pause caused by the open VPN permission dialog is ignored.
		if (getVpnManager().permissionDialogOpen) {
		} else if (callerSource.equals("calledFromActivity")) {
			// For an activity caller: when not connected and no ad is showing, it stops listening.
			// It finishes unless an ad is showing. A service caller instead unregisters and calls
			// finishAndRemoveTask, which also drops the task from recents.
			if (!getVpnManager().isConnected() && !interruptedByPause) {
				finishedOnPause = true;

				getVpnManager().removeListener(this);
				getVpnManager().runWhenConnected();
			}
			if (!interruptedByPause && !isFinishing()) {
				finish();
			}
		} else {
			if (!isFinishing()) {
				finishedOnPause = true;

				getVpnManager().removeListener(this);
				getVpnManager().runWhenConnected();

				finishAndRemoveTask();
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.newEventBuilder(this, "AutoGaming_screen_view").log();

		// connectStartLogged limits this event to once per activity instance.
		if (permissionPopupEnabled && !connectStartLogged && callerSource.equals("calledFromActivity")) {
			connectStartLogged = true;
			Analytics.newEventBuilder(this, "InAppConnect_start").log();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		VpnConnectionManager.PrepareResult pr = getVpnManager().prepareVpnPermission();
		// If VPN permission is still missing when the screen stops, system dialogs are closed,
		// with any exception from that broadcast ignored, and the screen closes according to
		// callerSource.
		if (!pr.permissionGranted || pr.intent != null) {
			try {
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} catch (Exception ignored) {
			}
			if (callerSource.equals("calledFromService")) {
				finishAndRemoveTask();
			} else {
				getVpnManager().runWhenConnected();
				finish();
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// RESULT_OK reports to the manager and runs the held LaunchGameAction. RESULT_CANCELED
		// marks the state as not connected, warns, unregisters, and closes after a delay of 1000.
		if (resultCode == Activity.RESULT_OK) {
			getVpnManager().onPermissionResult(requestCode, resultCode);
			if (pendingAction != null) {
				pendingAction.run();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			getVpnManager().onPermissionResult(requestCode, resultCode);

			VpnController.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", R.string.state_user_vpn_permission_cancelled, ConnectionListener.LEVEL_NOTCONNECTED);
			VpnController.logError(R.string.nought_alwayson_warning);

			Toast.makeText(this, getResources().getString(R.string.nought_alwayson_warning), Toast.LENGTH_LONG).show();

			LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent("ignorePackage").putExtra("packageName", gamePackageName));

			getVpnManager().removeListener(this);
			getVpnManager().runWhenConnected();
			handler.postDelayed(new DelayedCloseAction(this, 1), 1000);
		}
	}

	public final void launchNextScreen() {
		Fragment f;

		// A service caller always goes straight to the game. An activity caller finishes if the
		// VPN is not connected. Otherwise, a popup config of 1 or 2 adds LaunchGameFragment, and
		// any other value launches the game.
		if (!callerSource.equals("calledFromActivity")) {
			TaskScheduler.getInstance().cancelAll();
			launchGameIfInstalled();
		} else if (!getVpnManager().isConnected()) {
			finish();
		} else {
			long permission_popup_activated_test = ((App) getApplication()).remoteConfig.getLong(DebugPanel.isRemoteConfigOn() ?
					"permission_popup_activated_test" : "permission_popup_activated");

			if (permission_popup_activated_test == 1L || permission_popup_activated_test == 2L) {
				if (callerSource.equals("calledFromActivity")) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();

					String gamePackage = gamePackageName;
					RemoteServer remoteServer = selectedServer;

					f = new LaunchGameFragment();

					Bundle bundle = new Bundle();
					bundle.putString("packageName", gamePackage);
					bundle.putParcelable("remoteServerData", remoteServer);
					f.setArguments(bundle);

					// Show the launch-game screen in the container.
					transaction.add(R.id.container, f, "mobi.evnetor.gamingvpn.ui.connecting.LaunchGameFragment");
					// Allowing state loss keeps the commit from throwing when it runs after
					// onSaveInstanceState. The fragment may then be missing after a restore.
					transaction.commitAllowingStateLoss();
				} else {
					TaskScheduler.getInstance().cancelAll();
					launchGameIfInstalled();
				}
			} else {
				TaskScheduler.getInstance().cancelAll();
				launchGameIfInstalled();
			}
		}
	}

	public final void launchGameIfInstalled() {
		try {
			// Does nothing in the background or when the package has no launch intent. Any
			// exception is swallowed.
			if (!isInForeground()) {
				return;
			}

			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gamePackageName);
			if (launchIntent != null) {
				GameServiceConnector appStateTracker = ((App) getApplication()).appStateTracker;
				appStateTracker.execute(new ServiceStartAction(appStateTracker, gamePackageName, 1));
				// SINGLE_TOP together with CLEAR_TOP brings an existing game activity forward
				// instead of stacking a new one.
				startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public final void onServersReady(List<RemoteServer> servers) {
		if (!autoConnect) {
			if (!isFinishing() && !isDestroyed()) {
				launchNextScreen();
			}
			return;
		}

		serverList = servers;
		// For a null or empty list, the fetch is retried while serverFetchAttempts is below 3.
		// With counts 0, 1 and 2 that makes four fetches in all, and a fourth empty result gives
		// up and moves to the next screen.
		if (servers != null && serverList.size() != 0) {
			GlobalState.execute(new ServerListAction(this, 0), false);
		} else if (serverFetchAttempts < 3) {
			serverFetchAttempts++;
			serverRequester.fetchBestLocation(this);
		} else {
			LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent("ignorePackage").putExtra("packageName", gamePackageName));
			launchNextScreen();
		}
	}

	@Override
	public final void onConnectionRetry() {
		connectionStateChanges++;
		vpnDisconnected = false;
	}


	@Override
	public final void onVpnStopped() {
		Log.i("gv-a", "onVPNDisconnected: Called.");
		vpnDisconnected = true;
	}

	/**
	 * Returns the first entry, in list order, whose index is not excluded, or null. For example,
	 * with three servers and exclusions {0}, it returns the entry at index 1.
	 */
	public final RemoteServer getNextAvailableServer() {
		List<RemoteServer> servers = serverList;
		if (servers != null) {
			int i = 0;
			for (int size = servers.size(); i < size; i++) {
				if (excludedServerIndices.contains(i)) continue;

				RemoteServer remoteServer = (serverList.get(i));
				return remoteServer;
			}
		}
		return null;
	}

	@Override
	public final void onConnectionStateChanged(@NotNull ConnectionListener state) {
		Log.i("gv-a", "onConnectionStateChanged: Called. Value: " + state);
		// The state is handled by ConnectionStateAction posted to GlobalState's handler, not
		// inside this callback.
		Runnable action = new ConnectionStateAction(this, state, 0);
		Handler mainHandler = GlobalState.instance.handler;
		mainHandler.post(action);
	}

	public final VpnConnectionManager getVpnManager() {
		return ((App) this.getApplication()).vpnManager;
	}

	@Override
	public final void onConnected() {
		Analytics.newEventBuilder(this, "AutoGaming_boost_completed").log();
		connectionStateChanges = 0;
		vpnDisconnected = false;
		excludedServerIndices.clear();
		// Replaces any earlier pendingAction, so the next finishAdDisplay ends the screen through
		// FinishAction.
		pendingAction = new FinishAction(this, 1);

		BoostCompletedAction task = new BoostCompletedAction(this, 0);
		// Queued tasks run once the ad display finishes.
		if (adInProgress || adDisplayTaskCompleted || BoostFlags.adsLoaded) {
			task.run();
		} else {
			pendingActions.add(task);
		}
	}

	@Override
	public final void onRefreshNeeded() {
		Log.i("gv-a", "onServiceConnected: Called.");
	}

	@Override
	public final void onConnectionAborted() {
		Log.i("gv-a", "onServiceDisconnected: Called.");
	}

	@Override
	public final void onIdle() {

	}

	@Override
	public final void onPermissionRequested() {
		// Created once and reused, so every permission request passes the same runnable to
		// runWhenResumed.
		if (vpnStateListener == null) {
			vpnStateListener = new OnResumeAction(this, 0);
		}
		runWhenResumed(vpnStateListener);
	}

	@Override
	public final void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// When LaunchGameFragment is showing, back only logs an event and finishes. Otherwise it
		// ends the game session and then finishes with a fade.
		Fragment f = (Fragment) GlobalState.findFragmentByClass(LaunchGameFragment.class, fragmentManager.getFragments());
		if (f != null) {
			Analytics.newEventBuilder(this, "InApp_after_connect_game_exit").log();
			finish();
		} else {
			finishGameSession();
			super.finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
}

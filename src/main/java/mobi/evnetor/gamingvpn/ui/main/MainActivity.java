/*
 * Runs the home screen of the VPN app: it shows the chosen server and the connecting, connected,
 * disconnecting and disconnected states, and reacts to VpnStateListener events from the
 * VpnConnectionManager held by App. Connect and disconnect clicks go through listener classes. The
 * manager's callbacks (onConnectionStateChanged, onVpnStopped, onConnected) drive retries,
 * fallback to other servers and the after-boost summary. For users who are not premium, follow-up
 * work waits in pendingAction or pendingCallbacks until runPendingCallbacks fires: after an
 * interstitial shows, after it fails to show, or when no ad is due. Shared flags such as
 * connectionInProgress, pendingVpnConnect and awaitingDisconnect tie these paths together, and the
 * show...State methods reset them.
 */
package mobi.evnetor.gamingvpn.ui.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.syvano.analytics.Analytics;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.revenuecat.purchases.CacheFetchPolicy;
import com.revenuecat.purchases.Purchases;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.about.AboutDialogFragment;
import app.debugpanel.DebugPanel;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.VpnController;
import mobi.evnetor.gamingvpn.data.base.BaseActivity;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.data.service.GamingService;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.accounthold.AccountHoldActivity;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;
import mobi.evnetor.gamingvpn.ui.views.CustomizedTitleToolbar;
import mobi.evnetor.gamingvpn.utils.AppHelper;
import mobi.evnetor.gamingvpn.utils.CustomDrawerLayout;
import mobi.evnetor.gamingvpn.utils.FeedbackEmailSender;
import mobi.evnetor.gamingvpn.utils.LegalUrls;

import org.jetbrains.annotations.NotNull;

import unnamed.AccountHoldClickListener;
import unnamed.AdCheckRunnable;
import unnamed.AdMobHelper;
import unnamed.AdUnitConfig;
import unnamed.AfterAdAction;
import unnamed.AfterBoostDialog;
import unnamed.AfterDisconnectAction;
import unnamed.AppFlags;
import unnamed.AppStartAction;
import unnamed.ActivityCheck;
import unnamed.AppLoader;
import unnamed.ApplySuggestionsClickListener;
import unnamed.ConnectAnimationClickListener;
import unnamed.ConnectClickListener;
import unnamed.ConnectToServerRunnable;
import unnamed.ConnectedStateRunnable;
import unnamed.ConnectionContainerRunnable;
import unnamed.ConnectionFailedRunnable;
import unnamed.ConnectionListener;
import unnamed.ConsentUpdateFailureListener;
import unnamed.ConsentUpdateSuccessListener;
import unnamed.ConsentUtils;
import unnamed.DarkModeSwitchListener;
import unnamed.DeferredAdRunnable;
import unnamed.DisconnectClickListener;
import unnamed.DisconnectFinishRunnable;
import unnamed.DisconnectRunnable;
import unnamed.DrawerStateListener;
import unnamed.GlobalState;
import unnamed.GracePeriodDialog;
import unnamed.HeaderHideUpdateListener;
import unnamed.HeaderLayoutRunnable;
import unnamed.InterstitialLoadCallback;
import unnamed.NotificationPermissionCallback;
import unnamed.PendingResumeAction;
import unnamed.PrefsUtil;
import unnamed.PendingTasks;
import unnamed.MrecConfigTask;
import unnamed.PremiumButtonClickListener;
import unnamed.PrivacyNoteDialog;
import unnamed.QrCodeEncoder;
import unnamed.RateDialog;
import unnamed.ReconnectCallback;
import unnamed.ReconnectRunnable;
import unnamed.RefreshRunnable;
import unnamed.RemoteConfigManager;
import unnamed.RunnableQueue;
import unnamed.SelectServerClickListener;
import unnamed.SharedPrefsProvider;
import unnamed.ShowAdRunnable;
import unnamed.StartConnectionRunnable;
import unnamed.StartupCoroutine;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;
import unnamed.TaskQueue;
import unnamed.ToolbarNavigationClickListener;
import unnamed.ViewUtils;
import unnamed.VpnConnectionManager;
import unnamed.VpnStateListener;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, VpnStateListener
{
    public static final int NO_FLAGS;
    /**
     * Holds actions that wait on remote config. addPendingAction registers it with
     * RemoteConfigManager; releaseResources and onDestroy clear and unregister it.
     */
    public final RunnableQueue pendingActions = new RunnableQueue();
    /**
     * Holds indices into remoteServers, not servers, that the fallback logic has given up on;
     * getNextAvailableServer skips them. Indices are boxed to Integer both when added and when
     * tested, so add and contains match.
     */
    public final HashSet excludedServers = new HashSet<>();
    /**
     * Raised by onConnectionRetry and reset by onConnected and by a requested reconnect. When it
     * reaches 3, onConnectionStateChanged stops retrying the current server.
     */
    public int failedAttempts = 0;
    public List<RemoteServer> remoteServers;
    public CustomDrawerLayout drawerLayout;
    public AppCompatTextView serverNameTextView;
    public AppCompatImageView serverFlagImageView;
    public ConstraintLayout disconnectButton;
    public AppCompatTextView connectionStatusTextView;
    public ConstraintLayout connectButton;
    /**
     * Set when a new server is picked while the VPN runs. The next onVpnStopped then starts a
     * connection instead of finishing the disconnect.
     */
    public boolean reconnectRequested = false;
    public NavigationView navigationView;
    public LottieAnimationView connectAnimation;
    public ConstraintLayout selectButton;
    public ConstraintLayout applySuggestionsButton;
    public ConstraintLayout premiumButton;
    public ConstraintLayout accountHoldWarningLayout;
    public ConstraintLayout headerLayout;
    public ConstraintLayout header;
    public View connectionContainer;
    public AppCompatTextView suggestionsTextView;
    public ReconnectCallback connectCallback;
    /**
     * Runs once on the next onResume that refreshes, then is cleared. handleIntent drops it for
     * both notification actions.
     */
    public PendingResumeAction resumeCallback;
    /**
     * Holds an ad that showAdIfReady put off while the manager's permission dialog was open and
     * the activity was not resumed.
     */
    public DeferredAdRunnable pendingConsentAction;
    public RefreshRunnable retryCallback;
    /**
     * Runnables put off until ad handling finishes. runPendingCallbacks runs them newest first and
     * then empties the list.
     */
    public final ArrayList pendingCallbacks = new ArrayList<>(0);
    public boolean listenerRegistered = false;
    /**
     * The server shown and connected to. onCreate sets it to the best-location entry before
     * updateViews, which dereferences it.
     */
    public RemoteServer currentServer = null;
    /**
     * The concrete server behind a best-location choice. Its name labels the connected status, and
     * its index is excluded after repeated failures.
     */
    public RemoteServer fallbackServer = null;
    public AfterBoostDialog afterBoostDialog = null;
    // State flags
    public boolean afterBoostPending = false;
    /**
     * When true, the next onResume skips its refresh and only clears this flag.
     */
    public boolean skipResumeUpdate = false;
    /**
     * Becomes true once runPendingCallbacks runs. It lets onVpnStopped and onConnected act at once
     * instead of waiting on an ad.
     */
    public boolean adsHandled = false;
    /**
     * Set for free users while connecting, as awaitingDisconnect is while disconnecting. Both make
     * updateViews leave the transitional UI alone and make showAdIfReady consider an ad.
     */
    public boolean pendingVpnConnect = false;
    public boolean awaitingDisconnect = false;
    /**
     * False after toggleHeaderAnimation hides the header for free users, and true again after
     * animateHeaderShow.
     */
    public boolean headerVisible = true;
    public boolean transitioning = false;
    /**
     * Work to run after ad handling or a permission result. onVpnStopped and handleIntent set it.
     * runPendingCallbacks runs it, as does a granted result in onActivityResult. onConnected
     * clears it.
     */
    public Runnable pendingAction = null;
    /**
     * Time in milliseconds when the last interstitial was dismissed. shouldShowAd waits 6000 ms
     * after it.
     */
    public long lastAdShownTime = 0L;
    public Thread adCheckThread = null;
    /**
     * Header height in pixels to restore. A value of 0 means none was recorded, and restoring is
     * skipped.
     */
    public float headerHeight = 0.0F;
    /**
     * Keeps the grace-period dialog to one showing per activity instance, as accountHoldShown does
     * for the account-hold screen.
     */
    public boolean purchaseDialogShown = false;
    public boolean accountHoldShown = false;
    /**
     * Armed by a requested reconnect and cleared by animateHeaderShow. While a connection is in
     * progress, onPause finishes the activity if this is set.
     */
    public boolean finishOnPause = false;
    /**
     * Set before opening settings or the subscription screen, so the onPause that follows does not
     * finish the activity. onResume clears it.
     */
    public boolean skipPauseFinish = false;
    /**
     * True from showConnectingState until the connection is made or fails. While it is set, a
     * service stop counts as a failed attempt.
     */
    public boolean connectionInProgress = false;
    /**
     * True while an interstitial is on screen, so a service stop is still handled even though the
     * activity is not resumed.
     */
    public boolean interstitialOpen = false;
    /**
     * Interstitial callbacks. Showing and failing to show both release the waiting work through
     * runPendingCallbacks; dismissal records the time for shouldShowAd.
     */
    public final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback()
    {
        @Override
        public final void onAdDismissedFullScreenContent()
        {
            MainActivity.this.lastAdShownTime = System.currentTimeMillis();
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
        {
            int flags = MainActivity.NO_FLAGS;
            MainActivity.this.runPendingCallbacks();
        }

        @Override
        public final void onAdShowedFullScreenContent()
        {
            int flags = MainActivity.NO_FLAGS;
            MainActivity activity = MainActivity.this;
            activity.runPendingCallbacks();
            // Lets onConnectionStateChanged treat the stopped service as seen by the user while
            // the ad covers the activity. onResume and releaseResources reset it.
            activity.interstitialOpen = true;
        }
    };
    /**
     * Set when retries and fallbacks are used up. It makes onVpnStopped run its finish action at
     * once and stops the after-boost summary.
     */
    public boolean connectionFailed = false;
    /**
     * Snapshot of the premium flag taken in scheduleAdCheck. It is volatile so that reads on other
     * threads see the latest write.
     */
    public volatile boolean subscriptionActive = false;
    /**
     * Set when the service stops during a connection attempt. onConnectionStateChanged reads it to
     * tell a failed attempt from a normal stop.
     */
    public boolean lastAttemptFailed = false;

    /**
     * Created while the activity is built on the main thread, so it posts to the main looper.
     * onDestroy removes everything queued on it.
     */
    public final Handler uiHandler = new Handler();

    static
    {
        NO_FLAGS = 0;
    }

    @Override
    public final void releaseResources()
    {
        // Undoes addPendingAction: queued actions are dropped and the queue stops listening to
        // remote config, so none of them run against this activity later.
        interstitialOpen = false;
        RunnableQueue actionQueue = pendingActions;
        actionQueue.runnables.clear();
        ((App) getApp()).remoteConfig.removeListener(actionQueue);
    }

    @Override
    public final void onRefreshNeeded()
    {
        // A single RefreshRunnable is created on first use and reused for every refresh request.
        if (retryCallback == null)
        {
            retryCallback = new RefreshRunnable(this);
        }
        runOnMainThread(retryCallback);
    }

    @Override
    public final void onVpnStopped()
    {
        // A stop during a connection attempt is only recorded here. onConnectionStateChanged
        // decides whether to retry, fall back or give up.
        if (connectionInProgress)
        {
            lastAttemptFailed = true;
            return;
        }
        // Set to 1 when this stop ends a failed attempt or a failed connection, else 0. Reading it
        // consumes lastAttemptFailed.
        int attemptFailed = !lastAttemptFailed && !connectionFailed ? 0 : 1;
        lastAttemptFailed = false;
        if (reconnectRequested)
        {
            // Reconnect path: the connecting UI comes back, the retry count restarts and ad
            // handling is reset. The new connection starts 1100 ms later through
            // ReconnectRunnable.
            connectionInProgress = true;
            finishOnPause = true;
            adsHandled = false;
            failedAttempts = 0;
            showConnectingState();
            reconnectRequested = false;

            connectCallback = new ReconnectCallback(this);
            GlobalState.postDelayed(1100L, new ReconnectRunnable(this));
        } else
        {
            // The finish action runs now for a failed attempt, or for a normal stop when the user
            // is premium or ads were already handled. Otherwise it waits in pendingAction for
            // runPendingCallbacks.
            pendingAction = new DisconnectFinishRunnable(this, 0);

            if (attemptFailed == 0)
            {
                if (SubscriptionManager.isPremium || adsHandled)
                {
                    pendingAction.run();
                }
            } else
            {
                // Connection attempt failed
                pendingAction.run();
            }
        }
        if (afterBoostPending)
        {
            // After-boost summary. The saved server replaces currentServer when it has a name. For
            // best location, the display name is the saved concrete server's name, or the
            // bestLocationName entry in the vpn_data preferences when the saved server is best
            // location too.
            afterBoostPending = false;
            RemoteServer remoteServer = getVpnManager().getServer();
            if (!TextUtils.isEmpty(remoteServer.getServerName()))
            {
                currentServer = remoteServer;
            }
            String currentServerName;
            if (currentServer.isBestLocation())
            {
                VpnConnectionManager vpnManager = getVpnManager();
                RemoteServer savedServer = vpnManager.getServer();
                if (savedServer.isBestLocation())
                {
                    SharedPreferences sharedPrefs = vpnManager.app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE);
                    currentServerName = sharedPrefs.getString("bestLocationName", "");
                } else
                {
                    currentServerName = savedServer.getServerName();
                }
            } else
            {
                currentServerName = currentServer.getServerName();
            }
            // No summary is shown when the name is empty or the connection failed.
            if (!TextUtils.isEmpty(currentServerName) && !connectionFailed)
            {
                mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter.ConnectionState connectionState = mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter.ConnectionState.DISCONNECTED;
                String flagUrl = getVpnManager().getFlagUrl();
                long connectionUptime = getVpnManager().getConnectionUptime();
                Fragment fragment = new AfterBoostFragment();
                Bundle args = new Bundle();
                args.putSerializable("connectionType", connectionState);
                args.putString("remoteServer", currentServerName);
                args.putString("remoteFlagUrl", flagUrl);
                args.putLong("connectionTime", connectionUptime);
                fragment.setArguments(args);
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                String tag = "mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment";
                transaction.add(R.id.container, fragment, tag);
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the fragment be added even after the activity has
                // saved its state. The tag is the name that onBackPressed and handleIntent use to
                // find it, and the header is hidden beneath it.
                transaction.commitAllowingStateLoss();
                ViewUtils.setVisible(header, false);
            }
        }
    }

    @Override
    public final void onSubscriptionChanged()
    {
        // Persists the premium flag and redraws the main and header views. Any grace-period dialog
        // is then closed once the state has left GRACE_PERIOD.
        SharedPrefsProvider sp = SharedPrefsProvider.getInstance(this);
        sp.setPremium(SubscriptionManager.isPremium);
        updateViews();
        updatePremiumViews();
        Collection collection = getSupportFragmentManager().getFragments();

        if (collection != null)
        {
            try
            {
                Iterator iterator = collection.iterator();
                while (iterator.hasNext())
                {
                    Object fragment = iterator.next();
                    if ((fragment instanceof GracePeriodDialog))
                    {
                        GracePeriodDialog dialog = (GracePeriodDialog) fragment;
                        SubscriptionState subscriptionState = SubscriptionManager.state;
                        if (subscriptionState != SubscriptionState.GRACE_PERIOD && dialog.isAdded())
                        {
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                }
            } catch (ConcurrentModificationException exc)
            {
                // The fragment list changed while iterating; ignored
            }
        }
    }

    @Override
    public final void onConnectionRetry()
    {
        // Each retry from the manager counts toward the limit of 3. It also clears the mark left
        // by the previous stop, so the next stop is judged afresh.
        failedAttempts++;
        lastAttemptFailed = false;
    }

    @Override
    public final void onConnectionStateChanged(@NotNull ConnectionListener state)
    {
        state.name();

        // Only the service-stopped level is handled; other levels are ignored.
        if (state == ConnectionListener.LEVEL_SERVICE_STOPPED)
        {
            boolean isActivityResumed = isActivityResumed();
            boolean isInterstitialOpen = interstitialOpen;
            boolean isVPNAttemptFailed = lastAttemptFailed;
            // Set to 1 when the current choice is best location, which allows falling back to
            // another server below.
            int showFlag = (currentServer != null && currentServer.isBestLocation().booleanValue()) ? 1 : 0;
            // A failed attempt is handled only when the user can see it: the activity is resumed
            // or an interstitial covers it.
            if ((isActivityResumed || isInterstitialOpen) && isVPNAttemptFailed)
            {
                // Example: after three onConnectionRetry calls, failedAttempts is 3, so the
                // attempt is given up. The logged name is the fallback's for a best-location
                // choice, else the current server's, or unknown.
                if (failedAttempts >= 3)
                {
                    String serverName;
                    if (currentServer != null)
                    {
                        if (currentServer.isBestLocation())
                        {
                            if (fallbackServer != null)
                            {
                                serverName = fallbackServer.getServerName();
                            } else
                            {
                                serverName = currentServer.getServerName();
                            }
                        } else
                        {
                            serverName = currentServer.getServerName();
                        }
                    } else
                    {
                        serverName = "unknown";
                    }
                    Log.w("TestDeneme", "onConnectionStateChanged: Failed to connect to server: " + serverName);

                    runOnMainThread(new ConnectionFailedRunnable(this, serverName));

                    if (showFlag != 0)
                    {
                        // Finds the fallback by name in remoteServers and excludes its index. With
                        // servers A, B and C and fallback A, index 0 is excluded,
                        // getNextAvailableServer returns B, and B is connected 500 ms later.
                        int fallbackIndex = -1;
                        RemoteServer fallbackRemoteServer = fallbackServer;
                        if (remoteServers != null && fallbackRemoteServer != null)
                        {
                            int size = remoteServers.size();
                            for (int i = 0; i < size; i++)
                            {
                                RemoteServer remoteServer = remoteServers.get(i);
                                String remoteServerName = remoteServer.getServerName();
                                if (GlobalState.areEqual(remoteServerName, fallbackRemoteServer.getServerName()))
                                {
                                    fallbackIndex = i;
                                    break;
                                }
                            }
                        }
                        if (fallbackIndex != -1)
                        {
                            excludedServers.add(fallbackIndex);
                        }

                        RemoteServer nextServer = getNextAvailableServer();
                        if (nextServer != null)
                        {
                            // Log the attempt to connect to the next server
                            Log.w("TestDeneme", "onConnectionStateChanged: Attempting to connect to " + nextServer.getServerName());

                            ConnectToServerRunnable connectExecutor = new ConnectToServerRunnable(0, this, nextServer);
                            mainHandler.postDelayed(connectExecutor, 500L);
                            return;
                        }
                        // No more servers to try, finish.
                        connectionInProgress = false;
                        connectionFailed = true;

                        onVpnStopped();
                        return;
                    }
                    // Without best location there is no fallback. The attempt ends as a failure
                    // and onVpnStopped takes the finish path.
                    connectionInProgress = false;
                    connectionFailed = true;

                    onVpnStopped();
                    return;
                }
                // Below the limit with a known server, a toast is shown if the activity is
                // resumed, and checkRatingPrompt(false) continues without any prompt.
                if (currentServer != null)
                {
                    if (isActivityResumed())
                    {
                        Toast.makeText(this, getResources().getText(R.string.attempting_to_reconnect), Toast.LENGTH_SHORT).show();
                    }
                    checkRatingPrompt(false);
                    return;
                }
                // Having no server at all counts as an unknown error and ends the attempt.
                if (isActivityResumed())
                {
                    Toast.makeText(this, getResources().getText(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                }
                connectionInProgress = false;
                connectionFailed = true;
                onVpnStopped();
                return;
            }
            // Reached when the stop was not a visible failed attempt. A pending after-boost flow
            // keeps the UI as it is.
            if (!afterBoostPending)
            {
                if (state == ConnectionListener.LEVEL_CONNECTED)
                {
                    showConnectedState();
                } else
                {
                    showDisconnectedState();
                }
            }
            Log.w("TestDeneme", "onConnectionStateChanged: Detected an unusual state. isActivityResumed: " + isActivityResumed
                    + ", isInterstitialOpen: " + isInterstitialOpen + ", isVPNAttemptFailed: " + isVPNAttemptFailed);
        }
    }

    public final void updateViews()
    {
        int fineTextViewVisibility;
        int fineIconVisibility;

        Log.w("TestDeneme", "updateViews: isVpnConnected = " + getVpnManager().isConnected());
        // countMissingApps(this, true) is called again for each use. The plural text is set first
        // and replaced by the singular one when the count is 1.
        suggestionsTextView.setText(getResources().getString(R.string.new_suggestions, Integer.valueOf(QrCodeEncoder.Companion.countMissingApps(this, true))));

        // Visibility 0 is View.VISIBLE and 8 is View.GONE. With a count of 0, the fine text and
        // icon show and the suggestion views hide; any other count does the opposite.
        if (QrCodeEncoder.Companion.countMissingApps(this, true) == 0)
        {
            fineTextViewVisibility = 0;
            fineIconVisibility = 8;
        } else
        {
            fineTextViewVisibility = 8;
            fineIconVisibility = 0;
        }
        findViewById(R.id.suggestionIcon).setVisibility(fineIconVisibility);
        findViewById(R.id.suggestions_textview).setVisibility(fineIconVisibility);
        findViewById(R.id.selectIconImageView2).setVisibility(fineIconVisibility);
        findViewById(R.id.fine_textview).setVisibility(fineTextViewVisibility);
        findViewById(R.id.fineIcon).setVisibility(fineTextViewVisibility);

        if (QrCodeEncoder.Companion.countMissingApps(this, true) == 1)
        {
            suggestionsTextView.setText(getResources().getString(R.string.new_suggestion_single, Integer.valueOf(QrCodeEncoder.Companion.countMissingApps(this, true))));
        }

        // Free users see the premium button and the pro menu item, unless the subscription is on
        // account hold, in which case the warning replaces them. Premium or unlocked users see
        // none of them.
        if (!SubscriptionManager.isPremium && !SharedPrefsProvider.getInstance(this).isPremiumUnlocked())
        {
            SubscriptionState currentState = SubscriptionManager.state;
            SubscriptionState accountHoldState = SubscriptionState.ACCOUNT_HOLD;
            if (currentState == accountHoldState)
            {
                accountHoldWarningLayout.setVisibility(View.VISIBLE);
                navigationView.getMenu().findItem(R.id.pro_version_menu_item).setVisible(false);
                premiumButton.setVisibility(View.GONE);
            } else
            {
                accountHoldWarningLayout.setVisibility(View.GONE);
                applySuggestionsButton.setVisibility(View.VISIBLE);
                navigationView.getMenu().findItem(R.id.pro_version_menu_item).setVisible(true);
                premiumButton.setVisibility(View.VISIBLE);
            }
        } else
        {
            applySuggestionsButton.setVisibility(View.GONE);
            accountHoldWarningLayout.setVisibility(View.GONE);
            navigationView.getMenu().findItem(R.id.pro_version_menu_item).setVisible(false);
            premiumButton.setVisibility(View.GONE);
        }

        // While a connect or disconnect is pending for a free user, the transitional animation
        // stays up until the ad flow finishes.
        if (pendingVpnConnect || awaitingDisconnect)
        {
            return;
        }

        boolean isRunning = getVpnManager().isRunning();
        if (isRunning)
        {
            // The manager's server is adopted only when it has a name, so an unnamed saved server
            // leaves the current selection on screen.
            RemoteServer server = getVpnManager().getServer();
            String serverName = server.getServerName();
            if (!TextUtils.isEmpty(serverName))
            {
                currentServer = server;
            }

            disconnectButton.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.GONE);

            // Glide.with rejects a destroyed activity, hence the isDestroyed checks. Loading null
            // clears the flag image for best location.
            if (!isDestroyed())
            {
                if (currentServer.isBestLocation())
                {
                    serverNameTextView.setText(getString(R.string.best_location));
                    Glide.with(this).load((Object) null).into(serverFlagImageView);
                } else
                {
                    serverNameTextView.setText(currentServer.getServerName());
                    Glide.with(this).load(currentServer.getFlagUrl()).into(serverFlagImageView);
                }
            }
            showConnectedState();
            return;
        }

        showDisconnectedState();

        if (!isDestroyed())
        {
            boolean isCurrentServerBest = currentServer.isBestLocation();
            if (isCurrentServerBest)
            {
                Glide.with(this).load((Object) null).into(serverFlagImageView);
                serverNameTextView.setText(getString(R.string.best_location));
            } else
            {
                Glide.with(this).load(currentServer.getFlagUrl()).into(serverFlagImageView);
                serverNameTextView.setText(currentServer.getServerName());
            }
        }
    }

    public final RemoteServer getNextAvailableServer()
    {
        // Returns the first server whose index is not in excludedServers. It returns null when the
        // list is missing or every index is excluded.
        List<RemoteServer> servers = remoteServers;
        if (servers != null)
        {
            int size = servers.size();
            for (int i = 0; i < size; i++)
            {
                if (!excludedServers.contains(i))
                {
                    return remoteServers.get(i);
                }
            }
        }
        return null;
    }

    public final VpnConnectionManager getVpnManager()
    {
        return ((App) getApplication()).vpnManager;
    }

    public final void handleIntent(Intent intent)
    {
        if (intent.getAction() != null)
        {
            String action = intent.getAction();
            // Clearing the action on the activity's current intent keeps it from repeating the
            // request if that intent is handled again.
            getIntent().setAction("");

            if (action.equals("mobi.evnetor.gamingvpn.DISCONNECT_VPN"))
            {
                // Disconnect request: any resume callback is dropped and the disconnecting UI is
                // shown. DisconnectRunnable runs at once only for a premium user without the
                // premium-unlocked flag; otherwise it stays in pendingAction and
                // awaitingDisconnect is set.
                this.resumeCallback = null;
                showDisconnectingState();
                pendingAction = new DisconnectRunnable(this, 2);

                boolean isSubscribed = SubscriptionManager.isPremium;

                if (isSubscribed && !SharedPrefsProvider.getInstance(this).isPremiumUnlocked())
                {
                    pendingAction.run();
                } else
                {
                    awaitingDisconnect = true;
                }

                // Any earlier after-boost dialog and fragment are removed first; failures to
                // dismiss are ignored.
                DialogFragment dialog = (AfterBoostDialog) getSupportFragmentManager().findFragmentByTag("af0");

                if (dialog != null)
                {
                    try
                    {
                        dialog.dismiss();
                    } catch (Exception ignored)
                    {
                    }
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                AfterBoostFragment fragment = (AfterBoostFragment) fragmentManager.findFragmentByTag("mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment");
                if (fragment != null)
                {
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }

                // With finishBoost, a non-cancelable AfterBoostDialog shows the last connection's
                // server, flag, time and game. When the disconnect was put off, the dialog also
                // receives pendingAction.
                if (intent.getBooleanExtra("finishBoost", false))
                {
                    String lastActiveConnection = intent.getStringExtra("lastActiveConnection");
                    String remoteFlagUrl = intent.getStringExtra("remoteFlagUrl");
                    long connectionTime = intent.getLongExtra("connectionTime", 0L);
                    String lastGamePackageName = intent.getStringExtra("lastGamePackageName");

                    afterBoostDialog = new AfterBoostDialog();
                    Bundle args = new Bundle();

                    args.putString("lastActiveConnection", lastActiveConnection);
                    args.putString("remoteFlagUrl", remoteFlagUrl);
                    args.putLong("connectionTime", connectionTime);
                    args.putString("lastGamePackageName", lastGamePackageName);

                    if (awaitingDisconnect)
                    {
                        afterBoostDialog.pendingRunnable = pendingAction;
                    }
                    afterBoostDialog.setArguments(args);
                    afterBoostDialog.setCancelable(false);
                    afterBoostDialog.show(getSupportFragmentManager(), "af0");
                }

                System.currentTimeMillis();
                // Starts the ad timing check and marks the disconnect as awaited, whichever path
                // ran above. It then loads an interstitial and queues AfterDisconnectAction on the
                // remote config queue.
                scheduleAdCheck();
                awaitingDisconnect = true;

                // Load the ad
                AdUnitConfig adUnitConfig = AdUnitConfig.INTERSTITIAL;
                InterstitialLoadCallback callback = new InterstitialLoadCallback(this, adUnitConfig);
                AdMobHelper.loadInterstitial(this, adUnitConfig, callback);

                new Throwable();

                AfterDisconnectAction afterDisconnectAction = new AfterDisconnectAction(this, 1);

                addPendingAction(afterDisconnectAction);
                return;
            }
            if (action.equals("mobi.evnetor.gamingvpn.TRY_FASTER_VPN"))
            {
                // The faster-VPN request opens the subscription screen, tagged with the
                // notification redirect.
                this.resumeCallback = null;
                Intent intentUpgradeNotification = new Intent(this, SubscriptionActivity.class).putExtra("redirectSubscription", "redirectNotification");
                startActivity(intentUpgradeNotification);
            }
        }
    }

    public final void toggleHeaderAnimation()
    {
        // Free users: the toolbar slides up 300 px and fades, and the select button slides left
        // 1000 px. An int animates over 1000 ms from the header's measured height to the drawer's
        // height plus 300 (for example 1800 to 2100) and is fed to HeaderHideUpdateListener.
        if (!SubscriptionManager.isPremium && !SharedPrefsProvider.getInstance(this).isPremiumUnlocked())
        {
            View headerView = findViewById(R.id.headerLayout);

            findViewById(R.id.toolbar).animate().translationY(-300).setDuration(1000).alpha(0).setListener(null).start();
            selectButton.animate().translationX(-1000).setDuration(1000).alpha(0).setListener(null).start();

            ValueAnimator headerAnimator = ValueAnimator.ofInt(headerView.getMeasuredHeight(), findViewById(R.id.drawer_layout).getHeight() + 300);
            headerAnimator.addUpdateListener(new HeaderHideUpdateListener(headerView));
            headerAnimator.setDuration(1000);
            headerAnimator.start();
            connectionContainer.animate().setDuration(1000).start();
            connectionContainer.requestLayout();
            headerVisible = false;
            return;
        }

        // Premium or unlocked users: running animations are cancelled and translations reset. The
        // header gets back headerHeight when one was recorded, and headerVisible is left as it is.
        View headerView = findViewById(R.id.headerLayout);
        View toolbarView = findViewById(R.id.toolbar);

        toolbarView.animate().cancel();
        toolbarView.setTranslationY(0);

        selectButton.animate().cancel();
        selectButton.setTranslationX(0);

        headerView.animate().cancel();
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();

        if (layoutParams != null && headerHeight != 0)
        {
            layoutParams.height = (int) headerHeight;
            headerView.setLayoutParams(layoutParams);
        }

        connectionContainer.animate().cancel();
        connectionContainer.setTranslationY(0);
    }

    public final void showAdIfReady(AdUnitConfig adUnitConfig, boolean connected)
    {
        // An ad is considered only while the after-boost dialog is added or the header has been
        // hidden.
        Fragment dialog = afterBoostDialog;
        boolean isMainTabHidden = (dialog != null && dialog.isAdded()) || !headerVisible;

        if (!isMainTabHidden)
        {
            return;
        }

        // Ads follow either a pending connect that is connected, as reported by the caller or by
        // the manager, or an awaited disconnect.
        if ((pendingVpnConnect && (connected || getVpnManager().isConnected())) || awaitingDisconnect)
        {
            // Show an ad
            ShowAdRunnable showAdAction = new ShowAdRunnable(0, this, adUnitConfig);
            boolean permissionDialog = getVpnManager().permissionDialogOpen;
            boolean isResumed = isActivityResumed();

            // While the manager's permission dialog is open and the activity is not resumed, the
            // ad is wrapped in DeferredAdRunnable and kept instead of shown.
            if (permissionDialog && !isResumed)
            {
                pendingConsentAction = new DeferredAdRunnable(this, showAdAction);
                return;
            }

            showAdAction.run();
        }
    }

    /**
     * Runs the pending action and any queued callbacks once ad handling is finished.
     */
    public final void runPendingCallbacks()
    {
        adsHandled = true; // Mark ad handling as done

        // First, execute the main pending action if it exists
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }

        // Then, execute any additional queued callbacks in reverse order
        ArrayList callbacks = this.pendingCallbacks;

        if (callbacks != null)
        {
            // Walking from the end means the callback added last runs first.
            int size = callbacks.size();
            for (int i = size - 1; i >= 0; i--)
            {
                // Safety check in case the list changes during iteration
                if (callbacks.size() > i && callbacks.get(i) != null)
                {
                    ((Runnable) callbacks.get(i)).run();
                }
            }
        }

        callbacks.clear();
    }

    public final void addPendingAction(Runnable action)
    {
        RunnableQueue actionQueue = pendingActions;
        // Removing before adding keeps each action in the queue only once and moves a repeated one
        // to the end.
        actionQueue.runnables.remove(action);
        actionQueue.runnables.add(action);

        App app = (App) getApp();
        RemoteConfigManager remoteConfig = app.remoteConfig;
        // The queue is registered with remote config, and retryFetch then asks for another fetch.
        remoteConfig.addListener(actionQueue);
        remoteConfig.retryFetch();
    }

    public final void showConnectedState()
    {
        // Connected: every transition flag is cleared, the disconnect button replaces the
        // animation and the drawer is unlocked.
        transitioning = false;
        connectionInProgress = false;
        pendingVpnConnect = false;
        awaitingDisconnect = false;
        connectButton.setVisibility(View.GONE);
        connectAnimation.cancelAnimation();
        connectAnimation.setVisibility(View.GONE);
        disconnectButton.setVisibility(View.VISIBLE);
        drawerLayout.locked = false;

        // Attempt to retrieve the server name
        String currentServerName = "";

        // For best location, the status names the concrete server: the fallback's name if there is
        // one, else the saved bestLocationName. For example, a fallback named Tokyo gives the
        // vpn_connected text followed by " (Tokyo)".
        if (currentServer != null && currentServer.isBestLocation())
        {
            if (fallbackServer != null)
            {
                currentServerName = fallbackServer.getServerName();
            } else
            {
                currentServerName = getVpnManager().app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE).getString("bestLocationName", "");
            }
        }

        // Build the status message
        String statusText;

        if (currentServer != null)
        {
            if (currentServer.isBestLocation().booleanValue() && !TextUtils.isEmpty(currentServerName))
            {
                statusText = getString(R.string.vpn_connected) + " (" + currentServerName + ")";
            } else
            {
                statusText = getString(R.string.vpn_connected);
            }
        }
        else
        {
            statusText = getString(R.string.vpn_connected);
        }

        connectionStatusTextView.setText(statusText);
    }

    public final void showConnectingState()
    {
        transitioning = true;
        connectionInProgress = true;

        // Only free users wait on an ad after connecting. Premium users leave pendingVpnConnect
        // false, so updateViews and showAdIfReady ignore the connect.
        pendingVpnConnect = !SubscriptionManager.isPremium;

        disconnectButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        connectAnimation.setVisibility(View.VISIBLE);
        connectAnimation.playAnimation();
        connectionStatusTextView.setText(R.string.vpn_connecting);

        // The drawer stays locked while switching; showConnectedState and showDisconnectedState
        // unlock it.
        drawerLayout.locked = true;

        // A local broadcast reaches only receivers in this app's process, here those registered
        // for removeBubble.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("removeBubble"));
    }

    public final void showDisconnectingState()
    {
        transitioning = true;

        boolean isSubscribed = SubscriptionManager.isPremium;
        // Only free users wait on an ad before the disconnect finishes; premium users leave
        // awaitingDisconnect false.
        awaitingDisconnect = !isSubscribed;

        disconnectButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        connectAnimation.setVisibility(View.VISIBLE);
        connectAnimation.playAnimation();
        connectionStatusTextView.setText(R.string.vpn_disconnecting);
        drawerLayout.locked = true;

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("removeBubble"));
    }

    public final void showDisconnectedState()
    {
        // Clears every transition flag, so updateViews goes back to its normal redraw.
        transitioning = awaitingDisconnect = pendingVpnConnect = false;
        connectAnimation.setVisibility(View.GONE);
        disconnectButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.VISIBLE);
        connectAnimation.cancelAnimation();
        connectionStatusTextView.setText(R.string.vpn_disconnected);
        drawerLayout.locked = false;
    }

    public final void updatePremiumViews()
    {
        AppCompatImageView crownIcon = header.findViewById(R.id.crownImageView);
        TextView statusTextView = header.findViewById(R.id.statusTextView);
        TextView manageSubButton = header.findViewById(R.id.manageSubscriptionButton);

        // The status text always follows the subscription state. Subscribers get a fully opaque
        // crown and the manage button; others get a crown dimmed to 0.38 and no button.
        statusTextView.setText(SubscriptionManager.state.getName(this));

        boolean isSubscribed = SubscriptionManager.isSubscribed;

        if (isSubscribed)
        {
            crownIcon.setAlpha(1.0f);
            statusTextView.setVisibility(View.VISIBLE);
            manageSubButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    SubscriptionManager.openManageSubscription(MainActivity.this);
                }
            });
            manageSubButton.setVisibility(View.VISIBLE);
        } else
        {
            crownIcon.setAlpha(0.38f);
            manageSubButton.setVisibility(View.GONE);
        }
    }

    // Checks if enough time has passed to show another ad and the user is not premium
    public final boolean shouldShowAd()
    {
        // Example: for an ad dismissed at 10,000 ms, a check at 15,000 ms tests 16,000 < 15,000
        // and is false. From 16,001 ms it is true for free users.
        return (lastAdShownTime + 6000L) < System.currentTimeMillis() && !SubscriptionManager.isPremium;
    }

    /**
     * Drawer items: the pro version opens the subscription screen; servers and settings open their
     * screens; the dark-mode row flips its switch, whose listener applies the mode; rate, feedback,
     * privacy, terms and about open the rate dialog, the feedback mail, the legal pages and the
     * about dialog.
     */
    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.pro_version_menu_item)
        {
            drawerLayout.closeDrawers();
            // skipPauseFinish keeps onPause from finishing this activity while the subscription
            // screen opens.
            skipPauseFinish = true;
            startActivity(new Intent(this, SubscriptionActivity.class).putExtra("redirectSubscription", "redirectDrawer"));
            return true;
        }
        if (id == R.id.dark_mode_menu_item)
        {
            ((SwitchMaterial) item.getActionView()).toggle();
            return true;
        }
        drawerLayout.closeDrawers();
        if (id == R.id.servers_menu_item)
        {
            new SelectServerClickListener(this).onClick(selectButton);
        } else if (id == R.id.settings_menu_item)
        {
            skipPauseFinish = true;
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.rate_menu_item)
        {
            new RateDialog().show(getSupportFragmentManager(), "k25");
        } else if (id == R.id.feedback_menu_item)
        {
            new FeedbackEmailSender().sendFeedback(this);
        } else if (id == R.id.privacy_menu_item || id == R.id.terms_menu_item)
        {
            String url = id == R.id.privacy_menu_item ? LegalUrls.INSTANCE.getPrivacyUrl() : LegalUrls.INSTANCE.getTermsUrl();
            try
            {
                // A missing app to open the URL is ignored.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored)
            {
            }
        } else if (id == R.id.about_menu_item)
        {
            new AboutDialogFragment().show(getSupportFragmentManager(), AboutDialogFragment.TAG);
        } else
        {
            // Unknown items return false, which tells NavigationView not to show them as selected.
            return false;
        }
        return true;
    }

    @Override
    public final void onConnectionAborted()
    {
        showDisconnectedState();
    }

    public final void animateHeaderShow()
    {
        // Reverses toggleHeaderAnimation for free users. The toolbar and select button return and
        // fade in, the header animates back to headerHeight, and finishOnPause is cleared so
        // leaving the screen no longer finishes it.
        if (!SubscriptionManager.isPremium && !SharedPrefsProvider.getInstance(this).isPremiumUnlocked())
        {
            View headerView = findViewById(R.id.headerLayout);

            findViewById(R.id.toolbar).animate().translationY(0).setDuration(1000).alpha(1).setListener(null).start();
            selectButton.animate().translationX(0).setDuration(1000).alpha(1).setListener(null).start();

            ValueAnimator headerAnimator = ValueAnimator.ofInt(headerView.getMeasuredHeight(), (int) headerHeight);
            headerAnimator.addUpdateListener(new HeaderHideUpdateListener(headerView));
            headerAnimator.setDuration(1000);
            headerAnimator.start();
            connectionContainer.animate().translationY(0).setDuration(1000).start();
            headerVisible = true;
            finishOnPause = false;
        }
    }

    @Override
    public final void onGracePeriod()
    {
        // Shown at most once per activity instance. The dialog gets the current sku and cannot be
        // cancelled.
        if (!purchaseDialogShown)
        {
            GracePeriodDialog fragment = new GracePeriodDialog();
            Bundle args = new Bundle();
            args.putString("sku", SubscriptionManager.sku);
            fragment.setArguments(args);
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), "zv2");
            purchaseDialogShown = true;
        }
    }

    @Override
    public final void onServerSelected(RemoteServer bestLocShareItem, @Nullable RemoteServer fallbackShareItem)
    {
        // bestLocShareItem is the server that is connected or trying to connect
        // fallbackShareItem is the fallback server
        if (afterBoostPending)
        {
            // Ignored while the after-boost flow is pending, so the summary keeps the server it
            // describes.
            return;
        }

        currentServer = bestLocShareItem;

        // If a fallback server was already registered, update it.
        if (fallbackServer != null)
        {
            fallbackServer = fallbackShareItem;
        }
    }

    public final void checkRatingPrompt(boolean showPrompt)
    {
        // Shows the rate dialog from the second prompt on; otherwise counts the prompt and continues
        StartConnectionRunnable onComplete = new StartConnectionRunnable(this, showPrompt);

        if (showPrompt && !SharedPrefsProvider.getInstance(this).prefs.getBoolean("is_rated", false))
        {
            if (SharedPrefsProvider.getInstance(this).prefs.getInt("rate_popup_open_count", 0) >= 1)
            {
                RateDialog dialog = new RateDialog();
                dialog.onComplete = onComplete;
                dialog.show(getSupportFragmentManager(), "k25");
            } else
            {
                SharedPreferences prefs = SharedPrefsProvider.getInstance(this).prefs;
                int currentCount = prefs.getInt("rate_popup_open_count", 0);
                prefs.edit().putInt("rate_popup_open_count", currentCount + 1).apply();
                onComplete.run();
            }
        } else
        {
            onComplete.run();
        }
    }

    public final void scheduleAdCheck()
    {
        // Takes a snapshot of the premium flag, then starts a fresh AdCheckRunnable thread after
        // interrupting a live earlier one. When no ad is due, the waiting work runs now instead.
        subscriptionActive = SubscriptionManager.isPremium;

        if (shouldShowAd())
        {
            if (adCheckThread != null && adCheckThread.isAlive())
            {
                adCheckThread.interrupt();
            }
            adCheckThread = new Thread(new AdCheckRunnable(this, 1));
            adCheckThread.start();
        } else
        {
            adsHandled = true; // Mark ad handling as done
            runPendingCallbacks();
        }
    }

    @Override
    public final void onPermissionDenied()
    {
        // A denied permission returns the UI to the disconnected state.
        showDisconnectedState();
        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPermissionRequested()
    {
        // The resume after the permission request skips its refresh.
        skipResumeUpdate = true;
    }

    @Override
    public final void onAccountHold()
    {
        // Shows the warning and starts AccountHoldActivity with the sku, at most once per activity
        // instance.
        if (!accountHoldShown)
        {
            accountHoldWarningLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, AccountHoldActivity.class);
            startActivity(intent.putExtra("sku", SubscriptionManager.sku));
            accountHoldShown = true;
        }
    }

    @Override
    public final void onIdle()
    {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // resultCode -1 is RESULT_OK and 0 is RESULT_CANCELED. Request 1000 with OK returns a
        // chosen server in the remoteServer extra.
        if (requestCode == 1000 && resultCode == -1 && data != null)
        {
            try
            {
                RemoteServer remoteServer = (RemoteServer) data.getParcelableExtra("remoteServer");
                if (remoteServer != null)
                {
                    currentServer = remoteServer;
                    // Switching servers while running sets reconnectRequested, so the next
                    // onVpnStopped reconnects, and calls runWhenConnected on the manager.
                    if (getVpnManager().isRunning())
                    {
                        reconnectRequested = true;
                        getVpnManager().runWhenConnected();
                    }

                    if (!isDestroyed())
                    {
                        String bestLocationName = getString(R.string.best_location);
                        // The best-location label is used only when the server is best location
                        // and its name equals the localized best_location text.
                        if (currentServer.isBestLocation() && currentServer.getServerName().equals(bestLocationName))
                        {
                            serverNameTextView.setText(R.string.best_location);
                            Glide.with(this).load((Object) null).into(serverFlagImageView);
                        } else
                        {
                            serverNameTextView.setText(currentServer.getServerName());
                            Glide.with(this).load(currentServer.getFlagUrl()).into(serverFlagImageView);
                        }
                    }

                    // Logs the chosen server's name under Home_Screen_Location_choose.
                    Analytics.EventBuilder event = Analytics.newEventBuilder(this, "Home_Screen_Location_choose");
                    event.addParam(currentServer.getServerName(), "user_choice");
                    event.log();
                    return;
                }
            } catch (NullPointerException e)
            {
                // A NullPointerException while reading the result is logged and the result
                // dropped.
                e.printStackTrace();
                return;
            }
        } else
        {
            // Other request codes go to the superclass. Code 1232 is passed to the manager's
            // onPermissionResult.
            if (requestCode != 1232)
            {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            VpnConnectionManager appState = getVpnManager();
            appState.onPermissionResult(requestCode, resultCode);
            // On OK the pending action runs. On cancel, the USER_VPN_PERMISSION_CANCELLED state
            // and the nought_alwayson_warning text are logged, the warning is shown in a toast,
            // and the header and UI are reset.
            if (resultCode == -1)
            {
                Runnable pendingVPNRequestAction = pendingAction;
                if (pendingVPNRequestAction != null)
                {
                    pendingVPNRequestAction.run();
                }
            } else if (resultCode == 0)
            {
                String retryAction = "USER_VPN_PERMISSION_CANCELLED";
                VpnController.updateStateString(retryAction, "", R.string.state_user_vpn_permission_cancelled, ConnectionListener.LEVEL_NOTCONNECTED);
                VpnController.logError(R.string.nought_alwayson_warning);
                Toast.makeText(this, getResources().getString(R.string.nought_alwayson_warning), Toast.LENGTH_LONG).show();
                animateHeaderShow();
                showDisconnectedState();
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        // Back closes the drawer first, then pops the after-boost fragment, and only then leaves
        // the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            // Close the drawer if it's open
            drawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().findFragmentByTag("mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment") != null)
        {
            // Pop the back stack if the fragment is present
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.popBackStack();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_main);

        Class<App> appClass = App.class;
        Application application = getApplication();

        // Only under App. In a process other than the main one, on Pie and later, WebView needs
        // its own data directory, so the process name becomes the suffix.
        if (appClass.isInstance(application))
        {
            App app = (App) application;
            String processName = GlobalState.getProcessName(app);

            if (AppFlags.isAtLeastPie)
            {
                String packageName = "mobi.evnetor.gamingvpn";
                boolean isMainProcess = packageName.equals(processName);

                if (!isMainProcess)
                {
                    Log.w("Application", "Caught new process app calling, changing data directory.");
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            // AppStartAction waits in the remote config queue.
            Runnable pendingActionOnAppStartLoaded = new AppStartAction(this);
            addPendingAction(pendingActionOnAppStartLoaded);
        }

        PendingTasks.drain();

        // Scans the launchable installed apps into the games database in the background: new ones
        // are stored and marked as games from the category service, uninstalled ones dropped.
        new AppLoader(getApplicationContext()).execute();

        // With overlay and usage access granted, the game service watches for games to boost.
        if (ActivityCheck.check(this))
        {
            AppHelper.startServiceCompat(this, new Intent(this, GamingService.class), false);
        }

        // Removing and then adding keeps this activity in the manager's listeners only once.
        // onResume repeats the same guarded registration.
        if (!listenerRegistered)
        {
            ArrayList<VpnStateListener> listeners = getVpnManager().listeners;
            listeners.remove(this);
            listeners.add(this);
            listenerRegistered = true;
        }

        int sdkInt = Build.VERSION.SDK_INT;

        // On API 33 and later, without a stored notification_enable flag and with
        // POST_NOTIFICATIONS not granted (0 is PERMISSION_GRANTED), the permission is requested.
        // Otherwise, including on every older API, the flag is stored as true.
        if (sdkInt >= 33 && !SharedPrefsProvider.getInstance(this).prefs.getBoolean("notification_enable", false)
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0)
        {
            ActivityResultContracts.RequestPermission activitiesContract = new ActivityResultContracts.RequestPermission();
            registerForActivityResult(activitiesContract, new NotificationPermissionCallback(this)).launch("android.permission.POST_NOTIFICATIONS", null);
        } else
        {
            // Otherwise just mark notifications as enabled
            SharedPrefsProvider sharedPrefs1 = SharedPrefsProvider.getInstance(this);
            SharedPreferences sharedPref = sharedPrefs1.prefs;
            PrefsUtil.putBoolean(sharedPref, "notification_enable", true);
        }

        // currentServer must be set before updateViews, which dereferences it.
        currentServer = RemoteServer.getBestLocationServer(this);

        CustomizedTitleToolbar toolbar = (CustomizedTitleToolbar) findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar; AppCompat raises the error itself when the
        // window decor already supplies one.
        setSupportActionBar(toolbar);

        navigationView = findViewById(R.id.navigationView);
        drawerLayout = findViewById(R.id.drawer_layout);
        connectAnimation = findViewById(R.id.connect_animation);
        connectButton = findViewById(R.id.connect_button);
        disconnectButton = findViewById(R.id.disconnect_button);
        selectButton = findViewById(R.id.select_button);
        serverNameTextView = findViewById(R.id.serverNameTextView);
        serverFlagImageView = findViewById(R.id.serverFlagImageView);
        suggestionsTextView = findViewById(R.id.suggestions_textview);
        applySuggestionsButton = findViewById(R.id.apply_suggestions_button);
        accountHoldWarningLayout = findViewById(R.id.account_hold_warning_layout);
        headerLayout = findViewById(R.id.headerLayout);
        header = findViewById(R.id.header);
        connectionStatusTextView = findViewById(R.id.connectionStatusTextView);
        premiumButton = findViewById(R.id.premiumButton);
        connectionContainer = findViewById(R.id.connectionContainer);

        // Both runnables are posted to the views' queues, so they run after onCreate returns.
        headerLayout.post(new HeaderLayoutRunnable(this, 0));
        connectionContainer.post(new ConnectionContainerRunnable(this, 3));

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.main_open_drawer, R.string.main_close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        DrawerStateListener drawerStateListener = new DrawerStateListener();
        drawerLayout.addDrawerListener(drawerStateListener);

        // The toggle shows the app's own menu icon instead of the animated indicator, and its
        // clicks go to ToolbarNavigationClickListener.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_icon);
        drawerToggle.setToolbarNavigationClickListener(new ToolbarNavigationClickListener(this));
        drawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        applySuggestionsButton.setOnClickListener(new ApplySuggestionsClickListener(this));
        selectButton.setOnClickListener(new SelectServerClickListener(this));
        connectButton.setOnClickListener(new ConnectClickListener(this, 0));
        connectAnimation.setOnClickListener(new ConnectAnimationClickListener(this));
        disconnectButton.setOnClickListener(new DisconnectClickListener(this));
        accountHoldWarningLayout.setOnClickListener(new AccountHoldClickListener(this));
        premiumButton.setOnClickListener(new PremiumButtonClickListener(this, 0));

        // A very large translationZ keeps the header drawn above its siblings during the
        // animations.
        headerLayout.setTranslationZ(99999);

        Menu menu = navigationView.getMenu();
        MenuItem darkModeMenuItem = menu.findItem(R.id.dark_mode_menu_item);
        View actionView = darkModeMenuItem.getActionView();
        SwitchMaterial darkModeSwitch = (SwitchMaterial) actionView;

        SharedPrefsProvider sharedPrefs = SharedPrefsProvider.getInstance(this);
        SharedPreferences sharedPref = sharedPrefs.prefs;
        boolean isDarkMode = sharedPref.getBoolean("dark_mode_enable", false);

        // The switch is checked before its listener is attached, so restoring the saved mode does
        // not fire DarkModeSwitchListener.
        darkModeSwitch.setChecked(isDarkMode);
        darkModeSwitch.setOnCheckedChangeListener(new DarkModeSwitchListener(this));

        // Fetches the current RevenueCat customer info, with SubscriptionManager.INSTANCE as the
        // callback.
        Purchases.Companion.getSharedInstance().getCustomerInfo(CacheFetchPolicy.FETCH_CURRENT, SubscriptionManager.INSTANCE);

        updateViews();
        // handleIntent runs after updateViews, so the disconnecting UI it shows is not
        // overwritten.
        handleIntent(getIntent());

        StartupCoroutine suspendFunction = new StartupCoroutine(this, null);
        GlobalState.launch(suspendFunction);

        SubscriptionState state = SubscriptionManager.state;
        SubscriptionState gracePeriodState = SubscriptionState.GRACE_PERIOD;
        // A grace period already known at startup shows its dialog at once.
        if (state == gracePeriodState && !purchaseDialogShown)
        {
            onGracePeriod();
        }

        Activity activity = this;
        // The consent update is requested only once, guarded by consentRequested.
        // consentInformation must already be set, or an uninitialized-property exception is
        // thrown.
        if (ConsentUtils.isConsentRequired(activity) && !consentRequested)
        {
            consentRequested = true;

            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

            ConsentInformation consentInformation = this.consentInformation;
            if (consentInformation == null)
            {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
                throw null;
            }
            consentInformation.requestConsentInfoUpdate(activity, params, new ConsentUpdateSuccessListener(this), new ConsentUpdateFailureListener());
        }

        // Free users who have not agreed see a non-cancelable privacy note, but only when no
        // consent form is required.
        if (!SubscriptionManager.isPremium && !SharedPrefsProvider.getInstance(this).prefs.getBoolean("privacy_note_agreed", false) && !ConsentUtils.isConsentRequired(this))
        {
            DialogFragment privacyNoteDialog = new PrivacyNoteDialog();
            privacyNoteDialog.setCancelable(false);

            privacyNoteDialog.show(getSupportFragmentManager(), "sx4");
        }
    }

    @Override
    public final void onDestroy()
    {
        // Does the same as releaseResources before unregistering from the manager.
        RunnableQueue actionQueue = pendingActions;
        actionQueue.runnables.clear();

        App app = (App) getApp();
        RemoteConfigManager remoteConfig = app.remoteConfig;
        remoteConfig.removeListener(actionQueue);

        // A connect still pending for a free user calls runWhenConnected before the activity goes
        // away.
        if (pendingVpnConnect)
        {
            getVpnManager().runWhenConnected();
        }

        if (listenerRegistered)
        {
            getVpnManager().removeListener(this);
            listenerRegistered = false;
        }

        // A null token removes every callback and message on uiHandler.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Intents delivered to the running activity go through the same handler as the launch
        // intent.
        handleIntent(intent);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        Log.e("TestDeneme", "onPause:  ---- 1");
        // While connecting and not heading to another screen, leaving this one with finishOnPause
        // armed and no after-boost dialog calls runWhenConnected and finishes the activity.
        if (connectionInProgress && !skipPauseFinish)
        {
            Fragment dialog = afterBoostDialog;
            if ((dialog == null || !dialog.isAdded()) && finishOnPause && !isNavigating)
            {
                getVpnManager().runWhenConnected();
                finish();
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        updatePremiumViews();

        // Back in front, the navigation and interstitial flags no longer apply.
        skipPauseFinish = false;
        interstitialOpen = false;

        boolean isFreePremium = SubscriptionManager.isPremium;

        // A premium or unlocked user no longer needs the privacy note, so any note on screen is
        // dismissed and failures are ignored.
        if (isFreePremium || SharedPrefsProvider.getInstance(this).isPremiumUnlocked())
        {
            DialogFragment dialog = (PrivacyNoteDialog) GlobalState.findInstance(PrivacyNoteDialog.class, getSupportFragmentManager().getFragments());

            if (dialog != null)
            {
                try
                {
                    dialog.dismiss();
                } catch (Exception ignored)
                {
                }
            }
        }

        if (!listenerRegistered)
        {
            ArrayList<VpnStateListener> listeners = getVpnManager().listeners;
            listeners.remove(this);
            listeners.add(this);
            listenerRegistered = true;
        }

        // The refresh is skipped once after a permission request.
        if (!skipResumeUpdate)
        {
            updateViews();
            App app = (App) getApplication();
            RemoteConfigManager remoteConfig = app.remoteConfig;
            int testValue;

            Long value;
            // The DebugPanel remote-config switch picks the key free_premium_activated_test over
            // free_premium_activated.
            if (DebugPanel.isRemoteConfigOn())
            {
                testValue = 1;
            } else
            {
                testValue = 0;
            }

            String fpType = testValue != 0 ? "free_premium_activated_test" : "free_premium_activated";

            value = remoteConfig.getLong(fpType);
            PendingResumeAction callback = this.resumeCallback;

            if (callback != null)
            {
                callback.run();
                this.resumeCallback = null;
            }

            HashMap userProps = new HashMap<>();
            // The value is stored as a string, so a missing Long becomes the text null.
            userProps.put("free_premium_activated", String.valueOf(value));

            Runnable task = new MrecConfigTask(0, (App) getApplication(), userProps);

            // MrecConfigTask runs at once when PendingTasks is ready; otherwise it is queued under
            // the queue's lock.
            if (PendingTasks.ready.get())
            {
                task.run();
            } else
            {
                TaskQueue queue = PendingTasks.queue;
                synchronized (queue)
                {
                    queue.offer(task);
                }
            }

            Analytics.newEventBuilder(this, "Home_view").log();
        } else
        {
            skipResumeUpdate = false;
        }
    }

    @Override
    public final void onConnected()
    {
        // Reset retry state
        lastAttemptFailed = false;
        failedAttempts = 0;

        // Persist the selected and fallback servers
        getVpnManager().saveServer(currentServer, fallbackServer);

        ConnectedStateRunnable serverState = new ConnectedStateRunnable(this, 1);

        // Clearing pendingAction drops a finish action left from an earlier stop. For free users
        // before ads are handled, the connected work waits in pendingCallbacks until
        // runPendingCallbacks; otherwise it runs now.
        pendingAction = null;
        AfterAdAction action = new AfterAdAction(0, this, serverState);

        if (!subscriptionActive && !adsHandled && !SubscriptionManager.isPremium)
        {
            pendingCallbacks.add(action);
        } else
        {
            action.run();
        }
    }
}

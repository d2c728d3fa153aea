/*
 * Loads the server list from the API on a background thread, measures each server's ping through
 * PingTask, and hands results to LiveData observers, queued callbacks and listeners. A fetch runs
 * fetchServersFromEndpoint off the main thread, then handleFetchResult on the main thread stores
 * the list, marks the holder initialized and calls every queued callback, and those callbacks move
 * the pinging back off the main thread. pingServers lets only one ping run own the PingThread at a
 * time; other callers register in pendingPingCallbacks and block until finishPingRun hands them
 * the same result. getFilteredServers and pickServerByBalancer turn the pinged list into a best
 * server, the latter by asking a balancer service and falling back to the lowest ping.
 */
package app.serverselect;

import network.ApiCall;
import network.ApiResponse;

import app.debugpanel.DebugPanel;

import app.subscription.PurchaseManager;

import util.CommonUtils;
import app.recycler.util.Callback;
import app.recycler.util.CallbackHelper;
import app.recycler.util.KeyValuePair;
import app.recycler.util.ValueHolder;

import api.ApiClient;
import unnamed.ServerListApi;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.syvano.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.data.model.balancer.ServerAddress;
import mobi.evnetor.gamingvpn.data.model.balancer.ServerPing;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.utils.ConnectivityUtils;
import unnamed.LoadingState;

/**
 * Process-wide holder that loads the server list once, pings it, and publishes results through the
 * two LiveData fields. Requests that arrive before the first load finishes are queued in
 * pendingCallbacks and answered on the main thread when the fetch ends.
 */
public class ServerFetcher implements Callback
{
    /**
     * Receives the server picked by requestBestServer, or null when no server passes
     * getFilteredServers.
     */
    public interface ServerCallback
    {
        void accept(RemoteServer server);
    }
    
    private static final String TAG = "y";
    
    private static final List<String> EMPTY_STRINGS = Arrays.asList();
    
    /**
     * Created by the first getInstance call; later calls return it and ignore their Application
     * argument.
     */
    private static ServerFetcher instance;
    
    /**
     * Listeners waiting for fetchBestLocation; insertion order is kept, a listener added twice is
     * held once, and the set is emptied after each dispatch.
     */
    private final Set<ServerListener> pendingListeners;
    private final MutableLiveData<List<RemoteServer>> serversLiveData;
    private final MutableLiveData<LoadingState> loadingStateLiveData;
    /**
     * Callbacks waiting for the current fetch, guarded by synchronizing on the list itself; each
     * of the two callbacks is removed before being added, so it appears at most once.
     */
    private final List<Callback<ApiResponse<List<RemoteServer>>>> pendingCallbacks;
    /**
     * Callers blocked in pingServers while another run is active; registration and draining both
     * synchronize on this list, and pinging is cleared in the same locked block, so a waiter is
     * either drained or sees pinging false and retries.
     */
    private final List<Callback<List<RemoteServer>>> pendingPingCallbacks;
    /**
     * Guards only the servers field.
     */
    private final Object lock;
    /**
     * Set by reset and read by PingTask to cancel a run; startFetching clears it so a new fetch's
     * ping run is not cancelled by an earlier reset.
     */
    private final AtomicBoolean cacheCleared;
    /**
     * PingTask pings nothing while this is false; pingAllServers sets it and reset clears it.
     */
    private final AtomicBoolean pingActive;
    private final AtomicBoolean serversLoaded;
    /**
     * True once a successful fetch has stored the list; until then requests queue a callback and
     * start a fetch.
     */
    private final AtomicBoolean initialized;
    /**
     * Keeps at most one fetch running; cleared when the fetch result or error is handled, or by
     * reset.
     */
    private final AtomicBoolean fetching;
    /**
     * True while one ping run owns the PingThread; cleared only in finishPingRun and reset.
     */
    private final AtomicBoolean pinging;
    /**
     * Keeps waitForConnection polling; reset clears it to end the wait.
     */
    private final AtomicBoolean waitingForConnection;
    private final Application application;
    private final Callback<ApiResponse<List<RemoteServer>>> bestLocationCallback;
    private final Callback<ApiResponse<List<RemoteServer>>> remoteFetchCallback;
    private PingThread pingThread;
    private List<RemoteServer> servers;
    private LoadingState loadingState;
    
    private ServerFetcher(final Application app) {
        this.cacheCleared = new AtomicBoolean(false);
        this.pingActive = new AtomicBoolean(false);
        this.serversLoaded = new AtomicBoolean(false);
        this.initialized = new AtomicBoolean(false);
        this.fetching = new AtomicBoolean(false);
        this.pinging = new AtomicBoolean(false);
        this.waitingForConnection = new AtomicBoolean(false);
        this.pendingListeners = new LinkedHashSet<ServerListener>();
        this.serversLiveData = new MutableLiveData<List<RemoteServer>>();
        this.loadingStateLiveData = new MutableLiveData<LoadingState>();
        this.pendingCallbacks = new ArrayList<Callback<ApiResponse<List<RemoteServer>>>>();
        this.pendingPingCallbacks = new ArrayList<Callback<List<RemoteServer>>>();
        this.lock = new Object();
        this.loadingState = LoadingState.STARTING;
        this.remoteFetchCallback = new Callback<ApiResponse<List<RemoteServer>>>() {
            @Override
            public void onResult(@Nullable final ApiResponse<List<RemoteServer>> result) {
                // A failed or missing response only moves the state to ERROR; a successful one
                // with no body does nothing.
                if (result == null || !result.isSuccessful()) {
                    ServerFetcher.this.setLoadingState(LoadingState.ERROR);
                    return;
                }
                if (result.body() != null) {
                    final List<RemoteServer> resultList = result.body();
                    // onResult is reached on the main thread from handleFetchResult, and
                    // pingServers blocks until the ping run ends, so that work is moved to a
                    // background thread.
                    runInBackground(() -> applyResult(resultList));
                }
            }
            
            @Override
            public void onError(final String s, final Exception e) {
                CallbackHelper.notifyError(this, s, e);
            }

            private void applyResult(List<RemoteServer> resultList) {
                // A null result means the run was interrupted or reset, so the loading state and
                // LiveData are left untouched.
                if (pingServers(resultList, true) != null)
                {
                    ServerFetcher.this.serversLoaded.set(true);
                    ServerFetcher.this.setLoadingState(LoadingState.DONE);
                    ServerFetcher.this.serversLiveData.postValue(resultList);
                }
            }
        };
        this.bestLocationCallback = new Callback<ApiResponse<List<RemoteServer>>>() {
            @Override
            public void onResult(@Nullable final ApiResponse<List<RemoteServer>> result) {
                // Listeners are answered even on failure, with whatever getFilteredServers yields
                // from the stored list, which is empty when none is stored.
                if (result == null || !result.isSuccessful() || result.body() == null) {
                    ServerFetcher.this.setLoadingState(LoadingState.ERROR);
                    ServerFetcher.this.dispatchBestLocation();
                    return;
                }

                final List<RemoteServer> resultList = result.body();
                // Storing the list before pinging lets getFilteredServers see it at once;
                // pingServers later replaces it with the trimmed list.
                ServerFetcher.this.setServers(resultList);
                runInBackground(() -> applyResult(resultList));
            }
            
            @Override
            public void onError(@NonNull final String s, @Nullable final Exception e) {
                ServerFetcher.this.setLoadingState(LoadingState.ERROR);
                ServerFetcher.this.dispatchBestLocation();
            }

            private void applyResult(List<RemoteServer> resultList) {
                // pingAll false limits pinging to free servers unless the user is entitled;
                // listeners are answered here only when the run was not interrupted.
                if (pingServers(resultList, false) != null)
                {
                    ServerFetcher.this.serversLoaded.set(true);
                    ServerFetcher.this.setLoadingState(LoadingState.DONE);
                    ServerFetcher.this.serversLiveData.postValue(resultList);
                    ServerFetcher.this.dispatchBestLocation();
                }
            }
        };
        this.application = app;
        this.setLoadingState(LoadingState.STARTING);
    }
    
    public static ServerFetcher getInstance(final Application application) {
        if (ServerFetcher.instance == null) {
            ServerFetcher.instance = new ServerFetcher(application);
        }
        return ServerFetcher.instance;
    }
    
    /**
     * Returns the servers left after a ping run, or null if that run was interrupted or reset;
     * only the caller that finds pinging false runs pingAllServers, the others wait for its
     * result.
     */
    private List<RemoteServer> pingServers(final List<RemoteServer> servers, final boolean pingAll) {
        if (!this.pinging.get()) {
            final KeyValuePair<Boolean, List<RemoteServer>> interruptAndServers = this.pingAllServers(servers, pingAll);
            if (interruptAndServers.getKey()) {
                return null;
            }
            else {
                // A false key with a null value means another thread set pinging between the check
                // above and pingAllServers, so the call repeats and this time waits in the branch
                // below.
                final List<RemoteServer> pingedServers = interruptAndServers.getValue();
                this.setServers(pingedServers);
                if (pingedServers != null) {
                    return pingedServers;
                }
                return this.pingServers(servers, pingAll);
            }
        }
        else {
            // Another ping run is active: wait for its result.
            final ValueHolder<List<RemoteServer>> result = new ValueHolder<List<RemoteServer>>();
            final AtomicBoolean done = new AtomicBoolean(false);
            final Object lock = new Object();
            final Callback<List<RemoteServer>> waiter = new Callback<List<RemoteServer>>() {
                @Override
                public void onResult(final List<RemoteServer> serversResult) {
                    synchronized (lock) {
                        result.setValue(serversResult);
                        done.set(true);
                        lock.notifyAll();
                    }
                }
                
                @Override
                public void onError(@NonNull final String s, @Nullable final Exception ex) {
                    synchronized (lock) {
                        // On error the waiter gets back the list it was given, unpinged.
                        result.setValue(servers);
                        done.set(true);
                        lock.notifyAll();
                    }
                }
            };
            final boolean registered;
            // pinging is re-read under the lock that finishPingRun holds while draining waiters,
            // so a run ending right now is not missed; if it has ended, the call starts over.
            synchronized (this.pendingPingCallbacks) {
                registered = this.pinging.get();
                if (registered) {
                    this.pendingPingCallbacks.add(waiter);
                }
            }
            if (!registered) {
                return this.pingServers(servers, pingAll);
            }
            synchronized (lock) {
                // The callback may already have run before this block, so the flag is checked
                // first to avoid waiting for a notify that has already happened.
                if (!done.get()) {
                    try {
                        lock.wait();
                    }
                    catch (InterruptedException ex2) {
                        // Interrupted: return whatever result is available.
                    }
                }
            }
            return result.getValue();
        }
    }
    
    private List<RemoteServer> getServers() {
        synchronized (this.lock) {
            return this.servers;
        }
    }
    
    /**
     * compareAndSet lets a single caller start the fetch; later callers only have their callback
     * queued. The fetch runs off the main thread because it waits for a connection and blocks on
     * the network.
     */
    private void startFetching() {
        if (!this.fetching.compareAndSet(false, true)) {
            return;
        }
        this.cacheCleared.set(false);
        this.initialized.set(false);
        CommonUtils.runOffMainThread(() -> fetchServersFromEndpoint());
    }
    
    private void dispatchBestLocation() {
        // The list is built on the calling thread and listeners are called on the main thread.
        final List<RemoteServer> servers = this.getFilteredServers();
        CommonUtils.runOnMainThread(() -> notifyLocationListeners(servers));
    }
    
    private void setLoadingState(final LoadingState state) {
        // Other states are posted only when they change; CHECKING_SERVER_SPEEDS is posted each
        // time so every progress report reaches observers. postValue may merge posts made before
        // the main thread runs, leaving observers only the last one.
        if (state == LoadingState.CHECKING_SERVER_SPEEDS || this.loadingState != state) {
            new StringBuilder().append("dispatchLoadingStateChanged: Changing loading state: ").append(state);
            new Throwable();
            this.loadingState = state;
            this.loadingStateLiveData.postValue(state);
        }
    }
    
    /**
     * Returns a sorted copy: servers with negative ping, isBestLocation true or isValid false are
     * dropped, then paid servers when the user is not entitled, and the rest are ordered by
     * ascending ping, e.g. pings 40, -1 and 12 give 12 then 40.
     */
    private List<RemoteServer> getFilteredServers() {
        final List<RemoteServer> servers = this.getServers();
        if (servers == null) {
            return Collections.emptyList();
        }
        
        final List<RemoteServer> result = new ArrayList<RemoteServer>(servers);

        CommonUtils.removeIfSafe(result, ServerFetcher::isExcluded);
        if (!PurchaseManager.INSTANCE.getEntitled()) {
            CommonUtils.removeIfSafe(result, ServerFetcher::isPaid);
        }
        Collections.sort(result, ServerFetcher::comparePing);
        return result;
    }
    
    /**
     * The interrupt and cacheCleared both stop a running PingTask at its next check. Threads
     * waiting on a ping run get a null result; other queued callbacks and listeners are dropped
     * without being called.
     */
    public void reset() {
        if (this.pingThread != null) {
            new StringBuilder().append("Interrupting thread with tid: ").append(android.os.Process.myPid() + this.pingThread.getId() - 1L);
            this.pingThread.interrupt();
        }
        this.initialized.set(false);
        this.cacheCleared.set(true);
        this.pingActive.set(false);
        this.waitingForConnection.set(false);
        // LiveData.setValue must run on the main thread, so reset has to be called there.
        this.serversLiveData.setValue(null);
        // Releases threads waiting in pingServers with null and clears pinging.
        this.finishPingRun(null);
        this.pendingCallbacks.clear();
        this.pendingListeners.clear();
        this.serversLoaded.set(false);
        this.pinging.set(false);
        // Clearing fetching lets the next request start a new fetch; cacheCleared, set above,
        // stays set until that fetch starts.
        this.fetching.set(false);
        this.setServers(null);
        this.setLoadingState(LoadingState.STARTING);
    }
    
    /**
     * Before the first successful fetch, queues remoteFetchCallback and starts a fetch;
     * afterwards, re-pings the stored list in the background and posts it, and posts nothing if no
     * list is stored.
     */
    public void fetchRemoteServers() {
        final String tag = ServerFetcher.TAG;
        if (!this.initialized.get()) {
            Log.w(tag, "fetchRemoteServers: Called when not initialized.");
            synchronized (this.pendingCallbacks) {
                // Removing first keeps one copy of the callback and moves it to the end of the
                // queue.
                this.pendingCallbacks.remove(this.remoteFetchCallback);
                this.pendingCallbacks.add(this.remoteFetchCallback);
            }
            this.startFetching();
        }
        else {
            final List<RemoteServer> servers = this.getServers();
            if (servers != null) {
                runInBackground(() -> publishPingedServers(servers));
            }
        }
    }

    private void publishPingedServers(List<RemoteServer> servers) {

        final List<RemoteServer> pingedServers = pingServers(servers, true);
        if (pingedServers != null) {
            this.serversLiveData.postValue(pingedServers);
        }
    }

    private void pingAndDispatchBest(List<RemoteServer> servers) {
        pingServers(servers, false);
        dispatchBestLocation();
    }
    
    /**
     * The listener is queued in every case and is answered by the next dispatchBestLocation.
     */
    public void fetchBestLocation(final ServerListener listener) {
        if (listener != null) {
            this.pendingListeners.add(listener);
        }
        final String tag = ServerFetcher.TAG;
        if (!this.initialized.get()) {
            Log.w(tag, "fetchServersAndFindBestLocation: Called when not initialized.");
            synchronized (this.pendingCallbacks) {
                this.pendingCallbacks.remove(this.bestLocationCallback);
                this.pendingCallbacks.add(this.bestLocationCallback);
            }
            this.startFetching();
        }
        else {
            final List<RemoteServer> servers = this.getServers();
            if (servers != null) {
                runInBackground(() -> pingAndDispatchBest(servers));
            }
            else {
                // With no stored list, queued listeners are answered at once with an empty list.
                Log.w(tag, "fetchServersAndFindBestLocation: Dispatching null as best location, no value found.");
                this.dispatchBestLocation();
            }
        }
    }
    
    public MutableLiveData<List<RemoteServer>> getServersLiveData() {
        return this.serversLiveData;
    }
    
    public MutableLiveData<LoadingState> getLoadingStateLiveData() {
        return this.loadingStateLiveData;
    }
    
    public boolean isFetching() {
        return this.fetching.get();
    }

    public boolean isPinging() {
        return this.pinging.get();
    }

    private static boolean isExcluded(RemoteServer remoteServer) {
        return remoteServer.getPingValue() < 0.0f || remoteServer.isBestLocation() || !remoteServer.isValid();
    }

    private static boolean isPaid(RemoteServer remoteServer) {
        return !remoteServer.isFree();
    }

    private static int comparePing(RemoteServer left, RemoteServer right) {
        return Float.compare(left.getPingValue(), right.getPingValue());
    }

    @Override
    public void onError(String s, Exception e) {
        CallbackHelper.notifyError(this, s, e);
    }

    @Override
    public void onResult(Object result) {
        CallbackHelper.notifyResult(this, result);
    }

    private static void runInBackground(Runnable runnable) {
        CommonUtils.runOffMainThread(runnable);
    }

    private void reportProgress(int progress) {
        this.setLoadingState(LoadingState.CHECKING_SERVER_SPEEDS.setProgress(progress));
    }

    /**
     * Returns at once when connected; otherwise posts WAITING_FOR_CONNECTION and polls once per
     * second until connected or reset clears the flag. It blocks, and is called only from
     * fetchServersFromEndpoint.
     */
    private void waitForConnection()
    {
        if (ConnectivityUtils.isConnected()) {
            return;
        }

        this.setLoadingState(LoadingState.WAITING_FOR_CONNECTION);
        this.waitingForConnection.set(true);

        while (this.waitingForConnection.get()) {
            if (ConnectivityUtils.isConnected())
                return;

            CommonUtils.sleepOffMain(1000L);
        }
    }

    /**
     * Starts one ping run on a new PingThread and blocks until PingTask signals waitLock. The key
     * is true when the run was cancelled; false with a list means success; false with null means
     * another run already held pinging.
     */
    private KeyValuePair<Boolean, List<RemoteServer>> pingAllServers(List<RemoteServer> servers, final boolean pingAll) {
        if (!this.pinging.compareAndSet(false, true)) {
            Log.w(ServerFetcher.TAG, "setPingValues: Pinging in progress...");

            return KeyValuePair.of(Boolean.FALSE, null);
        }
        else if (this.cacheCleared.get()) {
            // A reset since the fetch started cancels the run before any thread starts;
            // finishPingRun releases waiters and clears the pinging flag taken above.
            Log.w(ServerFetcher.TAG, "setPingValues: Cached was already cleared, canceling task.");

            this.finishPingRun(null);
            return KeyValuePair.of(Boolean.TRUE, null);
        }
        else {
            // Synchronized because the PingTask thread adds to it while this thread later reads
            // it.
            final List<RemoteServer> pingedServers = Collections.synchronizedList(new ArrayList<RemoteServer>(0));
            final Set<String> pingedIpAddress = new HashSet<String>();
            this.reportProgress(0);

            final boolean entitled = PurchaseManager.INSTANCE.getEntitled();
            this.pingActive.set(true);
            final Object waitLock = new Object();
            AtomicBoolean interrupt = new AtomicBoolean(false);
            AtomicBoolean finished = new AtomicBoolean(false);
            AtomicBoolean pingSuccessful = new AtomicBoolean(false);

            final PingWorker pingTask = new PingTask(this, servers, interrupt, pingAll, entitled, pingedIpAddress, pingSuccessful,
                    pingedServers, waitLock, finished);
            this.pingThread = new PingThread(pingTask);
            pingTask.setThread(this.pingThread);
            this.pingThread.start();
            synchronized (waitLock) {
                // finished is checked under the lock because a fast task may already have
                // notified; if this thread is interrupted, interrupt is set so the task stops at
                // its next check, and this thread goes on without further waiting.
                if (!finished.get()) {
                    try {
                        waitLock.wait();
                    }
                    catch (InterruptedException ex2) {
                        interrupt.set(true);
                    }
                }
            }
            final boolean interrupted = interrupt.get();
            // Removes failed servers from the passed list in place, so the caller's own list
            // object is trimmed, e.g. 10 servers with 2 failures leave 8.
            servers.removeAll(pingedServers);
            // Waiters blocked in pingServers are handed the same trimmed list, or null when the
            // run was interrupted.
            this.finishPingRun(interrupted ? null : servers);
            if (!interrupted) {
                return KeyValuePair.of(Boolean.FALSE, servers);
            }
            return KeyValuePair.of(Boolean.TRUE, null);
        }
    }

    private void setServers(List<RemoteServer> servers) {
        synchronized (this.lock) {
            this.servers = servers;
        }
    }

    /**
     * Drains and clears waiters and clears pinging in one locked block, the counterpart to the
     * registration check in pingServers.
     */
    private void finishPingRun(final List<RemoteServer> result) {
        synchronized (this.pendingPingCallbacks) {
            CommonUtils.forEachSafe(this.pendingPingCallbacks, listCallback -> notifyResultList(result, listCallback));
            this.pendingPingCallbacks.clear();
            this.pinging.set(false);
        }
    }

    /**
     * Sends each filtered server's IP and ping to the balancer service with a blocking call, then
     * delivers the server whose IP matches the reply. The fallback, used on a non-successful
     * reply, no match or any exception such as one from a missing body, is the first filtered
     * server, which has the lowest ping, or null when the list is empty.
     */
    private void pickServerByBalancer(ServerCallback callback) {
        final List<RemoteServer> filteredServers = this.getFilteredServers();
        try {
            final List<RemoteServer> remoteServers = new ArrayList<>(filteredServers);
            final List<ServerPing> pingServers = new ArrayList<>();
            for (RemoteServer remoteServer : filteredServers) {
                pingServers.add(new ServerPing(remoteServer.getIpAddress(), remoteServer.getPingValue()));
            }
            final ApiResponse<ServerAddress> asServerAddress = ApiClient.getBalancerService().findBestServer(pingServers).execute();
            if (asServerAddress.isSuccessful()) {
                final ServerAddress serverAddress = asServerAddress.body();
                final String bestIp = serverAddress.getIp();
                for (RemoteServer server : remoteServers) {
                    if (server.getIpAddress().equals(bestIp)) {
                        CommonUtils.runOnMainThread(() -> deliverServer(callback, server));
                        Log.w(ServerFetcher.TAG, "The new connection mechanism has been activated.");
                        return;
                    }
                }
                // No filtered server matches the reply, so the fastest one is used instead.
                CommonUtils.runOnMainThread(() -> deliverFirstServer(callback, filteredServers));
            }
            else {
                CommonUtils.runOnMainThread(() -> deliverFirstServer(callback, filteredServers));
                ErrorReporter.report(new RuntimeException("Since no response could be received from the endpoint using the new connection mechanism, the old mechanism was activated. Server response: " + asServerAddress.errorBody().string()));
            }
        }
        catch (Exception e) {
            CommonUtils.runOnMainThread(() -> deliverFirstServerRetry(callback, filteredServers));
            ErrorReporter.report(new RuntimeException("Since no response could be received from the endpoint using the new connection mechanism, the old mechanism was activated. Exception: " + e.getMessage()));
        }
    }
    
    public void requestBestServer(final ServerCallback callback) {
        // The balancer call blocks, so it is made off the main thread; the chosen server is
        // delivered through runOnMainThread.
        CommonUtils.runOffMainThread(() -> pickServerByBalancer(callback));
    }

    private static void notifyListener(List list, ServerListener serverListener) {
        serverListener.onServersReady(list);
    }

    /**
     * Runs on the main thread; every queued listener gets the same list, then the queue is
     * emptied.
     */
    private void notifyLocationListeners(List list) {
        CommonUtils.forEachSafe(this.pendingListeners, serverListener -> notifyListener(list, serverListener));
        this.pendingListeners.clear();
    }

    private static void notifyError(Throwable throwable, Callback callback) {
        // Passes an empty string when the throwable has no message and wraps a throwable that is
        // not an Exception in a RuntimeException.
        callback.onError(throwable.getMessage() != null ? throwable.getMessage() : "", throwable instanceof Exception ? (Exception)throwable : new RuntimeException(throwable));
    }

    private static void notifyResultList(List list, Callback callback) {
        callback.onResult(list);
    }

    private static void deliverServer(ServerCallback serverCallback, RemoteServer remoteServer) {
        serverCallback.accept(remoteServer);
    }

    private static void deliverFirstServer(ServerCallback serverCallback, List list) {
        serverCallback.accept(!list.isEmpty() ? (RemoteServer) list.get(0) : null);
    }

    private static void deliverFirstServerRetry(ServerCallback serverCallback, List list) {
        serverCallback.accept(!list.isEmpty() ? (RemoteServer) list.get(0) : null);
    }

    private static void notifyResult(ApiResponse response, Callback callback) {
        callback.onResult(response);
    }

    /**
     * Runs on the main thread. Only a successful response stores the list and sets initialized,
     * but every queued callback receives the response, failures included, and the queue is then
     * emptied.
     */
    private void handleFetchResult(ApiResponse response) {
        if (response.isSuccessful()) {
            this.setServers((List)response.body());
            this.initialized.set(true);
        }
        this.fetching.set(false);
        Object object = this.pendingCallbacks;
        synchronized (object) {
            CommonUtils.forEachSafe(this.pendingCallbacks, callback -> notifyResult(response, callback));
            this.pendingCallbacks.clear();
            return;
        }
    }

    private void postFetchResult(ApiResponse response) {
        CommonUtils.runOnMainThread(() -> handleFetchResult(response));
    }

    /**
     * Each queued callback gets onError with the throwable; bestLocationCallback then answers its
     * listeners with the filtered stored list.
     */
    private void handleFetchError(Throwable throwable) {
        this.fetching.set(false);
        Object object = this.pendingCallbacks;
        synchronized (object) {
            CommonUtils.forEachSafe(this.pendingCallbacks, callback -> notifyError(throwable, callback));
            this.pendingCallbacks.clear();
            return;
        }
    }

    private void postFetchError(Throwable throwable) {
        CommonUtils.runOnMainThread(() -> handleFetchError(throwable));
    }

    /**
     * Blocks first on connectivity and then on the HTTP call, so it must run off the main thread;
     * the debug flag picks the alternate list endpoint. Any Throwable from execute goes to the
     * error path, and both outcomes are handled on the main thread.
     */
    private void fetchServersFromEndpoint() {
        this.waitForConnection();
        this.setLoadingState(LoadingState.FETCHING_SERVERS);
        final ServerListApi serverService = ApiClient.getServerService(this.application);
        final ApiCall<List<RemoteServer>> asHttpResponse = DebugPanel.readFlag("use_debug_endpoint") ? serverService.getServerListAlt() : serverService.getServerList();
        Throwable exception = null;
        ApiResponse<List<RemoteServer>> asServerList;
        try {
            asServerList = asHttpResponse.execute();
        }
        catch (Throwable ex) {
            asServerList = null;
            exception = ex;
        }
        
        final CommonUtils.Consumer<ApiResponse<List<RemoteServer>>> result = (response) -> this.postFetchResult(response);
        final CommonUtils.Consumer<Throwable> fail = (throwable) -> this.postFetchError(throwable);
        if (asServerList != null) {
            result.accept(asServerList);
        } else {
            fail.accept(exception);
        }
    }

    /**
     * Package-level accessors let PingTask read the shared flags, report progress and log under
     * this class's tag.
     */
    static AtomicBoolean getCacheClearedFlag(final ServerFetcher fetcher) {
        return fetcher.cacheCleared;
    }

    static AtomicBoolean getPingActiveFlag(final ServerFetcher fetcher) {
        return fetcher.pingActive;
    }

    static void reportProgressOf(final ServerFetcher fetcher, final int progress) {
        fetcher.reportProgress(progress);
    }

    static String getTag() {
        return ServerFetcher.TAG;
    }
}

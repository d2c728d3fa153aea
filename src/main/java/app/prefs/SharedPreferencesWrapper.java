/*
 * Wraps a SharedPreferences instance so that reads come from an in-memory copy of its entries,
 * guarded by a per-wrapper lock, and keeps that copy in step with other processes. Static
 * registries map each raw instance to its wrapper and its name. Per-name key counters in
 * pendingUpdates decide whether a disk value may overwrite the cached one. takePendingBundle turns
 * those counters into a Bundle, and applyBundle feeds an incoming Bundle back in as a reload. A
 * reload runs on the shared executor, reopens the file under the in-process and file locks, merges
 * disk values into the cache by the counters, and reports each changed, added or removed key to
 * the registered consumers. init must run before lock files can be created, because ensureLockFile
 * keeps rescheduling itself while the locks directory is unset.
 */
package app.prefs;

import android.preference.PreferenceManager;
import app.recycler.util.BgnUtils;
import app.recycler.util.KeyValuePair;
import app.recycler.util.Logger;
import app.recycler.util.NamedThreadFactory;
import app.recycler.util.ThrowingCallable;
import app.recycler.util.TrackingExecutor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SharedPreferencesWrapper implements SharedPreferences {
    /**
     * Reverse registry from a raw instance to its prefs name; applyBundle finds a wrapper by name
     * through it.
     */
    private static final Map<SharedPreferences, String> prefsNames = Collections.synchronizedMap(new HashMap());
    /**
     * Maps a raw instance to its wrapper, so wrap returns the existing wrapper for an instance
     * already seen instead of building a second cache.
     */
    private static final Map<SharedPreferences, SharedPreferencesWrapper> wrappers = Collections.synchronizedMap(new HashMap());
    /**
     * One in-process ReentrantLock per prefs name, created on first use by getFileLock and shared
     * by every wrapper of that name.
     */
    private static final Map<String, Lock> fileLocks = Collections.synchronizedMap(new HashMap());
    /**
     * Consumers keyed by preference key across all files; notifyListeners calls them before the
     * per-file set.
     */
    private static final Map<String, Set<BgnUtils.Consumer<PrefsFailureInfo>>> keyListeners = Collections.synchronizedMap(new HashMap());
    /**
     * Consumers keyed by prefs name, told of every changed key in that file.
     */
    private static final Map<String, Set<BgnUtils.Consumer<PrefsFailureInfo>>> prefsListeners = Collections.synchronizedMap(new HashMap());
    /**
     * Per prefs name, a map from key to counter. A counter of 0, or no counter, lets a disk value
     * replace the cached one. A counter of 1 accepts the disk value, then clears or re-arms the
     * key. Any other counter, such as the 2 set by markPending, keeps the cached value during a
     * reload.
     */
    private static final Map<String, Map<String, Integer>> pendingUpdates = Collections.synchronizedMap(new HashMap(0));
    /**
     * Per-name entries that takePendingBundle merges over pendingUpdates and then clears, so each
     * one is sent once.
     */
    private static final Map<String, Map<String, Integer>> stalePending = Collections.synchronizedMap(new HashMap(0));
    /**
     * Runs lock-file creation and reloads off the caller's thread.
     */
    private static final ScheduledExecutorService executor = new TrackingExecutor(5, new NamedThreadFactory("SharedPrefsWrapper"));
    private static final ScheduledExecutorService lockReleaseExecutor = new TrackingExecutor(5, new NamedThreadFactory("SharedPrefsWrapper-lockrelease"));
    /**
     * Guards init so that the locks directory is resolved once per process.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * When set, dispatchChange skips capturing the caller's stack in the event.
     */
    private static final AtomicBoolean stackTraceDisabled = new AtomicBoolean(false);
    /**
     * When cleared, getPending and takePendingBundle report nothing.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Names that wrap passes through without wrapping.
     */
    private static final String[] ignoredNames = new String[]{"multidex.version"};
    /**
     * Returned by takePendingBundle while disabled; the instance is shared, so callers must not
     * add to it.
     */
    private static final Bundle emptyBundle = new Bundle();
    /**
     * Guards locksDir and lock-file creation.
     */
    private static final Object dirLock = new Object();
    /**
     * Null until init runs; then either the files directory or its locksdir subdirectory.
     */
    private static File locksDir;
    /**
     * Cached result of resolveDefault.
     */
    private static SharedPreferences defaultPrefs;
    /**
     * Set once ensureLockFile finds or creates the lock file.
     */
    public volatile boolean lockFileExists = false;
    /**
     * Copy of the delegate's entries that every getter reads under lock; reloads merge into it or
     * replace it.
     */
    public Map<String, Object> cache;
    /**
     * Created lazily by edit and dropped whenever unwrapDelegates replaces the delegate.
     */
    public LockingPrefsEditor editor;
    public final String lockFileName;
    public final String prefsName;
    /**
     * Guards cache reads and reloads for this wrapper; it is separate from the per-name lock in
     * fileLocks.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * An incoming Bundle triggers a reload only when this is true.
     */
    public volatile boolean syncEnabled;
    /**
     * The underlying store; unwrapDelegates follows nested wrappers down to a non-wrapper store.
     */
    public SharedPreferences delegate;

    /**
     * The cache is copied from the delegate before nested wrappers are unwrapped. The lock file is
     * created on the executor, so lockFileExists may still be false when the constructor returns.
     */
    private SharedPreferencesWrapper(String prefsName, SharedPreferences delegate, boolean syncEnabled) {
        this.delegate = delegate;
        this.cache = new HashMap(delegate.getAll());
        this.prefsName = prefsName;
        this.lockFileName = prefsName + ".exlock";
        this.syncEnabled = syncEnabled;
        prefsNames.put(delegate, prefsName);
        wrappers.put(delegate, this);
        execute2(this::ensureLockFile);
        syncDelegate();
    }

    /**
     * Key listeners are called first, then the file's listeners; a null value means the key was
     * removed.
     */
    static void notifyListeners(String prefsName, String key, Object value) {
        dispatchChange(keyListeners.get(key), prefsName, key, value);
        dispatchChange(prefsListeners.get(prefsName), prefsName, key, value);
    }

    static void dispatchChange(Set<BgnUtils.Consumer<PrefsFailureInfo>> listeners, String prefName, String key, Object value) {
        if (listeners != null) {
            // The Throwable only records where the change was detected; it is never thrown.
            Throwable stackTrace = stackTraceDisabled.get() ? null : new Throwable();
            new StringBuilder().append("Detected key: ").append(key).append(", value: ").append(value);
            PrefsFailureInfo info = new PrefsFailureInfo(prefName, key, value, stackTrace);
            BgnUtils.forEachSafe(listeners, listener -> dispatchEvent(info, listener));
        }
    }

    /**
     * Sets the key's counter to 2, so the next reload keeps the cached value over the disk value;
     * the per-name map is created if missing.
     */
    public static void markPending(String prefsName, String key) {
        BgnUtils.getOrPut(pendingUpdates, prefsName, () -> newEmptyMap()).put(key, 2);
    }

    /**
     * Keys present in both maps are reported only when their values differ; for example old a=1
     * and new a=2 reports a with 2, while equal values report nothing. Keys in the first list of
     * the diff pair are then reported with null, and keys in the second list with their values
     * from newMap.
     */
    private void diffAndNotify(Map<String, Object> oldMap, Map<String, Object> newMap) {
        BgnUtils.forEachEntrySafe(oldMap, (key, value) -> {
            if (newMap.containsKey(key)) {
                notifyIfChanged(newMap, (String) key, value);
            }
        });
        KeyValuePair<List<String>, List<String>> diff = BgnUtils.diff(oldMap.keySet(), newMap.keySet());
        BgnUtils.forEachSafe((Collection) diff.getKey(), key -> {
            notifyRemoved((String) key);
        });
        BgnUtils.forEachSafe((Collection) diff.getValue(), key -> {
            notifyUpdated(newMap, (String) key);
        });
    }

    /**
     * MultiProcessBroadcastSender.init runs on every call. Only the first call picks the locks
     * directory, falling back to the files directory itself when the locksdir subdirectory neither
     * exists nor can be created.
     */
    public static void init(Context context) {
        MultiProcessBroadcastSender.init(context);
        if (!initialized.getAndSet(true)) {
            locksDir = context.getFilesDir();
            File lockDirRoot = new File(locksDir, "locksdir");
            if (lockDirRoot.exists() || lockDirRoot.mkdirs()) {
                locksDir = lockDirRoot;
            }
        }
    }

    /**
     * Acts only off the main looper thread; a thread with no looper also counts as background.
     * Until init sets the locks directory, it retries on the executor every two seconds. A failed
     * createNewFile leaves lockFileExists false and is only logged.
     */
    void ensureLockFile() {
        if (isBackgroundThread()) {
            if (getLocksDir() == null) {
                getExecutor().schedule(this::ensureLockFile, 2L, TimeUnit.SECONDS);
                return;
            }
            synchronized (dirLock) {
                if (prefsName != null) {
                    File lockFile = new File(getLocksDir(), lockFileName);
                    try {
                        lockFileExists = lockFile.exists() || lockFile.createNewFile();
                    } catch (IOException e) {
                        Logger.d("SharedPrefsWrapper", "Error while creating file.", e);
                    }
                }
            }
        }
    }

    /**
     * Skipped entirely when the lock cannot be obtained within five seconds.
     */
    private void syncDelegate() {
        runLocked(this::unwrapDelegates);
    }

    /**
     * Merges incoming counters into this name's pending map, overwriting counters for the same
     * keys.
     */
    private static void addPending(Map<String, Integer> keys, String prefsName) {
        BgnUtils
                .getOrPut(pendingUpdates, prefsName, () -> newEmptyMap3())
                .putAll(keys);
    }

    /**
     * Unlocks on both normal return and throw, so a failing read cannot leave the lock held.
     */
    private <V> V withLock(ThrowingCallable<V> fn) {
        lock.lock();
        try {
            V vCall = fn.call();
            lock.unlock();
            return vCall;
        } catch (Throwable th) {
            lock.unlock();
            throw th;
        }
    }

    // Runs the action while holding both the in-process lock and an exclusive lock on the prefs' lock file.
    private static <T> T withFileLock(Context context, String prefsName, BgnUtils.Supplier<T> action) {
        // On the main thread, when the name's lock is not free within five seconds, or when the
        // lock file is absent, no lock is taken and action runs at the bottom as is.
        if (!BgnUtils.isMainThread()) {
            Lock fileLock = getFileLock(prefsName);
            try {
                if (fileLock.tryLock(5L, TimeUnit.SECONDS)) {
                    try {
                        // Looks under filesDir/locksdir directly, which is the location init picks
                        // when that subdirectory exists or can be created.
                        File lockFile = new File(context.getFilesDir(), "locksdir/" + prefsName + ".exlock");
                        if (lockFile.exists()) {
                            FileLock fileLock2 = null;
                            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
                                 FileChannel channel = raf.getChannel()) {
                                // FileChannel.lock blocks until no other process holds an
                                // exclusive lock on the file; try-with-resources then closes the
                                // channel and the file.
                                fileLock2 = channel.lock();
                                return action.get();
                            } catch (Exception e) {
                                if (BgnUtils.isDebuggable()) {
                                    Log.e("SharedPrefsWrapper", "Failed to lock file: " + lockFile.getName(), BgnUtils.checkDebuggable(context) ? e : null);
                                }
                            } finally {
                                // Release errors are ignored so that the outer finally still
                                // unlocks the in-process lock.
                                if (fileLock2 != null) {
                                    try {
                                        fileLock2.release();
                                    } catch (Throwable th) {
                                    }
                                }
                            }
                        }
                    } finally {
                        fileLock.unlock();
                    }
                }
            } catch (InterruptedException e2) {
                if (BgnUtils.isDebuggable()) {
                    Log.e("SharedPrefsWrapper", "Failed to acquire write lock for preferences " + prefsName + ".");
                }
            }
        }
        return action.get();
    }

    /**
     * Waits up to five seconds; on timeout the runnable is silently skipped. Any Exception it
     * throws is swallowed here, while Errors still propagate.
     */
    private void runLocked(Runnable runnable) {
        try {
            if (lock.tryLock(5L, TimeUnit.SECONDS)) {
                try {
                    runnable.run();
                    lock.unlock();
                } catch (Throwable th) {
                    lock.unlock();
                    throw th;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the name format that isDefaultPrefsName checks; for example, package app.demo gives
     * app.demo_preferences. The raw instance is fetched inside withFileLock and wrapped with
     * syncing on.
     */
    public static SharedPreferences openDefault(Context context) {
        MultiProcessBroadcastSender.init(context);
        init(context);
        String defaultPrefsName = context.getPackageName() + "_preferences";
        Context prefsContext = BgnUtils.unwrapContext(context);
        return openPrefs(context, defaultPrefsName, () -> getRawPrefs(prefsContext, defaultPrefsName));
    }

    /**
     * Never blocks: if another thread holds the lock, the runnable runs anyway without it.
     */
    private void runLockedNoWait(Runnable runnable) {
        try {
            if (!lock.tryLock()) {
                runnable.run();
                return;
            }
            try {
                runnable.run();
                lock.unlock();
            } catch (Throwable th) {
                lock.unlock();
                throw th;
            }
        } catch (Exception e) {
        }
    }

    public static ScheduledExecutorService getExecutor() {
        ScheduledExecutorService scheduledExecutorService = executor;
        synchronized (scheduledExecutorService) {
        }
        return scheduledExecutorService;
    }

    public static File getLocksDir() {
        File file;
        synchronized (dirLock) {
            file = locksDir;
        }
        return file;
    }

    /**
     * Returns 0 when the name has no map or the key has no counter; the containsKey check stops
     * getOrPut from creating a map here.
     */
    private static int getPendingCount(String prefsName, String key) {
        if (!pendingUpdates.containsKey(prefsName)) {
            return 0;
        }
        Integer value = BgnUtils.getOrPut(pendingUpdates, prefsName, () -> newCountMap()).get(key);
        return BgnUtils.orDefault(value, 0);
    }

    /**
     * Starts from a copy of the pending counters, lets stale entries overwrite them, and clears
     * the stale map so they go out once. Every counter is written as an int. Example: pending a=2
     * and stale a=1, b=1 give a Bundle with a=1 and b=1.
     */
    static Bundle takePendingBundle(String prefsName) {
        if (!enabled.get()) {
            return emptyBundle;
        }
        HashMap<String, Integer> copy = new HashMap<>(getPending(prefsName));
        Map<String, Integer> stale = BgnUtils.orDefault(stalePending.get(prefsName), Collections.emptyMap());
        BgnUtils.forEachEntrySafe(stale, (key, value) -> putInMap(copy, key, value));
        stale.clear();
        Bundle copy2 = new Bundle();
        BgnUtils.forEachEntrySafe(copy, (key, value) -> putBundleInt(copy2, key, value));
        return copy2;
    }

    /**
     * Returns the live map rather than a copy; reloadFromDisk copies it before changing it.
     */
    static Map<String, Integer> getPending(String prefsName) {
        if (enabled.get()) {
            return BgnUtils.orDefault(pendingUpdates.get(prefsName), Collections.emptyMap());
        }
        return Collections.emptyMap();
    }

    /**
     * An instance already registered keeps its wrapper, and asking for it as default prefs turns
     * syncing on and schedules a reload. For ignored names, a wrapper passed in is unwrapped and
     * its delegate returned.
     */
    public static SharedPreferences wrap(Context context, String prefsName, SharedPreferences raw, boolean isDefaultPrefs) {
        for (String ignoredName : ignoredNames) {
            if (ignoredName.equals(prefsName)) {
                return raw instanceof SharedPreferencesWrapper ? ((SharedPreferencesWrapper) raw).syncAndGetDelegate() : raw;
            }
        }
        SharedPreferencesWrapper wrapper = wrappers.get(raw);
        if (wrapper != null) {
            if (isDefaultPrefs && !wrapper.syncEnabled) {
                wrapper.syncEnabled = true;
                wrapper.postReload(context);
            }
            return wrapper;
        }
        return new SharedPreferencesWrapper(prefsName, raw, isDefaultPrefs);
    }

    static ScheduledExecutorService getLockReleaseExecutor() {
        ScheduledExecutorService scheduledExecutorService = lockReleaseExecutor;
        synchronized (scheduledExecutorService) {
        }
        return scheduledExecutorService;
    }

    /**
     * Always wraps with syncing on, because loadPrefs passes true.
     */
    public static SharedPreferences openPrefs(Context context, String name, BgnUtils.Supplier<SharedPreferences> action) {
        MultiProcessBroadcastSender.init(context);
        return withFileLock(context, name, () -> loadPrefs(context, name, action));
    }

    /**
     * Flattens nested delegates under the lock first, so callers get the innermost store.
     */
    private SharedPreferences syncAndGetDelegate() {
        runLocked(this::syncDelegate);
        return delegate;
    }

    /**
     * Caches the first platform default instance; a null context gets a fresh NoOpPreferences each
     * time and leaves the cache empty.
     */
    public static SharedPreferences resolveDefault(Context context) {
        SharedPreferences sharedPreferences = defaultPrefs;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        if (context == null) {
            return new NoOpPreferences();
        }
        SharedPreferences preferenceHelperCreate = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs = preferenceHelperCreate;
        return preferenceHelperCreate;
    }

    static Lock getFileLock(String prefsName) {
        return BgnUtils.getOrPut(fileLocks, prefsName, ReentrantLock::new);
    }

    /**
     * Example: ("app.demo", "app.demo_preferences") returns true.
     */
    public static boolean isDefaultPrefsName(String prefsName, String name) {
        return (prefsName + "_preferences").equals(name);
    }

    public static boolean isBackgroundThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    private static Map newEmptyMap() {
        return new HashMap(0);
    }

    /**
     * Follows delegate links until it reaches a non-wrapper, and clears the editor because that
     * editor was built on the old delegate.
     */
    private void unwrapDelegates() {
        while (true) {
            SharedPreferences sharedPreferences = this.delegate;
            if (!(sharedPreferences instanceof SharedPreferencesWrapper)) {
                return;
            }
            this.delegate = ((SharedPreferencesWrapper) sharedPreferences).delegate;
            this.editor = null;
        }
    }

    private Boolean containsLocked(String key) {
        return cache.containsKey(key);
    }

    /**
     * Makes sure the lock file exists, then reloads with no incoming counters, so no counters are
     * added.
     */
    private void notifyFileReady(Context context) {
        ensureLockFile();
        scheduleNotify(context, Collections.emptyMap());
    }

    /**
     * Drops both registry entries, so a later wrap of the same raw instance builds a new wrapper.
     */
    private void unregister() {
        wrappers.remove(this.delegate);
        prefsNames.remove(this.delegate);
    }

    /**
     * Returns the cache map itself, so getAll callers see it change with later merges.
     */
    private Map getAllLocked() {
        return cache;
    }

    /**
     * Each typed getter casts the cached value, so a value stored under another type throws
     * ClassCastException after withLock releases the lock; a missing key gives the default.
     */
    private Boolean getBooleanLocked(String key, boolean defValue) {
        Boolean value = (Boolean) cache.get(key);
        return Boolean.valueOf(value != null ? value.booleanValue() : defValue);
    }

    private static SharedPreferences getRawPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, 4);
    }

    private Float getFloatLocked(String key, float defValue) {
        Float value = (Float) cache.get(key);
        return Float.valueOf(value != null ? value.floatValue() : defValue);
    }

    private static Map<String, Integer> newCountMap() {
        return new HashMap<>(0);
    }

    private static void putInMap(Map map, String key, Integer num) {
        map.put(key, num);
    }

    private static void putBundleInt(Bundle copy2, String k, Integer v) {
        copy2.putInt(k, v.intValue());
    }

    private Integer getIntLocked(String key, int defValue) {
        Integer value = (Integer) cache.get(key);
        return Integer.valueOf(value != null ? value.intValue() : defValue);
    }

    private Long getLongLocked(String key, long defValue) {
        Long value = (Long) cache.get(key);
        return Long.valueOf(value != null ? value.longValue() : defValue);
    }

    private static SharedPreferences loadPrefs(Context context, String prefsName, BgnUtils.Supplier<SharedPreferences> action) {
        return wrap(context, prefsName, action.get(), true);
    }

    private String getStringLocked(String key, String defValue) {
        String value = (String) cache.get(key);
        return value != null ? value : defValue;
    }

    private Set getStringSetLocked(String key, Set defValues) {
        Set value = (Set) cache.get(key);
        return value != null ? value : defValues;
    }

    private SharedPreferences openRaw(Context context) {
        return context.getSharedPreferences(prefsName, 4);
    }

    /**
     * Decides per key whether the disk value wins, using the live counter and the counter in the
     * snapshot taken before this reload. Example: an incoming a=1 with no earlier counter gives
     * live 1 and snapshot 0, so the disk value is cached and a's counter is removed. If an earlier
     * a=1 also existed, the value is cached and a is re-armed to 2. Any other live counter leaves
     * the cached value alone.
     */
    private void applyRemoteChange(Map<String, Integer> keys, String key, Object value) {
        int pending = getPendingCount(prefsName, key);
        if (pending == 0) {
            cache.put(key, value);
        } else if (pending == 1) {
            cache.put(key, value);
            if (((Integer) BgnUtils.getOrDefault(keys, key, 0)).intValue() == 0) {
                clearPending(prefsName, key);
            } else {
                markPending(prefsName, key);
            }
        }
    }

    /**
     * The snapshot of this name's counters is taken before incoming counters are merged, so
     * applyRemoteChange can tell earlier counters from new ones. The file is reopened under the
     * file lock and becomes the new delegate.
     */
    private void reloadFromDisk(Map<String, Integer> pendingKeys, Context context, Context rawContext) {
        Map<String, Integer> pending = new HashMap<>(getPending(prefsName));
        int size = pendingKeys.size();
        if (size > 0) {
            addPending(pendingKeys, prefsName);
        }
        SharedPreferences delegate = withFileLock(context, prefsName, () -> openRaw(rawContext));
        this.delegate = delegate;
        Map<String, Object> oldCache = new HashMap<>(this.cache);
        Map<String, ?> newCache = delegate.getAll();
        // This check covers every prefs name: once any name has a pending map, even an empty one,
        // the reload merges per key instead of replacing the cache.
        if (pendingUpdates.size() > 0) {
            BgnUtils.forEachEntrySafe(newCache, (key, value) -> {
                applyRemoteChange(pending, (String) key, value);
            });
            // Keys gone from disk go through the same rule with a null value. The entry is dropped
            // only if that left null, so a key held at counter 2 survives.
            BgnUtils.forEachEntrySafe(oldCache, (key, value) -> {
                if (!newCache.containsKey(key)) {
                    applyRemoteChange(pending, (String) key, null);
                    if (this.cache.get(key) == null) {
                        this.cache.remove(key);
                    }
                }
            });
        } else {
            this.cache = new HashMap<>(newCache);
        }
        // Listeners hear the net effect on the cache, not the raw disk contents.
        diffAndNotify(oldCache, this.cache);
    }

    /**
     * Skipped when the context cannot be unwrapped; the reload itself is skipped if the lock is
     * not free within five seconds.
     */
    private void scheduleReload(Context context, Map<String, Integer> pendingKeys) {
        Context rawContext = BgnUtils.unwrapContext(context);
        if (rawContext != null) {
            runLocked(() -> reloadFromDisk(pendingKeys, context, rawContext));
        }
    }

    private static Map newEmptyMap2() {
        return new HashMap(0);
    }

    private static void dispatchEvent(PrefsFailureInfo info, BgnUtils.Consumer<PrefsFailureInfo> listener) {
        listener.accept(info);
    }

    private void notifyIfChanged(Map<String, Object> newMap, String key, Object oldValue) {
        Object newValue = newMap.get(key);
        if (!BgnUtils.areEqual(oldValue, newValue)) {
            notifyListeners(prefsName, key, newValue);
        }
    }

    private void notifyRemoved(String key) {
        notifyListeners(prefsName, key, null);
    }

    private void notifyUpdated(Map<String, Object> newMap, String key) {
        notifyListeners(prefsName, key, newMap.get(key));
    }

    private static Map newEmptyMap3() {
        return new HashMap(0);
    }

    /**
     * Does nothing unless syncing is on; the reload runs on the executor, not on the caller's
     * thread.
     */
    private void scheduleNotify(Context context, Map<String, Integer> incoming) {
        if (this.syncEnabled) {
            getExecutor().execute(() -> scheduleReload(context, incoming));
        }
    }

    /**
     * Creates an empty map for the name if missing, and that map counts toward the pendingUpdates
     * size check in reloadFromDisk.
     */
    public static void clearPending(String prefsName, String key) {
        BgnUtils.getOrPut(pendingUpdates, prefsName, () -> newEmptyMap2()).remove(key);
    }

    /**
     * Finds the wrapper by name, turns the Bundle into key counters (a missing int reads as 0) and
     * schedules a reload. An unknown name or an unregistered instance is ignored, and a null or
     * empty Bundle reloads with no counters.
     */
    static void applyBundle(Context context, String prefsName, Bundle bundle) {
        SharedPreferences prefs = BgnUtils.keyOf(prefsNames, prefsName);
        if (prefs != null) {
            SharedPreferencesWrapper preferences = wrappers.get(prefs);
            if (preferences != null) {
                Map<String, Integer> updates;
                if (bundle == null || bundle.size() == 0) {
                    updates = Collections.emptyMap();
                } else {
                    updates = new HashMap(bundle.size());
                    for (String key : bundle.keySet()) {
                        updates.put(key, Integer.valueOf(bundle.getInt(key, 0)));
                    }
                }
                preferences.scheduleNotify(context, updates);
            }
        }
    }

    private static void execute2(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs on the executor so that ensureLockFile runs off the main thread.
     */
    void postReload(Context context) {
        getExecutor().execute(() -> notifyFileReady(context));
    }

    @Override
    public boolean contains(String key) {
        // Answers from the cache, so a key written to disk by another process shows only after a
        // reload.
        return ((Boolean) withLock(() -> containsLocked(key))).booleanValue();
    }

    @Override
    public SharedPreferences.Editor edit() {
        // The editor is cached and reused; it is rebuilt only after unwrapDelegates clears it.
        if (this.editor == null) {
            this.editor = new LockingPrefsEditor(this, prefsName, syncAndGetDelegate().edit());
        }
        return this.editor;
    }

    @Override
    protected void finalize() throws Throwable {
        // Uses the non-waiting variant so finalization never blocks on a held lock.
        runLockedNoWait(this::unregister);
        super.finalize();
    }

    @Override
    public Map<String, ?> getAll() {
        return (Map) withLock(this::getAllLocked);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return ((Boolean) withLock(() -> getBooleanLocked(key, defValue))).booleanValue();
    }

    @Override
    public float getFloat(String key, float defValue) {
        return ((Float) withLock(() -> getFloatLocked(key, defValue))).floatValue();
    }

    @Override
    public int getInt(String key, int defValue) {
        return ((Integer) withLock(() -> getIntLocked(key, defValue))).intValue();
    }

    @Override
    public long getLong(String key, long defValue) {
        return ((Long) withLock(() -> getLongLocked(key, defValue))).longValue();
    }

    @Override
    @Nullable
    public String getString(String key, @Nullable String defValue) {
        return (String) withLock(() -> getStringLocked(key, defValue));
    }

    @Override
    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return (Set) withLock(() -> getStringSetLocked(key, defValues));
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners attach to the innermost store, so they see writes made through it but not
        // cache merges made by reloads.
        syncAndGetDelegate().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        syncAndGetDelegate().unregisterOnSharedPreferenceChangeListener(listener);
    }
}

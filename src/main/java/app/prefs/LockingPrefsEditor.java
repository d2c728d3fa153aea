/*
 * Wraps a SharedPreferences editor so that every edit is written both to the platform editor and
 * to an in-memory cache held by SharedPreferencesWrapper, with listeners told of each change. On
 * commit or apply, the pending edits are first copied into the cache under pendingLock. The
 * platform commit then runs inside runWithFileLock, which holds a per-name in-process lock plus a
 * file lock on a shared lock file. After a successful commit, MultiProcessBroadcastSender is asked
 * to tell other processes. apply hands the commit to a background executor and marks
 * applyInProgress until that commit finishes.
 */
package app.prefs;

import app.recycler.util.BgnUtils;
import app.recycler.util.Callback;
import app.recycler.util.Logger;
import app.recycler.util.ThrowingCallable;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public class LockingPrefsEditor implements SharedPreferences.Editor {
    /**
     * Watchdog task that interrupts a thread blocked in channel.lock(). It is replaced by every
     * scheduleLockRelease call and set back to null by cancelLockRelease.
     */
    private Future<?> lockReleaseFuture;
    /**
     * Held around each commit task, so that only one file-lock round of this editor runs at a
     * time.
     */
    private final Object lockMonitor;
    /**
     * Guards pendingValues and clearPending. Every put, remove and clear takes it, and so does the
     * flush step in commitPending and applyAsync.
     */
    private final Object pendingLock;
    private final String prefsName;
    private final SharedPreferences.Editor delegate;
    private final SharedPreferencesWrapper prefsWrapper;
    /**
     * Edits not yet copied into the wrapper cache. A removal is stored with this editor itself as
     * its value, and null values mean removal too.
     */
    private final Map<String, Object> pendingValues;
    /**
     * Set by clear. When it is flushed, the whole cache is emptied and the entries in
     * pendingValues are discarded instead of applied.
     */
    private boolean clearPending;
    /**
     * Volatile because commit paths on other threads read it. It is true from the start of
     * applyAsync until its queued commit has run.
     */
    private volatile boolean applyInProgress;

    public LockingPrefsEditor(SharedPreferencesWrapper preferences, String prefsName,
                              SharedPreferences.Editor delegate) {
        this.pendingValues = new HashMap<>();
        this.pendingLock = new Object();
        this.lockMonitor = new Object();
        this.clearPending = false;
        this.applyInProgress = false;
        this.delegate = delegate;
        this.prefsWrapper = preferences;
        this.prefsName = prefsName;
    }

    /**
     * Cancels any earlier watchdog, then arranges for lockThread to be interrupted after 15 s, so
     * a channel.lock() that blocks longer than that is broken off.
     */
    private void scheduleLockRelease(Thread lockThread) {
        cancelLockRelease(true);
        this.lockReleaseFuture = SharedPreferencesWrapper.getLockReleaseExecutor()
                .schedule(() -> interruptLockThread(lockThread), 15, TimeUnit.SECONDS);
        new StringBuilder().append("scheduleLockReleaseFuture: Scheduled to lock the file for preferences ").append(this.prefsName);
    }

    /**
     * Returns true only when operation actually ran. Returns false off a background thread, when
     * the 5 s in-process wait fails or is interrupted, or when no file lock is taken before the 15
     * s deadline.
     */
    private boolean runWithFileLock(Runnable operation) {
        if (!SharedPreferencesWrapper.isBackgroundThread()) {
            return false;
        }
        // Java file locks belong to the whole process, and a second lock on the same file from
        // this process would overlap. This per-name lock therefore serializes local threads before
        // any of them touches the file.
        Lock lock = SharedPreferencesWrapper.getFileLock(this.prefsName);
        try {
            if (!lock.tryLock(5, TimeUnit.SECONDS)) {
                return false;
            }
        } catch (InterruptedException interruptException) {
            if (BgnUtils.isDebuggable()) {
                Log.e("SharedPrefsWrapper", "Failed to lock object for preferences " + this.prefsName, interruptException);
            }
            return false;
        }
        try {
            // If the lock file still cannot be created, the operation runs without cross-process
            // locking and still counts as success.
            if (!this.prefsWrapper.lockFileExists) {
                this.prefsWrapper.ensureLockFile();
                if (!this.prefsWrapper.lockFileExists) {
                    operation.run();
                    return true;
                }
            }
            File lockFile = new File(SharedPreferencesWrapper.getLocksDir(), this.prefsWrapper.lockFileName);
            long deadline = SystemClock.elapsedRealtime() + TimeUnit.SECONDS.toMillis(15L);
            FileLock acquiredLock = null;
            // Retry taking the cross-process file lock until the deadline passes.
            while (SystemClock.elapsedRealtime() <= deadline) {
                // The file and channel are reopened on every attempt, because an interrupt during
                // lock() closes the channel.
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw");
                     FileChannel channel = randomAccessFile.getChannel()) {
                    // The watchdog is started before the blocking call. If it fires, lock() throws
                    // ClosedByInterruptException and the thread's interrupt status stays set.
                    scheduleLockRelease(Thread.currentThread());
                    acquiredLock = channel.lock();
                    cancelLockRelease(true);
                    if (acquiredLock != null) {
                        Logger.i("SharedPrefsWrapper", "Lock acquired for prefs " + this.prefsName + ", writing to file...");
                        operation.run();
                        return true;
                    }
                    Logger.i("SharedPrefsWrapper", "Lock not acquired for prefs " + this.prefsName + ", somebody else has it.");
                } catch (Throwable throwable) {
                    if (BgnUtils.isDebuggable()) {
                        Logger.e("SharedPrefsWrapper", "Error while acquiring lock for prefs " + this.prefsName + ".", throwable);
                    }
                    cancelLockRelease(true);
                } finally {
                    if (acquiredLock != null) {
                        try {
                            acquiredLock.release();
                        } catch (Throwable lockReleaseError) {
                        }
                    }
                }
                try {
                    // A 100 ms pause between attempts, so quick failures give roughly 150 tries
                    // within the 15 000 ms window. An interrupt status left by the watchdog makes
                    // this sleep throw at once, which ends the loop.
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    Logger.w("SharedPrefsWrapper", "thread interrupted for prefs " + this.prefsName + ".");
                    break;
                }
            }
            return false;
        } finally {
            // Releases the in-process lock on every path once tryLock has succeeded.
            lock.unlock();
        }
    }

    /**
     * Any exception from cancel is ignored, including the case where no watchdog is scheduled. The
     * field is always null afterwards.
     */
    private void cancelLockRelease(boolean mayInterrupt) {
        try {
            this.lockReleaseFuture.cancel(mayInterrupt);
            new StringBuilder().append("cancelLockReleaseFuture: Lock release future canceled for prefs: ").append(this.prefsName);
        } catch (Exception ignored) {

        } finally {
            this.lockReleaseFuture = null;
        }
    }

    /**
     * Commits synchronously. Other processes are notified only when the commit succeeds and the
     * wrapper has syncEnabled: at once when sendNow is true, otherwise through the debounced
     * scheduleSend.
     */
    private boolean commitAndNotify(SharedPreferences.Editor editor, boolean sendNow) {
        boolean committed = editor.commit();
        if (committed && this.prefsWrapper.syncEnabled) {
            MultiProcessBroadcastSender broadcaster = MultiProcessBroadcastSender.getInstance();
            if (sendNow) {
                broadcaster.sendNow(this.prefsWrapper.prefsName);
            } else {
                broadcaster.scheduleSend(this.prefsWrapper);
            }
        }
        return committed;
    }

    /**
     * Flushes pending edits into the cache, then writes the delegate under the file lock. The
     * caller's thread decides whether that write runs inline, runs on the executor, or is refused.
     */
    private boolean commitPending(boolean notifyNow) {
        synchronized (this.pendingLock) {
            if (this.clearPending) {
                // The keys are copied before clearing, so listeners can be told of each removed
                // key after the cache is emptied.
                Set<String> allKeys = new HashSet(this.prefsWrapper.cache.keySet());
                this.prefsWrapper.cache.clear();
                BgnUtils.forEachSafe(allKeys, key -> removeStoredKey(key));
                this.clearPending = false;
            } else {
                BgnUtils.forEachEntrySafe(this.pendingValues, (key, value) -> storeValue(key, value));
            }
            this.pendingValues.clear();
        }
        // While an apply is queued, a commit from a non-background thread returns false. The
        // queued background commit will write these edits.
        if (this.applyInProgress && !SharedPreferencesWrapper.isBackgroundThread()) {
            Logger.i("SharedPrefsWrapper", "commit called on main thread in the wrapper, returning...");
            return false;
        }
        ThrowingCallable<Boolean> commitTask = new ThrowingCallable<Boolean>() {
            private boolean committed;

            private void commitDelegate(boolean sendNow) {
                committed = commitAndNotify(delegate, sendNow);
            }

            @Override
            public Boolean call() {
                synchronized (lockMonitor) {
                    // The result is true only if the locked path ran and the delegate commit
                    // succeeded. If the lock was never taken, committed stays false.
                    return runWithFileLock(() -> commitDelegate(notifyNow)) && committed;
                }
            }
        };
        // On a non-background thread with no apply queued, the write is handed to the executor.
        // true is returned before the write has happened.
        if (!this.applyInProgress && !SharedPreferencesWrapper.isBackgroundThread()) {
            SharedPreferencesWrapper.getExecutor().submit(commitTask);
            return true;
        }
        return commitTask.call();
    }

    /**
     * Used during a clear flush. The cache has already been emptied, so only listeners need
     * telling.
     */
    private void removeStoredValue(String key) {
        SharedPreferencesWrapper.notifyListeners(this.prefsName, key, null);
    }

    /**
     * Either the editor itself or null marks a removal, as recorded by remove or by a null put.
     */
    private void applyStoredValue(String key, Object value) {
        if (value == this || value == null) {
            this.prefsWrapper.cache.remove(key);
            SharedPreferencesWrapper.notifyListeners(this.prefsName, key, null);
            return;
        }
        this.prefsWrapper.cache.put(key, value);
        SharedPreferencesWrapper.notifyListeners(this.prefsName, key, value);
    }

    private void removeStoredKey(String key) {
        SharedPreferencesWrapper.notifyListeners(this.prefsName, key, null);
    }

    private void storeValue(String key, Object value) {
        if (value == this || value == null) {
            this.prefsWrapper.cache.remove(key);
            SharedPreferencesWrapper.notifyListeners(this.prefsName, key, null);
            return;
        }
        this.prefsWrapper.cache.put(key, value);
        SharedPreferencesWrapper.notifyListeners(this.prefsName, key, value);
    }

    /**
     * Watchdog body. It uses cancel(false) because it is running inside that same future.
     */
    private void interruptLockThread(Thread lockThread) {
        Log.w("SharedPrefsWrapper", "scheduleLockReleaseFuture: Executing to interrupt the lock thread. Pref name: " + this.prefsName);
        lockThread.interrupt();
        cancelLockRelease(false);
    }

    @Override
    public LockingPrefsEditor putStringSet(String key, @Nullable Set<String> values) {
        // The delegate and pendingValues are updated under one lock, so a flush never sees one
        // without the other.
        synchronized (this.pendingLock) {
            this.delegate.putStringSet(key, values);
            this.pendingValues.put(key, values);
            return this;
        }
    }

    @Override
    public LockingPrefsEditor remove(String key) {
        synchronized (this.pendingLock) {
            this.delegate.remove(key);
            // This editor serves as the removal marker, because null is also a legal put value.
            this.pendingValues.put(key, this);
            return this;
        }
    }

    @Override
    public void apply() {
        applyAsync(null);
    }

    @Override
    public boolean commit() {
        // Passes notifyNow as false, so other processes are notified through the debounced send.
        return commitPending(false);
    }

    /**
     * Copies pending edits into the cache at once, then queues commit() on the executor. callback
     * receives the commit result, or onError if it throws an Exception.
     */
    public void applyAsync(Callback<Boolean> callback) {
        synchronized (this.pendingLock) {
            // Set before the flush and the queueing, so any commit arriving meanwhile sees that an
            // apply is underway.
            this.applyInProgress = true;
            if (this.clearPending) {
                Set<String> allKeys = new HashSet(this.prefsWrapper.cache.keySet());
                this.prefsWrapper.cache.clear();
                BgnUtils.forEachSafe(allKeys, key -> removeStoredValue(key));
                this.clearPending = false;
            } else {
                BgnUtils.forEachEntrySafe(this.pendingValues, (key, value) -> applyStoredValue(key, value));
            }
            this.pendingValues.clear();
            SharedPreferencesWrapper.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean committed = commit();
                        if (callback != null) {
                            callback.onResult(Boolean.valueOf(committed));
                        }
                    } catch (Exception error) {
                        if (callback != null) {
                            callback.onError("Failed to write data to preferences " + prefsName, error);
                        }
                    }
                    // Cleared once the commit has finished, whether or not it succeeded, so later
                    // commits from the main thread are handed off again.
                    applyInProgress = false;
                }
            });
        }
    }

    @Override
    public LockingPrefsEditor clear() {
        synchronized (this.pendingLock) {
            this.delegate.clear();
            // Only the flag is set here. The cache is wiped at the next commit or apply.
            this.clearPending = true;
            return this;
        }
    }

    @Override
    public LockingPrefsEditor putBoolean(String key, boolean value) {
        synchronized (this.pendingLock) {
            this.delegate.putBoolean(key, value);
            // The boolean is boxed into pendingValues. The other typed puts below follow the same
            // pattern.
            this.pendingValues.put(key, value);
            return this;
        }
    }

    @Override
    public LockingPrefsEditor putFloat(String key, float value) {
        synchronized (this.pendingLock) {
            this.delegate.putFloat(key, value);
            this.pendingValues.put(key, value);
            return this;
        }
    }

    @Override
    public LockingPrefsEditor putInt(String key, int value) {
        synchronized (this.pendingLock) {
            this.delegate.putInt(key, value);
            this.pendingValues.put(key, value);
            return this;
        }
    }

    @Override
    public LockingPrefsEditor putLong(String key, long value) {
        synchronized (this.pendingLock) {
            this.delegate.putLong(key, value);
            this.pendingValues.put(key, value);
            return this;
        }
    }

    @Override
    public LockingPrefsEditor putString(String key, @Nullable String value) {
        synchronized (this.pendingLock) {
            this.delegate.putString(key, value);
            this.pendingValues.put(key, value);
            return this;
        }
    }
}

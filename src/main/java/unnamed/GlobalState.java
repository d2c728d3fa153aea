package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import app.recycler.util.BgnUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

/**
 * Process-wide state shared by the SDK parts: the application context, the debug flags read from
 * the application's debuggable flag, and a main-thread handler. Also holds small static helpers.
 */
public final class GlobalState {
    public static final GlobalState instance = new GlobalState();

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    // All debug flags follow the application's debuggable flag.
    public boolean debug, debugMode, debugEnabled, verboseLogging, watchdogEnabled;

    private GlobalState() {
    }

    public interface Action<T> {
        void accept(T item);
    }

    public interface ValueCallback<T> {
        void onValue(T value);
    }

    public interface EntryConsumer<K, V> {
        void accept(K key, V value);
    }

    public static final class ResultHolder<T> {
        public T value;
    }

    /**
     * Keeps the application context. Only the first call with a context takes effect.
     */
    public static void attach(Context context) {
        synchronized (instance) {
            if (instance.context == null && context != null) {
                instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
        }
    }

    /**
     * Attaches the context and sets the debug flags from the application's debuggable flag.
     */
    public static void initialize(Context context) {
        attach(context);
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        instance.debug = debuggable;
        instance.debugMode = debuggable;
        instance.debugEnabled = debuggable;
        instance.verboseLogging = debuggable;
        instance.watchdogEnabled = debuggable;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs on the background pool; off the main thread and without force it runs inline.
     */
    public static void execute(Runnable task, boolean force) {
        BgnUtils.runAsync(force, task);
    }

    public static void runTask(Runnable task, boolean force) {
        execute(task, force);
    }

    public static void post(Runnable task) {
        instance.handler.post(task);
    }

    /**
     * With atFront the task goes to the front of the main queue.
     */
    public static void post(Runnable task, boolean atFront) {
        if (atFront) {
            instance.handler.postAtFrontOfQueue(task);
        } else {
            instance.handler.post(task);
        }
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        instance.handler.postDelayed(task, delayMillis);
    }

    /**
     * Visits a snapshot of the list, so the action may change the list while it runs.
     */
    public static <T> void forEach(List<T> items, Action<T> action) {
        if (items == null) return;
        for (T item : new ArrayList<>(items)) {
            action.accept(item);
        }
    }

    /**
     * Visits the list itself; a change during the walk throws ConcurrentModificationException.
     */
    public static <T> void processList(List<T> items, Action<T> action) throws ConcurrentModificationException {
        for (T item : items) {
            action.accept(item);
        }
    }

    /**
     * Returns the value as the given type, or null when it is not one.
     */
    public static Object cast(Object value, Class<?> type) {
        return type.isInstance(value) ? value : null;
    }

    public static <T> T findInstance(Class<T> type, List<?> items) {
        if (items == null) return null;
        for (Object item : items) {
            if (type.isInstance(item)) return type.cast(item);
        }
        return null;
    }

    public static <T> T findFragmentByClass(Class<T> type, List<?> fragments) {
        return findInstance(type, fragments);
    }

    public static <T> void sort(List<T> items, Comparator<? super T> comparator) {
        Collections.sort(items, comparator);
    }

    /**
     * Runs on the background pool, like execute.
     */
    public static void schedule(Runnable task, boolean force) {
        execute(task, force);
    }

    public static void ensureMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }

    /**
     * Identity key of an object: its class name and identity hash.
     */
    public static String keyOf(Object value) {
        return BgnUtils.identityString(value);
    }

    /**
     * The error to attach to a log line: only debug builds log stack traces.
     */
    public static Throwable unwrap(Throwable error) {
        return instance.debug ? error : null;
    }

    public static Throwable toThrowable(Throwable error) {
        return unwrap(error);
    }

    public static Throwable wrapError(Throwable error) {
        return unwrap(error);
    }

    public static boolean sameValue(Object first, Object second) {
        return areEqual(first, second);
    }

    /**
     * Where value lies between min and max, as a fraction.
     */
    public static double normalize(double min, double max, double value) {
        return BgnUtils.inverseLerp(min, max, value);
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Where value lies between start and end, as a fraction: 0 at start and 1 at end.
     */
    public static double fractionBetween(double start, double end, double value) {
        return BgnUtils.inverseLerp(start, end, value);
    }

    public static String getProcessName(Context context) {
        return BgnUtils.getProcessName(context);
    }

    public static String stringOf(byte[] bytes) {
        return BgnUtils.bytesToUtf8(bytes);
    }

    /**
     * True when the companion game booster app is installed.
     */
    public static boolean isCompanionInstalled(Application app) {
        try {
            app.getPackageManager().getPackageInfo("com.example.gamebooster3", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the suspend block on the main dispatcher in the global scope.
     */
    public static Job launch(Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, block);
    }
}

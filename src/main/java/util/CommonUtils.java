package util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread hops and list helpers. The "Safe" helpers work on a snapshot of the collection, so the
 * collection may change while they run.
 */
public final class CommonUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public interface Transformer<T, U> {
        U apply(T value);
    }

    public interface Consumer<T> {
        void accept(T value);
    }

    public interface Predicate<T> {
        boolean test(T value);
    }

    private CommonUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOffMainThread(Runnable task) {
        if (isMainThread()) {
            background.execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Sleeps only off the main thread; on the main thread it returns at once.
     */
    public static void sleepOffMain(long millis) {
        if (!isMainThread()) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static <T> void forEachSafe(Collection<T> items, Consumer<? super T> action) {
        if (items == null) {
            return;
        }
        for (T item : new ArrayList<>(items)) {
            action.accept(item);
        }
    }

    public static <T> boolean anyMatchSafe(Collection<T> items, Predicate<? super T> predicate) {
        if (items == null) {
            return false;
        }
        for (T item : new ArrayList<>(items)) {
            if (predicate.test(item)) {
                return true;
            }
        }
        return false;
    }

    public static <T> void removeIfSafe(List<T> items, Predicate<? super T> predicate) {
        if (items == null) {
            return;
        }
        for (T item : new ArrayList<>(items)) {
            if (predicate.test(item)) {
                items.remove(item);
            }
        }
    }

    /**
     * The first value when it is not null, otherwise the fallback.
     */
    public static <T> T firstNonNullOf(@Nullable T value, T fallback) {
        return value != null ? value : fallback;
    }

    /**
     * Where value lies between from and to, as a fraction: 3 between 0 and 12 gives 0.25.
     */
    public static double inverseLerp(double from, double to, double value) {
        if (to == from) {
            return 0.0;
        }
        return (value - from) / (to - from);
    }
}

package app.recycler.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BgnUtils
{
	private static final BgnUtils INSTANCE = new BgnUtils();

	/**
	 * Keyed by the Runnable instance itself, so scheduling the same Runnable again replaces its
	 * earlier entry. Every access locks on this map.
	 */
	private final Map<Runnable, ScheduledFuture<?>> scheduledTasks = new LruCache<>(75);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The pool always has at least one thread, even if availableProcessors reports zero.
	 */
	private final ScheduledExecutorService executor = createExecutor();
	private final Handler backgroundHandler;

	private final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Only the first call reads the flag and later calls are ignored. checkDebuggable can still
	 * overwrite the value directly.
	 */
	public static void init(Context context) {
		if (INSTANCE.initialized.compareAndSet(false, true)) {
			INSTANCE.debuggable = checkDebuggable(context);
		}
	}

	/**
	 * Stays false until init or checkDebuggable runs, so asException and captureStackTrace return
	 * null before that.
	 */
	private boolean debuggable = false;
	public static boolean isDebuggable() {
		return INSTANCE.debuggable;
	}

	public static boolean checkDebuggable(Context context) {
		INSTANCE.debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		return INSTANCE.debuggable;
	}

	/**
	 * A daemon thread does not keep the JVM alive. In this class the handler is only used by
	 * cancel to drop pending callbacks.
	 */
	private BgnUtils() {
		HandlerThread backgroundThread = new HandlerThread("BGNUtils-bgHandler");
		backgroundThread.setDaemon(true);
		backgroundThread.start();
		backgroundHandler = new Handler(backgroundThread.getLooper());
	}

	public static ScheduledExecutorService createExecutor()
	{
		return Executors.newScheduledThreadPool(
				Math.max(1, Runtime.getRuntime().availableProcessors()),
				new NamedThreadFactory("BGNUtils")
		);
	}

	/**
	 * A null context or an empty package name counts as the main process. The main process name
	 * equals the package name, and other processes are named "package:suffix".
	 */
	public static boolean isMainProcess(Context context) {
		if (context == null) {
			return true;
		}
		String pkgName = context.getPackageName();
		if (TextUtils.isEmpty(pkgName)) {
			return true;
		}
		return getProcessName(context).equals(pkgName);
	}

	/**
	 * Never returns null. Every failure path yields an empty string.
	 */
	public static String getProcessName(@Nullable Context context) {
		if (BuildFlags.remoteServerName) {
			String processName = Application.getProcessName();
			if (processName == null) {
				return "";
			}
			return processName;
		} else if (context == null) {
			return "";
		} else {
			final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return "";
			}
			List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
			if (processInfoList == null) {
				return "";
			}

			int pid = Process.myPid();

			if (TextUtils.isEmpty(context.getPackageName())) {
				return "";
			}

			for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
				if (processInfo == null || processInfo.pid != pid) {
					continue;
				}

				String processName = processInfo.processName;
				if (processName != null) {
					return processName;
				}
				// The first entry with our pid decides the result. A null name gives "" without
				// looking at later entries.
				return "";
			}

			return "";
		}
	}

	@Nullable
	public static <T, U extends T> U findFirstInstance(Collection<T> items, Class<U> type) {
		if (items == null) {
			return null;
		}
		List<U> instances = filterInstances(items, type);
		if (instances.size() > 0) {
			return instances.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The match is by substring: true when a provider's name occurs anywhere in clazz's fully
	 * qualified name. Any exception from the query is reported as registered.
	 */
	public static boolean isProviderRegistered(Context context, Class<? extends ContentProvider> clazz) {
		if (context == null || clazz == null) {
			return false;
		} else {
			String className = clazz.getName();
			try {
				List<ProviderInfo> installedProviders = context.getPackageManager().queryContentProviders(
						null,
						Process.myUid(),
						0);
				if (installedProviders == null) {
					return false;
				}
				for (ProviderInfo providerInfo : installedProviders) {
					if (className.contains(providerInfo.name)) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				return true;
			}
		}
	}

	/**
	 * Returns false if the collection changes during the scan, the same as when no instance is
	 * found.
	 */
	public static <T, U extends T> boolean anyInstanceOf(Collection<T> items, Class<U> clazz) {
		if (items == null || clazz == null) {
			return false;
		} else {
			return callSafely(() -> hasInstance(items, clazz));
		}
	}

	/**
	 * Only acts in a non-main process when BuildFlags.remoteServerName is set. Android needs each
	 * process that uses WebView to have its own data directory.
	 */
	public static void setWebViewDataDirectorySuffix(Context context)
	{
		if (context == null) {
			return;
		}

		if (!BuildFlags.remoteServerName) {
			return;
		}

		if (!isMainProcess(context)) {
			String suffix = "";
			String processName = getProcessName(context);
			String packageName = context.getPackageName();

			if (processName.equals("") || packageName == null) {
				suffix = "remoteprocess";
			} else {
				// For example, process "com.example.app:remote" with package "com.example.app"
				// gives the suffix "remote".
				suffix = processName.replace(packageName + ":", "");
			}

			if (TextUtils.isEmpty(suffix)) {
				suffix = "remoteprocess";
			}

			try {
				WebView.setDataDirectorySuffix(suffix);
			} catch (Exception e) {
				// Ignored: the suffix can no longer be changed once WebView is in use in this process.
			}
		}
	}

	/**
	 * Returns true if anything was added. A ConcurrentModificationException gives false, but items
	 * added before it stay in destination.
	 */
	public static <T> boolean addAllMatching(Collection<T> destination, Collection<T> source, Filter<T> filter) {
		return callSafely(() -> addMatchingTo(source, filter, destination));
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Blocks the calling thread until the transformer has run at the front of the main queue. When
	 * already on main, it runs inline.
	 */
	public static <T, U> U callOnMainThread(T input, U defaultValue, Transformer<T, U> transformer) {
		if (isMainThread()) {
			return transformer.apply(input);
		}

		final Object lock = new Object();
		final AtomicBoolean posted = new AtomicBoolean(false);

		final Holder<U> resultHolder = new Holder<>();

		INSTANCE.mainHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run()
			{
				resultHolder.value = transformer.apply(input);

				synchronized (lock) {
					posted.set(true);
					lock.notifyAll();
				}
			}
		});

		// posted is checked under the lock, so a notify that fired before this thread reached wait
		// is not missed.
		synchronized (lock) {
			if (!posted.get()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return defaultValue;
				}
			}

			// There is no wait loop. A wakeup without posted set returns defaultValue.
			if (posted.get()) {
				return resultHolder.value;
			} else {
				return defaultValue;
			}
		}
	}

	/**
	 * The ratio is not clamped. For example, lerp(10, 20, 0.25) = 12.5, and ratios outside 0..1
	 * extrapolate.
	 */
	public static double lerp(double start, double end, double ratio) {
		return (start + ((end - start) * ratio));
	}

	/**
	 * For example, inverseLerp(10, 20, 12.5) = 0.25. A zero-width range avoids division by zero:
	 * it returns 1 when value equals start, else 0.
	 */
	public static double inverseLerp(double start, double end, double value) {
		if (end - start == 0) {
			return (value == start ? 1 : 0);
		}
		return ((value - start) / (end - start));
	}

	/**
	 * If the wait is interrupted, this returns while the action may still be queued and run later.
	 */
	public static void runOnMainThreadBlocking(Runnable action) {
		if (isMainThread()) {
			action.run();
		} else {
			final Object lock = new Object();
			final AtomicBoolean posted = new AtomicBoolean(false);
			boolean didPost = INSTANCE.mainHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run()
				{
					action.run();

					synchronized (lock) {
						posted.set(true);
						lock.notify();
					}
				}
			});

			if (didPost) {
				synchronized (lock) {
					if (!posted.get()) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							// Do nothing
						}
					}
				}
			} else {
				// Something went wrong.  Run action immediately.
				action.run();
			}
		}
	}

	/**
	 * Only ConcurrentModificationException is swallowed. Work done before it stays, and other
	 * exceptions propagate.
	 */
	private static void runSafely(ThrowingRunnable runnable) {
		try {
			runnable.run();
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * A ConcurrentModificationException becomes false, which is indistinguishable from a plain
	 * false result.
	 */
	private static boolean callSafely(ThrowingCallable callable) {
		try {
			return callable.run();
		} catch (ConcurrentModificationException e) {
			return false;
		}
	}

	/**
	 * Runs a Runnable on the Main thread as soon as possible.
	 * If we are already on the main thread, the Runnable task will be run immediately.
	 *
	 * i.e. use this when you are on a background thread and want to run some code on
	 * the main thread.  Doesn't apply when you are on the main thread.
	 */
	public static void runOnMainThread(Runnable action) {
		if (isMainThread()) {
			action.run();
		} else {
			INSTANCE.mainHandler.post(action);
		}
	}

	/**
	 * Runs a Runnable on the Main thread, ahead of any posted jobs on the Main Thread's message queue.
	 * If we are already on the main thread, the Runnable task will be run immediately.
	 */
	public static void runOnMainThreadAtFront(Runnable action) {
		if (isMainThread()) {
			action.run();
		} else {
			INSTANCE.mainHandler.postAtFrontOfQueue(action);
		}
	}

	/**
	 * Posts a Runnable on the Main Thread in the background to run as soon as possible
	 * but after any posted jobs currently on the Main Thread's message queue.
	 */
	public static void postOnMain(Runnable action) {
		INSTANCE.mainHandler.post(action);
	}

	/**
	 * Posts a Runnable on the Main Thread in the background to run as soon as possible
	 * but ahead of any posted jobs currently on the Main Thread's message queue.
	 */
	public static void postFrontOnMain(Runnable action) {
		INSTANCE.mainHandler.postAtFrontOfQueue(action);
	}

	/**
	 * Given an input value of type T, attempts to cast it to type U and transform it into type V.
	 * If the cast fails, returns the passed `defaultValue`.
	 * @param clazz - The destination class type.
	 * @param defaultValue - The default value to return if cast is not possible.
	 * @return V - The transformed value if the cast succeeded; otherwise, the provided default value.
	 */
	public static <T, U extends T, V> V mapIfInstance(T value, Class<U> clazz, V defaultValue, Transformer<U, V> transformer) {
		// A null value is never an instance, so it yields defaultValue.
		if (clazz.isInstance(value)) {
			return transformer.apply((U) value);
		}
		return defaultValue;
	}

	/**
	 * Given an input value of type T, attempts to transform it into type U.  If the cast fails,
	 * returns null.
	 * @param value - The value to cast.
	 * @param clazz - The destination class type.
	 * @param <T> - The source value's type.
	 * @param <U> - The destination value's type.
	 * @return U - The casted value if cast was successful; otherwise, NULL
	 */
	public static <T, U extends T> U castOrNull(T value, Class<U> clazz) {
		if (clazz.isInstance(value)) {
			return (U) value;
		}
		return null;
	}

	/**
	 * Returns the class name and identity hash code of the value, or an empty string for NULL.
	 */
	@NonNull
	public static String identityString(Object value) {
		if (value == null) {
			return "";
		}
		return value.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(value));
	}


	/**
	 * Returns the value if not NULL; otherwise, returns the provided other value.
	 */
	public static <T> T firstNonNullOf(T value, T other) {
		return (value == null ? other : value);
	}

	/**
	 * If the value is an instance of the given class, passes it to the distributor.
	 * @param clazz - The destination class type.
	 */
	public static <T, U extends T> void consumeIfInstance(T value, Class<U> clazz, Consumer<U> distributor) {
		if (clazz.isInstance(value)) {
			distributor.accept((U) value);
		}
	}

	/**
	 * If value is non-NULL, pass value into the consumer.
	 * Returns true if a value was consumed; otherwise, false.
	 */
	public static <T> boolean consumeIfNonNull(T value, Consumer<T> distributor) {
		if (value != null) {
			distributor.accept(value);
			return true;
		}
		return false;
	}

	public static <T, U> U mapOrDefault(T value, U defaultValue, Transformer<T, U> transformer) {
		if (value != null) {
			return transformer.apply(value);
		}
		return defaultValue;
	}

	/**
	 * Removes all duplicates form the passed in collection, if any exist.
	 * @param collection - A collection of items
	 * @param equality - A provided function called to determine equality between two items.
	 */
	public static <T> void removeDuplicates(Collection<T> collection, Equality<T> equality) {
		// The empty check skips building the set. Any other size goes through the full rebuild.
		if (collection.size() < 1) {
			return;
		}

		runSafely(() -> _removeDuplicates(collection, equality));
	}

	/**
	 * A key mapped to null also returns defaultValue.
	 */
	public static <T, U> U getOrDefault(Map<T, U> map, T key, U defaultValue) {
		if (map == null) {
			return defaultValue;
		}
		U value = map.get(key);
		if (value != null) {
			return value;
		}
		return defaultValue;
	}

	/**
	 * Gets a value referenced by the passed in key.  If the key does not exist, creates a value
	 * using the passed in factory and stores it under the key.
	 * @return V - The value referenced by the passed in key.  If the key does not exist, the newly
	 * created value.
	 */
	public static <K, V> V getOrPut(Map<K, V> map, K key, Supplier<V> defaultValueFactory) {
		// With a null map, the new value is returned but stored nowhere. A key mapped to null is
		// treated as absent and overwritten.
		if (map == null) {
			return defaultValueFactory.get();
		} else {
			V value = map.get(key);
			if (value != null) {
				return value;
			} else {
				value = defaultValueFactory.get();
				map.put(key, value);
				return value;
			}
		}
	}

	@Nullable
	public static <K, V> K keyOf(Map<K, V> map, V value) {
		if (map == null) {
			return null;
		} else {
			// Linear scan that returns the first match in the map's iteration order. A null value
			// matches an entry whose value is null.
			for (Map.Entry<K, V> entry : map.entrySet()) {
				if (BgnUtils.areEqual(value, entry.getValue())) {
					return entry.getKey();
				}
			}
			return null;
		}
	}

	@NonNull
	public static String getAction(@Nullable Intent intent) {
		return (String) (Optional.ofNullable(intent)
				.map((i) -> i.getAction())
				.orElse(""));
	}

	public static <T, U> void forEachInstanceSafe(Collection<T> items, Class<U> clazz, Consumer<U > consumer) {
		if (items == null) {
			return;
		}
		runSafely(() -> _forEachInstance(items, clazz, consumer));
	}

	public static <T, U> void removeMapped(Collection<T> items, Collection<U> itemsToRemove, Transformer<U, T> transformer) {
		if (items != null && itemsToRemove != null) {
			runSafely(() -> _removeAllMapped(itemsToRemove, items, transformer));
		}
	}

	/**
	 * Scans from the end. Null items never match, since isInstance(null) is false.
	 */
	public static <T, U> boolean reverseAnyInstanceMatch(List<T> items, Class<U> clazz, Predicate<U> filter) {
		if (items == null) {
			return false;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			T item = items.get(i);
			if (clazz.isInstance(item)) {
				if (filter.test((U) item)) {
					return true;
				}
			}
		}
		return false;
	}

	public static <T> boolean anyMatchReverse(List<T> items, Predicate<T> filter) {
		if (items == null) {
			return false;
		}
		// The size is re-checked on each step, so items removed by the filter mid-loop are skipped
		// instead of causing an index error. Nulls are skipped.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.size() > i && items.get(i) != null) {
				if (filter.test(items.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	public static <T> void forEachSafe(Collection<T> items, Consumer<T> consumer) {
		if (items == null) {
			return;
		}
		runSafely(() -> _forEach(items, consumer));
	}

	public static <T> void forEachReverse(List<T> items, Consumer<T> consumer) {
		if (items == null) {
			return;
		}
		// The consumer may remove items from the list. The size check skips indexes that no longer
		// exist.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.size() > i && items.get(i) != null) {
				consumer.accept(items.get(i));
			}
		}
	}

	/**
	 * Entries with a null key or null value are skipped.
	 */
	public static <K, V> void forEachEntrySafe(Map<K, V> map, EntryConsumer<K, V> consumer) {
		if (map == null) {
			return;
		}
		runSafely(() -> _forEachEntry(map, consumer));
	}

	public static <T> boolean anyMatchSafe(Collection<T> items, Predicate<T> filter) {
		if (items == null) {
			return false;
		}
		return callSafely(() -> anyMatch(items, filter));
	}

	public static <T> boolean removeIfSafe(Collection<T> items, Filter<T> filter) {
		return callSafely(() -> removeIf(items, filter));
	}

	public static <T> T orDefault(T input, T defaultValue) {
		return (input == null ? defaultValue : input);
	}

	public static <K, V> boolean removeValuesIfSafe(Map<K, V> map, Filter<V> filter) {
		return callSafely(() -> removeValuesIf(map, filter));
	}

	/**
	 * The copy is taken under the queue's lock, which only coordinates with code locking the same
	 * object. The consumer runs after the clear, so anything it enqueues stays for the next call.
	 */
	public static <T> void consumeQueueCopy(Queue<T> queue, Consumer<T> consumer) {
		Queue<T> queueCopy = new LinkedBlockingQueue<>();
		synchronized (queue) {
			queueCopy.addAll(queue);
			queue.clear();
		}

		consumeQueueSafe(queueCopy, consumer);
	}

	/**
	 * Drains the queue by polling and skips null polls. The queue is empty afterwards unless the
	 * consumer keeps adding.
	 */
	public static <T> void consumeQueueSafe(Queue<T> queue, Consumer<T> consumer) {
		if (queue == null) {
			return;
		}
		runSafely(() -> _consumeQueue(queue, consumer));
	}

	/**
	 * Never returns null. After a ConcurrentModificationException it returns the matches found so
	 * far.
	 */
	public static <T, U extends T> List<U> filterInstances(Collection<T> list, Class<U> clazz) {
		List<U> matches = new ArrayList<>();

		if (list == null) {
			return matches;
		}

		runSafely(() -> _collectInstances(list, clazz, matches));

		return matches;
	}

	/**
	 * All bits of value must be set. For example, flags 0b0110 with value 0b0010 gives true, with
	 * 0b0011 gives false, and value 0 is always true.
	 */
	public static boolean hasFlag(int flags, int value) {
		return (flags & value) == value;
	}

	public static <T, U> void mapInto(Collection<T> source, Collection<U> destination, Transformer<T, U> transformer) {
		if (destination == null || source == null) {
			return;
		}
		Iterator<T> iter = source.iterator();
		while (iter.hasNext()) {
			destination.add(transformer.apply(iter.next()));
		}
	}

	/**
	 * The key holds items of existingItems that are absent from newItems, and the value holds
	 * items of newItems absent from existingItems. For example, [a,b,c] and [b,c,d] give key [a]
	 * and value [d]. A null side makes the other side copied whole.
	 */
	public static <T> KeyValuePair<List<T>, List<T>> diff(Collection<T> existingItems, Collection<T> newItems) {
		List<T> emptyList = Collections.emptyList();
		if (existingItems == null) {
			if (newItems != null) {
				return (KeyValuePair.of(emptyList, new ArrayList<T>(newItems)));
			} else {
				return (KeyValuePair.of(emptyList, emptyList));
			}
		} else if (newItems == null) {
			return (KeyValuePair.of(new ArrayList<T>(existingItems), emptyList));
		}

		List<T> added = new ArrayList<>();
		List<T> removed = new ArrayList<>();

		// Checking the result list as well drops repeated items within the source, so each item
		// appears once.
		addAllMatching(added,
				existingItems,
				(item) -> isUnlisted(newItems, added, item));

		addAllMatching(removed,
				newItems,
				(newItem) -> isUnlistedOther(existingItems, removed, newItem));

		return KeyValuePair.of(added, removed);
	}

	public static void logInfo(String message) {
		Logger.info("BGNUtils", message);
	}

	/**
	 * A null array gives an empty set. The result is a mutable HashSet.
	 */
	@SafeVarargs
	public static <T> Set<T> setOf(T... items) {
		if (items == null) {
			return new HashSet<>();
		}
		Set<T> set = new HashSet<>(items.length);
		for (T item : items) {
			set.add(item);
		}
		return set;
	}

	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		if (items == null) {
			return new ArrayList<>();
		}
		List<T> list = new ArrayList<>(items.length);
		for (T item : items) {
			list.add(item);
		}
		return list;
	}

	/**
	 * A fixed Locale.US keeps digits and decimal separators the same on every device locale.
	 */
	public static String format(String format, Object... args) {
		return String.format(Locale.US, format, args);
	}

	private static boolean addMatchingTo(Collection listToFilter, Filter filter, Collection output) throws ConcurrentModificationException {
		boolean hasAny = false;
		Iterator<?> iter = listToFilter.iterator();
		while (iter.hasNext()) {
			Object item = iter.next();
			if (filter.test(item)) {
				output.add(item);
				hasAny = true;
			}
		}
		return hasAny;
	}

	public static void runOffMainThread(Runnable runnable) {
		runAsync(false, runnable);
	}

	/**
	 * When force is false and the caller is already off main, the runnable runs inline on the
	 * caller. Otherwise it goes to the pool.
	 */
	public static void runAsync(boolean force, Runnable runnable) {
		cleanupFinishedTasks();

		if (!force && !isMainThread()) {
			runnable.run();
		} else {
			INSTANCE.executor.execute(runnable);
		}
	}

	/**
	 * A delay of zero or less runs the action via runOffMainThread, so it is not tracked and
	 * cannot be cancelled.
	 */
	public static void runDelayed(long delay, Runnable action) {
		cleanupFinishedTasks();

		if (delay <= 0) {
			runOffMainThread(action);
		} else {
			// Holding the lock across schedule and put means the task's own removal, which also
			// locks, cannot happen before the entry exists.
			synchronized (INSTANCE.scheduledTasks) {
				ScheduledFuture<?> future = INSTANCE.executor.schedule(() -> removeScheduledTask(action), delay, TimeUnit.MILLISECONDS);

				INSTANCE.scheduledTasks.put(action, future);
			}
		}
	}

	/**
	 * Only removes pending posts of this exact Runnable instance.
	 */
	public static void cancelOnMain(Runnable runnable) {
		INSTANCE.mainHandler.removeCallbacks(runnable);
	}

	/**
	 * A delay of zero or less runs inline when already on main.
	 */
	public static void postDelayedOnMain(long delay, Runnable runnable) {
		if (delay <= 0) {
			runOnMainThread(runnable);
		} else {
			INSTANCE.mainHandler.postDelayed(runnable, delay);
		}
	}

	/**
	 * Cancels only work scheduled through runDelayed, or posted to the background handler. The
	 * cancelled entry is pruned by the cleanup below.
	 */
	public static void cancel(Runnable action) {
		synchronized (INSTANCE.scheduledTasks) {
			consumeIfNonNull(INSTANCE.scheduledTasks.get(action), (future) -> cancelFuture(future));
		}

		INSTANCE.backgroundHandler.removeCallbacks(action);

		cleanupFinishedTasks();
	}

	/**
	 * The action runs before the entry is removed, so while it runs, cancel still finds the future
	 * and cancel(true) interrupts it.
	 */
	private static void removeScheduledTask(Runnable task) {
		task.run();
		synchronized (INSTANCE.scheduledTasks) {
			ScheduledFuture<?> current = INSTANCE.scheduledTasks.get(task);
			if (current == null || current.getDelay(TimeUnit.MILLISECONDS) <= 0) {
				INSTANCE.scheduledTasks.remove(task);
			}
		}
	}

	/**
	 * Removing through the values view drops the whole map entry, per the Map view contract.
	 */
	private static void cleanupFinishedTasks() {
		synchronized (INSTANCE.scheduledTasks) {
			removeIfSafe(INSTANCE.scheduledTasks.values(), BgnUtils::isFinished);
		}
	}

	private static void cancelFuture(ScheduledFuture<?> future) {
		if (future.isDone() == false) {
			future.cancel(true);
		}
	}

	private static boolean isFinished(ScheduledFuture<?> future) {
		return future.isCancelled() || future.isDone();
	}

	private static void _collectInstances(Collection source, Class<?> clazz, List instances) throws ConcurrentModificationException {
		Iterator<?> iter = source.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (clazz.isInstance(next)) {
				instances.add(next);
			}
		}
	}

	private static boolean removeIf(Collection<?> items, Filter filter) throws ConcurrentModificationException {
		Iterator<?> iter = items.iterator();
		boolean hadAny = false;
		while (iter.hasNext()) {
			Object next = iter.next();
			if (filter.test((Object) next)) {
				iter.remove();
				hadAny = true;
			}
		}
		return hadAny;
	}

	private static boolean removeValuesIf(Map<?, ?> map, Filter filter) throws ConcurrentModificationException {
		Collection<?> values = map.values();
		Iterator<?> iter = values.iterator();
		boolean hadAny = false;
		while (iter.hasNext()) {
			Object next = iter.next();
			if (filter.test(next)) {
				iter.remove();
				hadAny = true;
			}
		}
		return hadAny;
	}

	/**
	 * Loops on size, so items the consumer adds are consumed in the same call.
	 */
	private static void _consumeQueue(Queue queue, Consumer consumer) throws ConcurrentModificationException {
		while (queue.size() > 0) {
			Object next = queue.poll();
			if (next != null) {
				consumer.accept(next);
			}
		}
	}

	private static void _forEachInstance(Collection source, Class<?> clazz, Consumer consumer) throws ConcurrentModificationException {
		Iterator<?> iter = source.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (clazz.isInstance(next)) {
				consumer.accept(next);
			}
		}
	}

	/**
	 * Null items are skipped and never reach the predicate.
	 */
	private static boolean anyMatch(Collection source, Predicate predicate) throws ConcurrentModificationException {
		Iterator<?> iter = source.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next != null) {
				if (predicate.test(next)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasInstance(Collection source, Class<?> clazz) throws ConcurrentModificationException {
		Iterator<?> iter = source.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (clazz.isInstance(next)) {
				return true;
			}
		}
		return false;
	}

	private static void _forEach(Collection source, Consumer consumer) throws ConcurrentModificationException {
		Iterator<?> iter = source.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next != null) {
				consumer.accept(next);
			}
		}
	}

	private static void _forEachEntry(Map source, EntryConsumer consumer) throws ConcurrentModificationException {
		Iterator<Map.Entry<Object, Object>> iter = source.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<Object, Object> next = iter.next();
			if (next.getKey() == null || next.getValue() == null) {
				continue;
			}

			consumer.accept(next.getKey(), next.getValue());
		}
	}

	/**
	 * The LinkedHashSet keeps the first occurrence of each ComparedValue and the original order.
	 * Then the collection is cleared and refilled, so it must support clear and addAll.
	 */
	private static void _removeDuplicates(Collection collection, Equality equality) throws ConcurrentModificationException {
		Set<ComparedValue<Object>> set = new LinkedHashSet<>(collection.size());
		List<Object> uniqueValues = new ArrayList<>(collection.size());
		Iterator<Object> iter = collection.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			set.add(new ComparedValue<>(next, equality));
		}

		Iterator<ComparedValue<Object>> setIter = set.iterator();
		while (setIter.hasNext()) {
			uniqueValues.add(setIter.next().getValue());
		}

		collection.clear();
		collection.addAll(uniqueValues);
	}

	/**
	 * Collection.remove drops one occurrence per mapped item.
	 */
	private static void _removeAllMapped(Collection mapFrom, Collection removeFrom, Transformer transform) throws ConcurrentModificationException {
		Iterator<Object> iter = mapFrom.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			Object removed = transform.apply(next);
			removeFrom.remove(removed);
		}
	}

	/**
	 * A null object does nothing. The consumer runs while holding the object's monitor.
	 */
	public static <T> void withLock(T obj, Consumer<T> consumer) {
		if (obj == null) {
			return;
		}
		synchronized (obj) {
			consumer.accept(obj);
		}
	}

	public static <T> boolean areEqual(@Nullable T a, @Nullable T b) {
		if (a == b) {
			return true;
		} else if (a == null || b == null) {
			return false;
		} else {
			return a.equals(b);
		}
	}

	/**
	 * For example, clamp(15, 0, 10) = 10. If min is greater than max, the result is always min.
	 */
	public static int clamp(int v, int min, int max) {
		return (Math.max(min, Math.min(v, max)));
	}

	/**
	 * Returns null unless debuggable. A Throwable that is not an Exception is wrapped.
	 */
	@Nullable
	public static Exception asException(Throwable throwable) {
		if (isDebuggable()) {
			return (throwable instanceof Exception
					? (Exception) throwable
					: new Exception(throwable));
		} else {
			return null;
		}
	}

	/**
	 * Returns null unless debuggable.
	 */
	@Nullable
	public static Throwable captureStackTrace() {
		if (isDebuggable()) {
			final Throwable throwable = new Throwable();
			throwable.fillInStackTrace();

			final StackTraceElement[] stackTrace = throwable.getStackTrace();
			if (stackTrace.length > 0) {
				// Trim off the first entry as it is always this method being run
				final StackTraceElement[] trimmedStackTrace
						= new StackTraceElement[stackTrace.length - 1];

				System.arraycopy(stackTrace, 1, trimmedStackTrace, 0, trimmedStackTrace.length);

				throwable.setStackTrace(trimmedStackTrace);
			}

			return throwable;
		} else {
			return null;
		}
	}

	/**
	 * Every Java platform must support UTF-8, so the catch is not reached in practice.
	 */
	public static String bytesToUtf8(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("BGNUtils", "Error while creating string from byte array.", e);
			return "";
		}
	}

	/**
	 * Causes the calling thread to sleep for the provided ms, if the calling thread
	 * is not on the main Thread.
	 * If on the main Thread, this method returns immediately.
	 * @return true if sleep occurred; false if sleep did not occur (i.e. call on main thread)
	 */
	public static boolean sleepOffMain(long ms) {
		// An interrupt ends the sleep early and returns false. Thread.sleep clears the interrupt
		// status when it throws.
		if (isMainThread()) {
			return false;
		} else {
			try {
				Thread.sleep(ms);
				return true;
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void throwAsync(Throwable throwable)
	{
		// Throwing on a new thread hands the exception to the default uncaught exception handler.
		new Thread(() -> { rethrow(throwable); }).start();
	}

	/**
	 * When value is longer than length, length must be non-negative or substring throws.
	 */
	public static String truncate(String value, int length) {
		if (value == null) {
			return null;
		}
		if (value.length() > length) {
			return value.substring(0, length);
		}
		return value;
	}

	@NonNull
	public static String getStringExtra(@Nullable Intent intent, String name) {
		return (String) (Optional.ofNullable(intent)
				.map((i) -> getExtra(name, i))
				.orElse(""));
	}

	@Nullable
	public static <T extends Context> T findContext(Context context, Class<T> clazz) {
		return findContextOfType(context, clazz, true);
	}

	@Nullable
	public static <T extends Context> T findContextAny(Context context, Class<?> clazz) {
		return findContextOfTypeLoose(context, clazz, true);
	}

	/**
	 * Returns the innermost base context. A null input is returned as null.
	 */
	public static Context unwrapContext(Context context) {
		while (context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	/**
	 * For Application types, the application context is tried first. Otherwise the wrapper chain
	 * is searched outermost first.
	 */
	@Nullable
	public static <T extends Context> T findContextOfType(Context context, Class<T> clazz, boolean tryApplicationContext) {
		if (context == null) {
			return null;
		}

		//First, check if the caller has absolutely expressed interest in the Application Context...

		if (tryApplicationContext
				&& Application.class.isAssignableFrom(clazz)
				&& clazz.isInstance(context.getApplicationContext())) {
			return (T) context.getApplicationContext();
		}

		//Otherwise, try and locate the best match context...

		while (context instanceof ContextWrapper) {
			if (clazz.isInstance(context)) {
				return (T) context;
			} else {
				context = ((ContextWrapper) context).getBaseContext();
			}
		}

		// Check the innermost context, which is not a ContextWrapper, as well.

		if (clazz.isInstance(context)) {
			return (T) context;
		}

		return null;
	}

	/**
	 * Attempts to find a Context.
	 */
	@Nullable
	public static <T extends Context> T findContextOfTypeLoose(Context context, Class<?> clazz, boolean tryApplicationContext) {
		if (context == null) {
			return null;
		}

		//First, check if the caller has absolutely expressed interest in the Application Context...

		if (tryApplicationContext
				&& Application.class.isAssignableFrom(clazz)
				&& clazz.isInstance(context.getApplicationContext())) {
			return (T) context.getApplicationContext();
		}

		//Otherwise, try and locate the best match context...

		while (context instanceof ContextWrapper) {
			if (clazz.isInstance(context)) {
				return (T) context;
			} else {
				context = ((ContextWrapper) context).getBaseContext();
			}
		}

		// Check the innermost context, which is not a ContextWrapper, as well.

		if (clazz.isInstance(context)) {
			return (T) context;
		}

		return null;
	}

	private static String getExtra(String name, Intent i) {
		return i.getStringExtra(name);
	}

	/**
	 * Wrapping lets checked throwables be thrown from a Runnable.
	 */
	private static void rethrow(Throwable throwable) {
		throw new RuntimeException(throwable);
	}

	private static boolean isUnlisted(Collection<?> newItems, List<?> resultList, Object item) {
		return !newItems.contains(item) && !resultList.contains(item);
	}

	/**
	 * Checking resultList keeps each item once in the diff output.
	 */
	private static boolean isUnlistedOther(Collection<?> existingItems, List<?> resultList, Object item) {
		return !existingItems.contains(item) && !resultList.contains(item);
	}

	/**
	 * The parameter is ignored. It exists only to fit Transformer.
	 */
	private static Long currentThreadTime(Object unused) {
		return SystemClock.currentThreadTimeMillis();
	}

	/**
	 * Runs on the main thread, so it reports the main thread's CPU time in milliseconds. It blocks
	 * the caller, and an interrupt gives 0.
	 */
	public static long getThreadCpuTime() {
		return callOnMainThread(null, 0l, BgnUtils::currentThreadTime);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			this.mainHandler.removeCallbacksAndMessages(null);
			this.executor.shutdown();
		} catch (Throwable t) {
			// Suppress Exceptions during Garbage Collection
		} finally {
			super.finalize();
		}
	}

	/**
	 * Written on the main thread before it takes the lock. The waiter reads it after taking the
	 * same lock, so the write is visible.
	 */
	private static class Holder<U> {
		private U value;
	}

	public interface Equality<T> {
		boolean equals(T a, T b);
	}

	public static interface Transformer<Param, Result> {
		Result apply(Param param);
	}

	public static interface Consumer<T> {
		void accept(T object);
	}

	public static interface Predicate<T> {
		boolean test(T object);
	}

	public interface Filter<T> {
		boolean test(T object);
	}

	public static interface Supplier<T> {
		T get();
	}

	public static interface EntryConsumer<K, V> {
		void accept(K key, V value);
	}

	/**
	 * ConcurrentModificationException is unchecked. The throws clause only documents what
	 * runSafely and callSafely catch.
	 */
	private interface ThrowingRunnable {
		void run() throws ConcurrentModificationException;
	}

	private interface ThrowingCallable {
		boolean run() throws ConcurrentModificationException;
	}
}

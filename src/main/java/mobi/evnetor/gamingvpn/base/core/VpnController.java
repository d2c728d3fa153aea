/*
 * Keeps the last VPN state and log line in static fields and fans updates out to three listener
 * lists. updateStateString stores the state, detail message, resource id and level, then calls the
 * state listeners before the log listeners. updateByteCount gets running totals (StatusThread
 * sends them every 2 seconds while connected) and runs them through a TrafficHistory to get
 * per-report differences. getLastMessage and getCityName build display text from the stored state.
 * The log methods only keep the last line and write it to logcat.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Vector;

import unnamed.ConnectionListener;

/**
 * Status hub of the VPN: keeps the last reported state and log line, and passes state changes,
 * profile names and byte counts on to the registered listeners.
 */
public final class VpnController {
    private static final String TAG = "VpnController";

    public static final Object lock = new Object();
    public static final Vector<LogListener> logListeners = new Vector<>();
    public static final Vector<StateListener> stateListeners = new Vector<>();
    /**
     * Every broadcast loops over a toArray snapshot of these Vectors, so a listener may add or
     * remove itself inside its callback without breaking the loop.
     */
    public static final Vector<ByteCountListener> byteCountListeners = new Vector<>();

    public static String connectedVpnUuid;
    public static String mainActivityExtra;

    /**
     * These starting values are what a state listener added before any update receives, and with
     * resId 0 getLastMessage falls back to the raw text "NOPROCESS".
     */
    public static String lastState = "NOPROCESS";
    public static String lastStateMessage = "";
    public static int lastStateResId = 0;
    public static ConnectionListener lastLevel = ConnectionListener.LEVEL_NOTCONNECTED;
    public static String lastLogMessage = "";

    /**
     * Only updateByteCount writes to this history, so it sees the reports in arrival order.
     */
    private static final TrafficHistory trafficHistory = new TrafficHistory();

    public interface LogListener {
        void updateState(String state, String logMessage, int localizedResId, ConnectionListener level);

        void onProfileName(String name);
    }

    public interface StateListener {
        void updateState(String state, String logMessage, int localizedResId, ConnectionListener level);
    }

    public interface ByteCountListener {
        void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut);
    }

    public static void addLogListener(LogListener listener) {
        // The class lock makes the contains check and the add one step. Unlike addStateListener, a
        // new log listener gets no replay of the current state.
        synchronized (VpnController.class) {
            if (!logListeners.contains(listener)) {
                logListeners.add(listener);
            }
        }
    }

    public static void removeLogListener(LogListener listener) {
        synchronized (VpnController.class) {
            logListeners.remove(listener);
        }
    }

    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            // Replays the stored state at once, so a new listener starts from the current status.
            // A listener that is already present is neither added twice nor called again.
            listener.updateState(lastState, lastStateMessage, lastStateResId, lastLevel);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /**
     * Records the state and tells every state and log listener.
     */
    public static void updateStateString(String state, String message, int resId, ConnectionListener level) {
        lastState = state;
        // A null message is stored as "", so listeners and the isEmpty checks in getLastMessage
        // and getCityName never see null.
        lastStateMessage = message != null ? message : "";
        lastStateResId = resId;
        lastLevel = level;
        Log.i(TAG, "state " + state + " " + lastStateMessage + " (" + level + ")");

        for (StateListener listener : stateListeners.toArray(new StateListener[0])) {
            listener.updateState(state, lastStateMessage, resId, level);
        }
        for (LogListener listener : logListeners.toArray(new LogListener[0])) {
            listener.updateState(state, lastStateMessage, resId, level);
        }
    }

    /**
     * Totals in bytes, recorded in the traffic history; the differences to the previous report are
     * passed along.
     */
    public static void updateByteCount(long inBytes, long outBytes) {
        TrafficHistory.TrafficSpan span = trafficHistory.recordTraffic(inBytes, outBytes);
        long diffIn = span.getRxDelta();
        long diffOut = span.getTxDelta();
        // Listeners get the new totals and the deltas in one call, over a snapshot like the state
        // loops.
        for (ByteCountListener listener : byteCountListeners.toArray(new ByteCountListener[0])) {
            listener.updateByteCount(inBytes, outBytes, diffIn, diffOut);
        }
    }

    /**
     * The localized text of the last state, followed by its detail message when there is one.
     */
    public static String getLastMessage(Context context) {
        // With resId 0 the raw state string is used. For example, state "AUTH" with the server
        // address as message gives the localized auth text, ": ", and then the address.
        String text = lastStateResId != 0 ? context.getString(lastStateResId) : lastState;
        if (!TextUtils.isEmpty(lastStateMessage)) {
            text = text + ": " + lastStateMessage;
        }
        return text;
    }

    /**
     * The text shown while connected: the detail of the last state (for example the server
     * address), or the state text when there is no detail.
     */
    public static String getCityName(Context context) {
        // While connected, VpnProcess sends "SUCCESS," plus the address as the message, so that
        // whole string is returned. With no message, the result is the plain state text.
        if (!TextUtils.isEmpty(lastStateMessage)) {
            return lastStateMessage;
        }
        return getLastMessage(context);
    }

    public static void logMessage(String message) {
        lastLogMessage = message;
        Log.i(TAG, message);
    }

    public static void logInfo(int resId) {
        // Only the resource id is logged, as "res:<id>", because no Context is available here to
        // look up the text.
        lastLogMessage = "res:" + resId;
        Log.i(TAG, lastLogMessage);
    }

    public static void logWarning(int resId, Object... args) {
        // The arguments follow the id, separated by spaces: resId 5 with args "a" and 2 gives
        // "res:5 a 2".
        lastLogMessage = "res:" + resId + " " + TextUtils.join(" ", args);
        Log.w(TAG, lastLogMessage);
    }

    public static void logError(int resId) {
        lastLogMessage = "res:" + resId;
        Log.e(TAG, lastLogMessage);
    }

    public static void logError(String message) {
        lastLogMessage = message;
        Log.e(TAG, message);
    }

    public static void logException(Throwable e) {
        // Only String.valueOf(e), the class name and message, is kept as the last line. The full
        // stack trace goes to logcat only.
        lastLogMessage = String.valueOf(e);
        Log.e(TAG, "exception", e);
    }
}

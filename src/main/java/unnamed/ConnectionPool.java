package unnamed;

import android.os.Looper;
import android.os.SystemClock;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the current connection and the requests that found none. Requests that could not be served
 * wait in pendingRequests until a connection is offered.
 */
public final class ConnectionPool {
    public static final AbstractQueue<ConnectionRequest> pendingRequests = new ConcurrentLinkedQueue<>();
    private static final Object lock = new Object();
    private static PooledConnection current;

    private ConnectionPool() {
    }

    /**
     * Makes the connection current and serves the waiting requests with it.
     */
    public static void offer(PooledConnection connection) {
        synchronized (lock) {
            current = connection;
            lock.notifyAll();
        }
        ConnectionRequest request;
        while (connection.isUsable() && (request = pendingRequests.poll()) != null) {
            request.onConnectionAvailable(connection);
        }
    }

    /**
     * Drops the connection if it is the current one.
     */
    public static void release(PooledConnection connection) {
        synchronized (lock) {
            if (current == connection) {
                current = null;
            }
        }
    }

    /**
     * The current connection, waiting up to timeoutMs for one off the main thread. Null if none
     * came.
     */
    public static PooledConnection acquire(long timeoutMs) {
        synchronized (lock) {
            if (current == null && Looper.myLooper() != Looper.getMainLooper()) {
                long end = SystemClock.elapsedRealtime() + timeoutMs;
                long left = timeoutMs;
                while (current == null && left > 0) {
                    try {
                        lock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    left = end - SystemClock.elapsedRealtime();
                }
            }
            return current;
        }
    }
}

/*
 * Logger that forwards every level check and log call to whatever resolveDelegate returns. An
 * assigned delegate always wins. Until one is set, a disabled instance answers with
 * NoOpLogger.INSTANCE, and an enabled one builds a single EventRecordingLogger on first use,
 * handing it this object, the tag and the shared event queue, and then reuses it. Equality and
 * hashing depend only on the tag.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DelegatingLogger implements LogLevelHandler {

    public final Queue<LoggingEventRecord> logQueue;
    public EventRecordingLogger localLogger;
    /**
     * Volatile so that a delegate assigned on one thread is seen by logging calls made on other
     * threads.
     */
    public volatile LogLevelHandler delegate;
    public final String tag;
    public Method logMethod;
    /**
     * Null until checkLogMethod first runs, then holds the cached answer; logMethod is set only
     * when that answer is true.
     */
    public Boolean logMethodAvailable;
    public final boolean disabled;

    public DelegatingLogger(String name, LinkedBlockingQueue<LoggingEventRecord> eventQueue, boolean disabled) {
        this.tag = name;
        this.logQueue = eventQueue;
        this.disabled = disabled;
    }

    public final LogLevelHandler resolveDelegate() {
        if (delegate != null) return delegate;
        if (disabled) return NoOpLogger.INSTANCE;
        if (localLogger == null) {
            Queue<LoggingEventRecord> eventQueue = logQueue;
            EventRecordingLogger logger = new EventRecordingLogger();
            logger.owner = this;
            logger.name = tag;
            logger.eventQueue = eventQueue;
            localLogger = logger;
        }
        return localLogger;
    }

    /**
     * Looks up a public log(LoggingEvent) method on the delegate's class by reflection. delegate
     * must already be non-null on the first call, because its class is inspected. Later calls
     * return the cached answer without looking again, even if delegate has changed since.
     */
    public final boolean checkLogMethod() {
        if (logMethodAvailable != null) return logMethodAvailable;
        try {
            logMethod = delegate.getClass().getMethod("log", LoggingEvent.class);
            logMethodAvailable = true;
        } catch (NoSuchMethodException e) {
            logMethodAvailable = false;
        }
        return logMethodAvailable;
    }

    @Override
    public final boolean isWarnEnabled() {
        return resolveDelegate().isWarnEnabled();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DelegatingLogger.class != o.getClass()) return false;
        DelegatingLogger that = (DelegatingLogger) o;
        return tag.equals(that.tag);
    }

    @Override
    public final boolean isDebugEnabled() {
        return resolveDelegate().isDebugEnabled();
    }

    @Override
    public final boolean isInfoEnabled() {
        return resolveDelegate().isInfoEnabled();
    }

    @Override
    public final int hashCode() {
        return tag.hashCode();
    }

    @Override
    public final boolean isTraceEnabled() {
        return resolveDelegate().isTraceEnabled();
    }

    @Override
    public final void logException(Throwable e) {
        resolveDelegate().logException(e);
    }

    @Override
    public final boolean isErrorEnabled() {
        return resolveDelegate().isErrorEnabled();
    }

    @Override
    public final boolean isLoggable(LogMarker marker) {
        return resolveDelegate().isLoggable(marker);
    }

    @Override
    public final void logMessage(String str) {
        resolveDelegate().logMessage(str);
    }
}

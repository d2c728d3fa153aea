/*
 * Sends error events to the Flurry runtime when it is initialized, and holds two enums: frame read
 * statuses and the dotted names of Flurry events. Initialization only forces the event-name enum
 * to load. Reporting checks the shared runtime flag, stamps the current time, copies the
 * parameters and queues an error event on the runtime's dispatcher.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FlurryErrorReporter {

    public static synchronized void initialize() {
        FlurryEventName.reset();
    }

    public static void logError(String eventName, String message, Throwable error) {
        // The parameters are always this empty map, so each queued event carries an empty copy.
        Map<String, String> params = Collections.emptyMap();
        AtomicBoolean initialized = FlurryRuntime.initialized;
        // Nothing is queued unless the runtime flag is set and FlurryAgent.a() returns true;
        // otherwise the call is silently dropped.
        if (initialized.get() && FlurryAgent.a()) {
            EventDispatcher dispatcher = FlurryRuntime.getDispatcher();
            // The flag is read a second time after the dispatcher is fetched, and this branch logs
            // and returns if the flag is clear by then.
            if (!initialized.get()) {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.i.b(2,
                        "Invalid call to onError. Flurry is not initialized");
                return;
            }
            // The timestamp is taken at the time of reporting, before the event is queued.
            long timestamp = System.currentTimeMillis();
            // The parameters are copied into a new map, so the event does not share a map with the
            // caller.
            HashMap<String, String> paramsCopy = new HashMap<>();
            if (params != null) {
                paramsCopy.putAll(params);
            }
            dispatcher.enqueue(new FlurryRuntime.ErrorEvent(
                eventName, timestamp, message, error, paramsCopy));
        }
    }

    /**
     * reading status of a frame during the extraction
     */
    public enum ReadStatus {
        /**
         * Each status holds a fixed code from 0 to 5 in declaration order.
         */
        UNKNOWN(0),
        SUCCEED(1),
        IOEXCEPTION(2),
        EOF(3),
        PAYLOAD_ERROR(4),
        FRAME_MISSING(5);


        /**
         * These fields are mutable, and each enum constant is a single shared instance, so any
         * value written here is seen by every user of that status.
         */
        public String label;
        public int retryCount;
        public int attempts;
        public List<Tag> entries;
        public Set<Tag> tags;
        private final int code;

        ReadStatus(int v) { 
            this.label = null; 
            this.retryCount = 0; 
            this.attempts = 0; 
            this.entries = null; 
            this.tags = null; 
            code = v; 
        }
    }
    
    /**
     * Enum representing predefined event names.
     */
    public enum FlurryEventName {

        // Event names
        LOG_EVENT("fl.log.event"),
        LOG_EVENT_PARAMS("fl.log.event.params"),
        LOG_EVENT_TIMED("fl.log.event.timed"),
        LOG_EVENT_PARAMS_TIMED("fl.log.event.params.timed"),
        END_EVENT("fl.end.event"),
        END_EVENT_PARAMS("fl.end.event.params"),
        STD_EVENT("fl.standard.event"),
        STD_EVENT_PARAMS("fl.standard.event.params"),
        LOG_BREADCRUMB("fl.log.breadcrumb"),

        // Payment event names
        LOG_PAYMENT("fl.log.payment"),
        LOG_PAYMENT_GOOGLE("fl.log.payment.google"),

        // Error event names
        ON_ERROR_CLASS("fl.on.error.class"),
        ON_ERROR_CLASS_PARAMS("fl.on.error.class.params"),
        ON_ERROR_EXCEPTION("fl.on.error.exception"),
        ON_ERROR_EXCEPTION_PARAMS("fl.on.error.exception.params"),

        // User property event names
        USER_PROPERTIES_SET("fl.user.properties.set"),
        USER_PROPERTIES_SET_MULTIPLE("fl.user.properties.set.multiple"),
        USER_PROPERTIES_ADD("fl.user.properties.add"),
        USER_PROPERTIES_ADD_MULTIPLE("fl.user.properties.add.multiple"),
        USER_PROPERTIES_REMOVE("fl.user.properties.remove"),
        USER_PROPERTIES_REMOVE_MULTIPLE("fl.user.properties.remove.multiple"),
        USER_PROPERTIES_REMOVE_ALL("fl.user.properties.remove.all"),
        USER_PROPERTIES_FLAG("fl.user.properties.flag");

        /**
         * The dotted string sent for this event, fixed per constant; for example, LOG_EVENT maps
         * to "fl.log.event".
         */
        private final String eventName;

        FlurryEventName(String eventName) {
            this.eventName = eventName;
        }

        // No-op; calling it loads the enum.
        public static void reset() {
        }
    }
}

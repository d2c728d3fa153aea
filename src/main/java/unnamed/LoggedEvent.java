package unnamed;

import com.syvano.analytics.AnalyticsEvent;
import com.syvano.analytics.EventParam;

import java.util.List;

/**
 * An event that reached analytics: key, elapsed-realtime when sent, parameters.
 */
public class LoggedEvent extends AnalyticsEvent {
    public LoggedEvent(String key, long timestamp, List<EventParam> params) {
        super(key, timestamp, params);
    }
}

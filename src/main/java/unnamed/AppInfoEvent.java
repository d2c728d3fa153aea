/*
 * An event wrapping versioned flags whose type is always APP_INFO.
 */
package unnamed;

public final class AppInfoEvent extends BaseEvent {
    public AppInfoEvent(VersionedFlagsModel flags) {
        super(flags);
    }

    @Override
    public final EventType getType() {
        return EventType.APP_INFO;
    }
}

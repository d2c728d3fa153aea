package unnamed;

/**
 * An EventFilter fixed to the REPORTED_ID event type, built on the given flags model.
 */
public final class ReportedIdFilter extends EventFilter {

    public ReportedIdFilter(VersionedFlagsModel flagsModel) {
        super(flagsModel);
    }

    @Override
    public final EventType getEventType() {
        return EventType.REPORTED_ID;
    }
}

/*
 * Encodes a LogSourceStats value as two fields, its source and its dropped event count. Each field
 * is keyed by a FieldKey that carries a ProtoTag annotation, and both keys are built once in the
 * static initializer.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class LogSourceMetricsEncoder implements ValueEncoder {
    public static final LogSourceMetricsEncoder INSTANCE = new LogSourceMetricsEncoder();

    public static final FieldKey logSource;
    public static final FieldKey logEventDropped;

    static {
        ProtoTagBuilder sourceTag = ProtoTagBuilder.builder();
        // Tag numbers 1 and 2 give logSource and logEventDropped distinct tags; giving both the
        // same number would make the two fields collide.
        sourceTag.tag = 1;
        HashMap sourceProperties = AnnotationMaps.of(ProtoTag.class, sourceTag.build());
        logSource = new FieldKey("logSource", PropertyMaps.wrap(sourceProperties));
        ProtoTagBuilder droppedTag = ProtoTagBuilder.builder();
        droppedTag.tag = 2;
        HashMap droppedProperties = AnnotationMaps.of(ProtoTag.class, droppedTag.build());
        logEventDropped = new FieldKey("logEventDropped", PropertyMaps.wrap(droppedProperties));
    }

    @Override
    public void encode(Object o, Object o2) throws IOException {
        LogSourceStats logSourceMetrics = (LogSourceStats) o;
        EncoderContext objectEncoderContext = (EncoderContext) o2;
        objectEncoderContext.add(logSource, logSourceMetrics.source);
        objectEncoderContext.add(logEventDropped, logSourceMetrics.droppedEvents);
    }
}

/*
 * Serializes a CrashReport.ExitInfo record into an EncoderContext under fixed field names, through
 * one shared instance. The encode method casts both untyped arguments, so anything other than an
 * ExitInfo and an EncoderContext fails with ClassCastException. It then writes, in this order, the
 * pid, reason code and importance as ints, pss, rss and timestamp as longs, and the process name
 * and trace file as plain values.
 */
package unnamed;

import java.io.IOException;

public final class ApplicationExitInfoEncoder implements ValueEncoder {
    public static final ApplicationExitInfoEncoder INSTANCE = new ApplicationExitInfoEncoder();

    public static final FieldKey pid =
        FieldKey.of("pid");
    public static final FieldKey processName =
        FieldKey.of("processName");
    public static final FieldKey reasonCode =
        FieldKey.of("reasonCode");
    public static final FieldKey importance =
        FieldKey.of("importance");
    public static final FieldKey pss =
        FieldKey.of("pss");
    public static final FieldKey rss =
        FieldKey.of("rss");
    public static final FieldKey timestamp =
        FieldKey.of("timestamp");
    public static final FieldKey traceFile =
        FieldKey.of("traceFile");

    @Override
    public void encode(Object o, Object o2) throws IOException {
        CrashReport.ExitInfo exitInfo = (CrashReport.ExitInfo) o;
        EncoderContext objectEncoderContext = (EncoderContext) o2;
        objectEncoderContext.addInt(pid, exitInfo.getPid());
        objectEncoderContext.add(processName, exitInfo.getProcessName());
        objectEncoderContext.addInt(reasonCode, exitInfo.getReasonCode());
        objectEncoderContext.addInt(importance, exitInfo.getImportance());
        objectEncoderContext.addLong(pss, exitInfo.getPss());
        objectEncoderContext.addLong(rss, exitInfo.getRss());
        objectEncoderContext.addLong(timestamp, exitInfo.getTimestamp());
        objectEncoderContext.add(traceFile, exitInfo.getTraceFile());
    }
}

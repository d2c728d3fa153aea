/*
 * Writes a crash report session into an encoder context, one field per named key. The identifier
 * is stored as bytes in the report charset, and startedAt, crashed and generatorType use the typed
 * long, boolean and int adders. The other fields go through the generic add.
 */
package unnamed;

import java.io.IOException;

public final class CrashReportEncoder implements ReportEncoder {

  /**
   * One shared encoder; it keeps no state of its own.
   */
  public static final CrashReportEncoder INSTANCE = new CrashReportEncoder();

  /**
   * Each key gives the field name its value is written under in encode.
   */
  public static final FieldKey generatorKey = FieldKey.of("generator");
  public static final FieldKey identifierKey = FieldKey.of("identifier");
  public static final FieldKey startedAtKey = FieldKey.of("startedAt");
  public static final FieldKey endedAtKey = FieldKey.of("endedAt");
  public static final FieldKey crashedKey = FieldKey.of("crashed");
  public static final FieldKey appKey = FieldKey.of("app");
  public static final FieldKey userKey = FieldKey.of("user");
  public static final FieldKey osKey = FieldKey.of("os");
  public static final FieldKey deviceKey = FieldKey.of("device");
  public static final FieldKey eventsKey = FieldKey.of("events");
  public static final FieldKey generatorTypeKey = FieldKey.of("generatorType");

  @Override
  public final void encode(Object _report, Object _objectEncoderContext) throws IOException {
    // Both arguments are cast unchecked, so passing any other types throws ClassCastException.
    CrashReport.Session report = (CrashReport.Session) _report;
    final EncoderContext ctx = (EncoderContext) _objectEncoderContext;
    ctx.add(generatorKey, report.getGenerator());
    // Encoded as bytes in CrashReport.CHARSET rather than as a string.
    ctx.add(identifierKey, report.getIdentifier().getBytes(CrashReport.CHARSET));
    ctx.addLong(startedAtKey, report.getStartedAt());
    ctx.add(endedAtKey, report.getEndedAt());
    ctx.addBoolean(crashedKey, report.isCrashed());
    ctx.add(appKey, report.getApp());
    ctx.add(userKey, report.getUser());
    ctx.add(osKey, report.getOs());
    ctx.add(deviceKey, report.getDevice());
    ctx.add(eventsKey, report.getEvents());
    ctx.addInt(generatorTypeKey, report.getGeneratorType());
  }
}

/*
 * Turns received session info into a session report and dispatches it; null input is ignored.
 */
package unnamed;

public final class SessionInfoListener implements SessionInfoConsumer {
  @Override
  public final void onSessionInfo(Object arg) {
    final SessionInfoData data = (SessionInfoData) arg;
    if (data != null) {
      AgentRuntime.init();
      // The main-device type is the default and is replaced only when device info exists and marks
      // an instant app.
      int reportType = AgentReport.ReportType.AGENT_REPORT_TYPE_MAIN_DEVICE.value;
      final DeviceInfo deviceInfo = data.deviceInfo;
      if (deviceInfo != null && deviceInfo.isInstantApp) {
        reportType = AgentReport.ReportType.AGENT_REPORT_TYPE_INSTANT_APP.value;
      }
      // The report takes its session id, app id and start time straight from the received data.
      SessionReport sessionReport = new SessionReport(data.sessionId, reportType, data.appId, data.startTime);
      ReportDispatcher.getInstance().dispatch(new SessionReportEvent(sessionReport));
    }

    "SessionInfoData".concat(String.valueOf(data));
  }
}

/*
 * Gives one enabled-check per log level plus a message sink and an exception sink. isLoggable maps
 * a level's integer code to the matching check.
 */
package unnamed;

public interface LogLevelHandler {
   boolean isDebugEnabled();

   boolean isErrorEnabled();

   boolean isInfoEnabled();

   default boolean isLoggable(LogLevel level) {
      // Codes step by 10, from trace at 0 to error at 40. Any other code is reported and counts as
      // not loggable.
      switch (level.toInt()) {
         case 0:
            return isTraceEnabled();
         case 10:
            return isDebugEnabled();
         case 20:
            return isInfoEnabled();
         case 30:
            return isWarnEnabled();
         case 40:
            return isErrorEnabled();
         default:
            ErrorReporter.reportUnrecognized(level, "] not recognized.", "Level [");
            return false;
      }
   }

   boolean isTraceEnabled();

   boolean isWarnEnabled();

   void logException(Throwable error);

   void logMessage(String message);
}

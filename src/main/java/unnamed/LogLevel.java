package unnamed;

/**
 * A logging level with the number LogLevelHandler tells it by: 0 trace up to 40 error.
 */
public enum LogLevel {
    ERROR(40), WARN(30), INFO(20), DEBUG(10), TRACE(0);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}

/*
 * Holds a timestamp, x and y values, a count, and two small nested value objects, one wrapping a
 * level number and one a pair of boolean flags. Every field is final and is set once in a
 * constructor.
 */
package unnamed;

public final class SensorReading {
  public final long timestamp;
  public final Level level;
  public final Flags flags;
  public final double x;
  public final double y;
  public final int count;

  public SensorReading(long timestamp, Level level, Flags flags,
      double x, double y, int count) {
    this.timestamp = timestamp;
    this.level = level;
    this.flags = flags;
    this.x = x;
    this.y = y;
    this.count = count;
  }

  public static final class Level {
    public final int value;

    public Level(int value) {
      this.value = value;
    }
  }

  public static final class Flags {
    public final boolean isActive;
    public final boolean isLocked;

    public Flags(boolean isActive, boolean isLocked) {
      this.isActive = isActive;
      this.isLocked = isLocked;
    }
  }
}

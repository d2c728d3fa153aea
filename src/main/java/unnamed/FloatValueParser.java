/*
 * Singleton value parser that scales each number it reads, plus a static check that parallelism is
 * at least 1.
 */
package unnamed;

import java.io.IOException;

public final class FloatValueParser implements ValueParser {

  public static final FloatValueParser INSTANCE = new FloatValueParser();

  public static final void checkParallelism(int parallelism) {
    if (parallelism >= 1) {
      return;
    }
    ArgumentErrors.raise(Messages.format(parallelism, "Expected positive parallelism level, but got "));
  }

  @Override
  public Object parse(JsonInput reader, float scale) throws IOException {
    // For example, 2.5 read with scale 2 gives 5.0.
    return JsonValues.readNumber(reader) * scale;
  }
}

/*
 * Contract for parsers that push cues parsed from a byte range to a consumer; parseCues collects
 * those cues into one result. SeekOptions carries a start time and an exactness flag for parsing.
 * Factory creates parsers per format, and its no-op instance supports none.
 */
package unnamed;

public interface SubtitleParser {
  void parseSample(byte[] data, int offset, int length, SeekOptions seekOptions, CueConsumer<Cue> cueConsumer);

  default void reset() {
  }

  /**
   * Parses the given range with default options, then wraps the cues gathered by the builder.
   */
  default ParsedCues parseCues(int offset, int length, byte[] bytes) {
    com.google.common.collect.f.b cues = com.google.common.collect.f.b;
    com.google.common.collect.f.a cuesBuilder = new com.google.common.collect.f.a<>();
    CueConsumer<Cue> cueConsumer = cuesBuilder::c;
    parseSample(bytes, offset, length, SeekOptions.DEFAULT, cueConsumer);
    return new ParsedCuesImpl(cuesBuilder.f());
  }

  final class SeekOptions {
    /**
     * DEFAULT pairs the unset-time sentinel with exact set to false.
     */
    public static final SeekOptions DEFAULT = new SeekOptions(-9223372036854775807L, false);
    public final boolean exact;
    public final long timeUs;

    public SeekOptions(long timeUs2, boolean exact2) {
      this.timeUs = timeUs2;
      this.exact = exact2;
    }
  }

  interface Factory {
    Factory NO_OP_FACTORY = new Factory() {

      @Override
      public final boolean supportsFormat(Format format) {
        return false;
      }

      @Override
      public final SubtitleParser createParser(Format format) {
        // Always throws, so callers must check supportsFormat first; on this factory it returns
        // false for every format.
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
      }

      @Override
      public final int getCueReplacementBehavior(Format format) {
        return 1;
      }
    };

    SubtitleParser createParser(Format format);

    int getCueReplacementBehavior(Format format);

    boolean supportsFormat(Format format);
  }
}

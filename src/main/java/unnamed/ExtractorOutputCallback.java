/*
 * Declares a callback with three steps, parseHeader, initializeTracks and seek, and nests the
 * helper types its users share: a mime-typed byte holder, an entry with optional children and
 * kind-based flags, and an id counter.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.media3.common.ParserException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ExtractorOutputCallback {

    void parseHeader(int type, ParsableBytes byteStream) throws ParserException;

    void initializeTracks(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, final UniqueIdGenerator idGenerator);

    void seek();

    final class SchemeData {
        public final String mimeType;
        public final byte[] data;

        public SchemeData(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }

    }

    final class ContainerEntry {

        public final List<SchemeData> children;
        @Nullable
        public final String value;
        public final byte[] payload;
        public final int kind;

        public ContainerEntry(int remainderSize, @Nullable String key, int type,
                              @Nullable ArrayList customData, byte[] payload) {
            this.value = key;
            this.kind = type;
            // A null customData gives an immutable empty list; otherwise children is an
            // unmodifiable view over the caller's list, so later changes to that list show
            // through.
            this.children =
                    customData == null
                            ? Collections.<SchemeData>emptyList()
                            : Collections.unmodifiableList(customData);
            this.payload = payload;
        }

        /**
         * Kind 2 maps to 2048, kind 3 to 512, and every other kind to 0.
         */
        public final int getFlagsForKind() {
            int type = this.kind;
            if (type != 2) {

                if (type != 3) {
                    return 0;
                } else {
                    return 512;
                }
            } else {
                return 2048;
            }
        }

    }

    final class UniqueIdGenerator {
        public final String prefix;
        public final int startId;
        public final int step;
        public int lastId;
        public String currentId;

        /**
         * An idLength of Integer.MIN_VALUE means no prefix; any other value becomes the prefix
         * "idLength/". lastId starts at Integer.MIN_VALUE to mark that no id exists yet.
         */
        public UniqueIdGenerator(int idLength, int initialValue, int curr) {
            this.prefix = idLength != Integer.MIN_VALUE
                    ? idLength + "/"
                    : "";
            this.startId = initialValue;
            this.step = curr;
            lastId = Integer.MIN_VALUE;
            currentId = "";
        }

        public final void generateNewId() {
            int lastValue = this.lastId;
            // The first call yields startId, later calls add step: with prefix 1, startId 5 and
            // step 10 the ids are "1/5", "1/15", then "1/25".
            this.lastId = lastValue == Integer.MIN_VALUE ? this.startId : lastValue + this.step;
            this.currentId = this.prefix + this.lastId;
        }

        public final void ensureGenerated() {
            if (lastId == Integer.MIN_VALUE) {
                IllegalStateReporter.report("generateNewId() must be called before retrieving ids.");
            }
        }

        /**
         * Builds a generator without a prefix, so ids are the bare numbers.
         */
        public UniqueIdGenerator(int startId, int step) {
            this(Integer.MIN_VALUE, startId, step);
        }
    }
}

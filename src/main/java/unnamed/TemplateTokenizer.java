/*
 * Holds shared Guava splitters on ':' and '*' as static fields, plus per-instance state: a list of
 * entries, a cursor starting at 0 and a depth that stays at its default of 0. TokenEntry pairs a
 * time in microseconds with an index.
 */
package unnamed;

import com.google.common.base.Splitter;

import java.util.ArrayList;

public final class TemplateTokenizer {
    public static final Splitter colonSplitter;
    public static final Splitter starSplitter;
    static {
        colonSplitter = Splitter.on(':');
        starSplitter = Splitter.on('*');
    }
    public final ArrayList entries;
    public int cursor;
    public int depth;

    public TemplateTokenizer() {
        super();
        this.entries = new ArrayList();
        this.cursor = 0;
    }

    public static final class TokenEntry {
        public final long timeUs;
        public final int index;

        public TokenEntry(long timeUs, int index) {
            super();
            this.timeUs = timeUs;
            this.index = index;
        }
    }
}

/*
 * Reads one emoji's entry from FlatBuffers-encoded metadata held by the metadata object. getReader
 * finds the entry at index in a vector of the root table and points a per-thread reusable item at
 * that entry. getCodepoint and toString then read fields through that item. Each getReader call
 * repoints the same item for the thread, so an item obtained earlier on that thread is invalid
 * after another call.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public final class EmojiMetadataReader {
    /**
     * One item per thread, so readers on different threads never overwrite each other's position,
     * while all readers on one thread share it.
     */
    public static final ThreadLocal<EmojiMetadataItem> threadLocalTable = new ThreadLocal<>();
    public volatile int cachedPosition = 0;
    public final int index;
    @NonNull
    public final androidx.emoji2.text.h metadata;

    public EmojiMetadataReader(@NonNull androidx.emoji2.text.h metadata, int index) {
        this.metadata = metadata;
        this.index = index;
    }

    public final int getCodepoint(int codepointIndex) {
        FlatBufferTable reader = getReader();
        // Field slot 16 holds the codepoint vector. An offset of 0 means the field is absent, and
        // then 0 is returned.
        int vectorOffset = reader.offset(16);
        if (vectorOffset != 0) {
            ByteBuffer byteBuffer = reader.buffer;
            int vectorPosition = vectorOffset + reader.position;
            // The int at vectorPosition is a relative offset to the vector's length word, and
            // 4-byte elements follow it. Index 2 is read at vectorPosition + offset + 4 + 8.
            // Callers must keep codepointIndex below the count that toString reads.
            return byteBuffer.getInt((codepointIndex * 4) + byteBuffer.getInt(vectorPosition) + vectorPosition + 4);
        }
        return 0;
    }

    public final EmojiMetadataItem getReader() {
        EmojiMetadataItem item;
        ThreadLocal<EmojiMetadataItem> threadLocal = threadLocalTable;
        EmojiMetadataItem cached = threadLocal.get();
        // Created lazily the first time each thread calls this.
        if (cached == null) {
            cached = new EmojiMetadataItem();
            threadLocal.set(cached);
        }
        FlatBufferTable list = this.metadata.a;
        // Field slot 6 of the root table holds the vector of entries. If that field is absent, the
        // cached item comes back unchanged, still pointing at the last table it was given.
        int listOffset = list.offset(6);
        if (listOffset != 0) {
            int vectorPosition = listOffset + list.position;
            // Each element is a 4-byte relative offset. The element for index sits at vector start
            // + 4 + index * 4, and adding its stored value gives the entry table's position.
            int entryPosition = (this.index * 4) + list.buffer.getInt(vectorPosition) + vectorPosition + 4;
            int tablePosition = list.buffer.getInt(entryPosition) + entryPosition;
            ByteBuffer byteBuffer = list.buffer;
            item = cached;
            item.buffer = byteBuffer;
            if (byteBuffer != null) {
                item.position = tablePosition;
                // A table's first int is the signed distance back to its vtable. The vtable's
                // first short is its size in bytes, which shows which field slots exist.
                int vtableStart = tablePosition - byteBuffer.getInt(tablePosition);
                item.vtableStart = vtableStart;
                item.vtableSize = item.buffer.getShort(vtableStart);
            } else {
                item.position = 0;
                item.vtableStart = 0;
                item.vtableSize = 0;
            }
        } else {
            item = cached;
        }
        return item;
    }

    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        FlatBufferTable reader = getReader();
        int idOffset = reader.offset(4);
        // Field slot 4 is the id, printed in hex, or 0 if it is absent.
        sb.append(Integer.toHexString(idOffset != 0 ? reader.buffer.getInt(idOffset + reader.position) : 0));
        sb.append(", codepoints:");
        FlatBufferTable reader2 = getReader();
        int codepointsOffset = reader2.offset(16);
        int count = 0;
        if (codepointsOffset != 0) {
            int vectorPosition = codepointsOffset + reader2.position;
            // Follow the relative offset to the vector itself, whose first int is its element
            // count.
            vectorPosition += reader2.buffer.getInt(vectorPosition);
            count = reader2.buffer.getInt(vectorPosition);
        }
        // Each getCodepoint call runs getReader again, repointing this thread's shared item at the
        // same entry.
        for (int i = 0; i < count; i++) {
            sb.append(Integer.toHexString(getCodepoint(i)));
            sb.append(" ");
        }
        return sb.toString();
    }
}

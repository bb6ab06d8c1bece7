package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The gpos section: slot 0 the list of items.
 */
public final class IntArrayWriter extends CharsetCache {
    public static int writeArrayOffset(FlatBufferBuilder out, int items) {
        out.startTable(1);
        out.addOffset(0, items, 0);
        return out.endTable();
    }
}

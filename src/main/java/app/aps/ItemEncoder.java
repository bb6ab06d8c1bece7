/*
 * Writes one gpos item table and returns its offset.
 */
package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One gpos item: slots 0 found, 1 time, 2 rssi, 3 key text, 4 quality, 5 lifetime.
 */
public final class ItemEncoder extends CharsetCache {
    /**
     * key must be an offset built before this call, because FlatBuffers cannot open a table while
     * another is open.
     */
    public static int encodeItem(FlatBufferBuilder out, boolean found, long time, short rssi, int key, short quality, short lifetime) {
        out.startTable(6);
        // Fields go largest first, so the builder adds less padding.
        out.addLong(1, time, 0L);
        out.addOffset(3, key, 0);
        out.addShort(5, lifetime, 0);
        out.addShort(4, quality, 0);
        out.addShort(2, rssi, 0);
        out.addBoolean(0, found, false);
        return out.endTable();
    }
}

package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The cell section: slots 0 key text, 1 time, 2 the seen cells' headers, 3 the neighbours.
 */
public final class IndexWriter extends CharsetCache {
    public static int writeBlock(FlatBufferBuilder out, int key, long time, int cells, int neighbors) {
        out.startTable(4);
        out.addLong(1, time, 0L);
        out.addOffset(3, neighbors, 0);
        out.addOffset(2, cells, 0);
        out.addOffset(0, key, 0);
        return out.endTable();
    }
}

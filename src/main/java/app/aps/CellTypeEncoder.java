package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One neighbour: slot 0 its layout (1 timing, 2 CDMA timing), slot 1 that table.
 */
public final class CellTypeEncoder extends CharsetCache {
    public static int encodeCell(FlatBufferBuilder out, byte type, int cell) {
        out.startTable(2);
        out.addOffset(1, cell, 0);
        out.addByte(0, type, 0);
        return out.endTable();
    }
}

package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The header of one seen cell: slots 0 serving, 1 hasLocation, 2 signal, 3 kind (1 GSM, 2 CDMA,
 * 3 LTE, 4 WCDMA), 4 the kind's cell table.
 */
public final class CellHeaderEncoder extends CharsetCache {
    public static int encodeHeader(FlatBufferBuilder out, byte serving, byte hasLocation, short signal, byte kind, int cell) {
        out.startTable(5);
        out.addOffset(4, cell, 0);
        out.addShort(2, signal, 0);
        out.addByte(3, kind, 0);
        out.addByte(1, hasLocation, 0);
        out.addByte(0, serving, 0);
        return out.endTable();
    }
}

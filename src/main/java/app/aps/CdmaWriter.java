/*
 * Builds CDMA cell tables in a FlatBufferBuilder and returns each table's offset, which becomes
 * the cell table of a CellHeaderEncoder header. Both forms write slots 0 to 5 through addCell. The
 * full form reserves seven slots and also writes ecIo.
 */
package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A CDMA cell table: slots 0 sid, 1 nid, 2 bid, 3 latitude, 4 longitude, 5 rssi, and 6 ecIo in the
 * full form.
 */
public final class CdmaWriter extends CharsetCache {
    public static int writeCdma(FlatBufferBuilder out, int sid, int nid, int bid, int latitude, int longitude, int rssi) {
        out.startTable(6);
        addCell(out, sid, nid, bid, latitude, longitude, rssi);
        return out.endTable();
    }

    public static int writeCdmaFull(FlatBufferBuilder out, int sid, int nid, int bid, int latitude, int longitude, int rssi, int ecIo) {
        // Seven slots leave room for ecIo at slot 6, written before the shared six.
        out.startTable(7);
        out.addInt(6, ecIo, 0);
        addCell(out, sid, nid, bid, latitude, longitude, rssi);
        return out.endTable();
    }

    /**
     * Must run between startTable and endTable. FlatBuffers skips a field equal to its default of
     * 0, and a reader gets 0 for it anyway.
     */
    private static void addCell(FlatBufferBuilder out, int sid, int nid, int bid, int latitude, int longitude, int rssi) {
        out.addInt(5, rssi, 0);
        out.addInt(4, longitude, 0);
        out.addInt(3, latitude, 0);
        out.addInt(2, bid, 0);
        out.addInt(1, nid, 0);
        out.addInt(0, sid, 0);
    }
}

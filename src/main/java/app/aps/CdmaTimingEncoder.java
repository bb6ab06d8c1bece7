package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A CDMA neighbour: slots 0 sid, 1 nid, 2 bid, 3 age in seconds.
 */
public final class CdmaTimingEncoder extends CharsetCache {
    public static int encodeCdmaTiming(FlatBufferBuilder out, int sid, int nid, int bid, short age) {
        out.startTable(4);
        out.addInt(2, bid, 0);
        out.addInt(1, nid, 0);
        out.addInt(0, sid, 0);
        out.addShort(3, age, 0);
        return out.endTable();
    }
}

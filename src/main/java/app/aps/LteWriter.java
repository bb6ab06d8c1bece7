package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * An LTE cell table: slots 0 rsrp, 1 rsrq, 2 mcc, 3 mnc, 4 tac, 5 cid, 6 earfcn, 7 pci.
 */
public final class LteWriter extends CharsetCache {
    public static int writeLte(FlatBufferBuilder out, int rsrp, int rsrq, int mcc, int mnc, int tac, int cid, int earfcn, int pci) {
        out.startTable(8);
        out.addInt(7, pci, 0);
        out.addInt(6, earfcn, 0);
        out.addInt(5, cid, 0);
        out.addInt(4, tac, 0);
        out.addInt(3, mnc, 0);
        out.addInt(2, mcc, 0);
        out.addInt(1, rsrq, 0);
        out.addInt(0, rsrp, 0);
        return out.endTable();
    }
}

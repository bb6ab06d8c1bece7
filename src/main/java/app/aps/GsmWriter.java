package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A GSM cell table: slots 0 lac, 1 cid, 2 psc, 3 arfcn, then 4 rxLevel, 5 rxQual, 6 bsic, 7 ta,
 * 8 rssi, which the minimal form leaves out.
 */
public final class GsmWriter extends CharsetCache {
    public static int writeGsmMinimal(FlatBufferBuilder out, int lac, int cid, int psc, int arfcn) {
        out.startTable(4);
        out.addInt(3, arfcn, 0);
        out.addInt(2, psc, 0);
        out.addInt(1, cid, 0);
        out.addInt(0, lac, 0);
        return out.endTable();
    }

    public static int writeGsm(FlatBufferBuilder out, int rxLevel, int rxQual, int lac, int cid, int psc, int bsic, int ta, int rssi, int arfcn) {
        out.startTable(9);
        out.addInt(8, rssi, 0);
        out.addInt(7, ta, 0);
        out.addInt(6, bsic, 0);
        out.addInt(5, rxQual, 0);
        out.addInt(4, rxLevel, 0);
        out.addInt(3, arfcn, 0);
        out.addInt(2, psc, 0);
        out.addInt(1, cid, 0);
        out.addInt(0, lac, 0);
        return out.endTable();
    }
}

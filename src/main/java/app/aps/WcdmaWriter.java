package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A WCDMA cell table: slots 0 rscp, 1 ecNo, 2 mcc, 3 mnc, 4 lac, 5 cid, 6 uarfcn, 7 psc.
 */
public final class WcdmaWriter extends CharsetCache {
    public static int writeWcdma(FlatBufferBuilder out, int rscp, int ecNo, int mcc, int mnc, int lac, int cid, int uarfcn, int psc) {
        out.startTable(8);
        out.addInt(7, psc, 0);
        out.addInt(6, uarfcn, 0);
        out.addInt(5, cid, 0);
        out.addInt(4, lac, 0);
        out.addInt(3, mnc, 0);
        out.addInt(2, mcc, 0);
        out.addInt(1, ecNo, 0);
        out.addInt(0, rscp, 0);
        return out.endTable();
    }
}

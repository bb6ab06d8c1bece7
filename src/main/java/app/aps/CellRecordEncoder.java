/*
 * Writes one cell reading into the given builder as a FlatBuffers table of ten slots, using slots
 * 0 to 8 and never 9, and returns the table's offset.
 */
package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

public final class CellRecordEncoder
        extends CharsetCache {
    public static int encode(FlatBufferBuilder record, long collectedTime, long upTime, int mobileCountryCode, int mobileNetworkCode, int locationAreaCode, int primaryScramblingCode, int signalStrength, short age, byte connectionStatus) {
        // Fields are added widest first (longs, ints, short, byte) to keep alignment padding low;
        // a value equal to its 0 default is left out unless the builder forces defaults.
        record.startTable(10);
        record.addLong(1, upTime, 0L);
        record.addLong(0, collectedTime, 0L);

        record.addInt(6, signalStrength, 0);
        record.addInt(5, primaryScramblingCode, 0);
        record.addInt(4, locationAreaCode, 0);
        record.addInt(3, mobileNetworkCode, 0);
        record.addInt(2, mobileCountryCode, 0);

        record.addShort(7, age, 0);
        record.addByte(8, connectionStatus, 0);
        return record.endTable();
    }
}

package app.aps;

public final class CellRecordEncoder
        extends CharsetCache {
    /**
     * Fills slots 0–8 of a 10-slot record, longs first, then ints, the short and the byte. Slot 9
     * is left unset.
     */
    public static int encode(ByteRecordWriter record, long collectedTime, long upTime, int mobileCountryCode, int mobileNetworkCode, int locationAreaCode, int primaryScramblingCode, int signalStrength, short age, byte connectionStatus) {
        record.begin(10);
        record.putLong(1, upTime);
        record.putLong(0, collectedTime);

        record.putInt(6, signalStrength);
        record.putInt(5, primaryScramblingCode);
        record.putInt(4, locationAreaCode);
        record.putInt(3, mobileNetworkCode);
        record.putInt(2, mobileCountryCode);

        record.putShort(7, age);
        record.putByte(8, connectionStatus);
        return record.targetAge();
    }
}

package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A neighbour cell's two identifiers and age in seconds: slots 0, 1 and 2 (age).
 */
public final class TimingEncoder extends CharsetCache {
    public static int encodeTiming(FlatBufferBuilder out, int first, int second, short age) {
        out.startTable(3);
        out.addInt(1, second, 0);
        out.addInt(0, first, 0);
        out.addShort(2, age, 0);
        return out.endTable();
    }
}

package app.aps;

/**
 * Short keys of cells and times for the record's 16-bit fields.
 */
public final class CellKeyEncoder {
    /** The two identifiers of a cell as one long, the first in the high half. */
    public static long key(int first, int second) {
        return ((long) first << 32) | (second & 0xffffffffL);
    }

    /** The four 16-bit parts of the key folded together by xor. */
    public static short toShort(long key) {
        return (short) (key ^ (key >>> 16) ^ (key >>> 32) ^ (key >>> 48));
    }

    /** A millisecond time as whole seconds, kept to 15 bits. */
    public static short toShortTime(long time) {
        return (short) ((time / 1000) & 0x7fff);
    }
}

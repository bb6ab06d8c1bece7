package app.aps;

/**
 * One cached position item (gpos) of an AssistDataEncoder record, under its key text count.
 */
public final class Item {
    public String count;
    public long time;
    public int rssi, lifetime;
    public short quality;
}

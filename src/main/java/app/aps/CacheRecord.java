package app.aps;

/**
 * A cached location fix, the header of the record AssistDataEncoder builds.
 */
public final class CacheRecord {
    public long startTime, endTime;
    public double latitude, longitude;
    public float accuracy, speed, bearing;
    public int quality;
    public byte type;
}

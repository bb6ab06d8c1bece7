package app.aps;

/**
 * One radio cell seen by the device, the base of its kinds (GsmCell, WcdmaCell, CellLteInfo,
 * CdmaCell). rssi is the kind's signal level in dBm and ecIo its signal quality.
 */
public abstract class CellInfo {
    public boolean serving;
    public boolean hasLocation;
    public int mcc = 0, mnc = 0;
    public int rssi, ecIo;
    public int signal;
    /** elapsedRealtime of the sighting, in milliseconds. */
    public long timestamp;

    public CellInfo(boolean serving, boolean hasLocation) {
        this.serving = serving;
        this.hasLocation = hasLocation;
    }

    public abstract CellInfo copy();

    public final void copyFrom(CellInfo other) {
        this.serving = other.serving;
        this.hasLocation = other.hasLocation;
        this.mcc = other.mcc;
        this.mnc = other.mnc;
        this.rssi = other.rssi;
        this.ecIo = other.ecIo;
        this.signal = other.signal;
        this.timestamp = other.timestamp;
    }
}

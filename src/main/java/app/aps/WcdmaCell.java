/*
 * The WCDMA kind of CellInfo. getRscp and getEcNo read the shared rssi and ecIo fields, so writing
 * those fields changes both readings.
 */
package app.aps;

public final class WcdmaCell extends CellInfo {
    public int lac = 0, cid = 0, psc = 0, uarfcn = 0;

    public WcdmaCell(boolean serving, boolean hasLocation) {
        super(serving, hasLocation);
    }

    public final int getRscp() {
        return this.rssi;
    }

    public final int getEcNo() {
        return this.ecIo;
    }

    @Override
    public final CellInfo copy() {
        WcdmaCell copy = new WcdmaCell(this.serving, this.hasLocation);
        // copyFrom copies the shared CellInfo fields; the four WCDMA fields are copied afterward.
        copy.copyFrom(this);
        copy.lac = this.lac;
        copy.cid = this.cid;
        copy.psc = this.psc;
        copy.uarfcn = this.uarfcn;
        return copy;
    }
}

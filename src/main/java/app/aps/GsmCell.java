/*
 * The GSM kind of CellInfo. getRxLevel and getRxQual read the shared rssi and ecIo fields, and
 * copy returns a separate duplicate.
 */
package app.aps;

public final class GsmCell extends CellInfo {
    public int lac = 0, cid = 0, psc = 0, arfcn = 0, bsic = 0, ta = 0;

    public GsmCell(boolean serving, boolean hasLocation) {
        super(serving, hasLocation);
    }

    /** The received level on the 0..63 RxLev scale (-110 dBm and below is 0). */
    public final int getRxLevel() {
        // Clamps rssi plus 110 to 0..63. An rssi of -75 gives 35, -120 gives 0, and -40 gives 63.
        return Math.max(0, Math.min(63, this.rssi + 110));
    }

    public final int getRxQual() {
        return this.ecIo;
    }

    @Override
    public final CellInfo copy() {
        GsmCell copy = new GsmCell(this.serving, this.hasLocation);
        // copyFrom fills the shared CellInfo fields; the GSM fields follow.
        copy.copyFrom(this);
        copy.lac = this.lac;
        copy.cid = this.cid;
        copy.psc = this.psc;
        copy.arfcn = this.arfcn;
        copy.bsic = this.bsic;
        copy.ta = this.ta;
        return copy;
    }
}

/*
 * Holds one LTE cell reading on top of CellInfo, adding lac, cid, pci, earfcn and timingAdvance.
 * RSRP and RSRQ have no fields of their own and are read from the inherited rssi and ecIo. copy
 * makes a new instance with the same serving flag, lets copyFrom bring over inherited state, then
 * sets the LTE fields; clone returns that copy.
 */
package app.aps;

public final class CellLteInfo
        extends CellInfo {
    public int lac = 0;
    public int cid = 0;
    /**
     * pci, earfcn and timingAdvance start at Integer.MAX_VALUE while lac and cid start at 0;
     * toString prints them as they are.
     */
    public int pci = Integer.MAX_VALUE;
    public int earfcn = Integer.MAX_VALUE;
    public int timingAdvance = Integer.MAX_VALUE;

    public CellLteInfo(boolean isConnected) {
        super(isConnected, true);
    }

    public final int getRsrp() {
        return this.rssi;
    }

    public final int getRsrq() {
        return this.ecIo;
    }

    /**
     * Never throws here: the result is a new object from copy(), not Object.clone's field-by-field
     * copy.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final CellInfo copy() {
        CellLteInfo ret = new CellLteInfo(this.serving);
        ret.copyFrom(this);
        ret.lac = this.lac;
        ret.cid = this.cid;
        ret.pci = this.pci;
        ret.earfcn = this.earfcn;
        ret.timingAdvance = this.timingAdvance;
        return ret;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AmapCellLte").append("{");
        sb.append("lac=").append(this.lac);
        sb.append(", cid=").append(this.cid);
        sb.append(", pci=").append(this.pci);
        sb.append(", earfcn=").append(this.earfcn);
        sb.append(", timingAdvance=").append(this.timingAdvance);
        // The inherited toString text follows the closing brace, so the LTE fields print first.
        sb.append("}").append(super.toString());
        return sb.toString();
    }
}

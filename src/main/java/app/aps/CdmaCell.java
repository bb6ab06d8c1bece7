/*
 * Holds one CDMA cell reading, meaning its sid, nid and bid values plus a latitude and longitude,
 * on top of the serving and location flags and other state kept by CellInfo.
 */
package app.aps;

public final class CdmaCell extends CellInfo {
	public int sid = 0, nid = 0, bid = 0;
	public int latitude, longitude;

	public CdmaCell(boolean serving, boolean hasLocation) {
		super(serving, hasLocation);
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Delegates to copy(), which builds a fresh copy.
		return this.copy();
	}

	@Override
	public final String toString() {
		// Writes this class's fields first, then adds the CellInfo text after the closing brace.
		StringBuilder builder = new StringBuilder();
		builder.append("AmapCellCdma{sid=");
		builder.append(this.sid);
		builder.append(", nid=");
		builder.append(this.nid);
		builder.append(", bid=");
		builder.append(this.bid);
		builder.append(", latitude=");
		builder.append(this.latitude);
		builder.append(", longitude=");
		builder.append(this.longitude);
		builder.append("}");
		builder.append(super.toString());
		return builder.toString();
	}

	@Override
	public final CellInfo copy() {
		CdmaCell copy = new CdmaCell(this.serving, this.hasLocation);
		// copyFrom runs first to take the base-class state from this instance, then the CDMA
		// fields are assigned one by one.
		copy.copyFrom(this);
		copy.sid = this.sid;
		copy.nid = this.nid;
		copy.bid = this.bid;
		copy.latitude = this.latitude;
		copy.longitude = this.longitude;
		return copy;
	}
}

/*
 * Turns one cached location record, an optional cell scan and an optional list of cached items
 * into one framed byte array. Each nested object is written into the shared output buffer first
 * and its offset kept; the record frame is opened last and refers to those offsets. The cell
 * section and the item section are each optional and are only linked into the frame when they were
 * built. Any exception is logged and turns the result into null.
 */
package app.aps;

import android.os.SystemClock;

import java.util.List;

public final class AssistDataEncoder extends BufferWriter {
    public AssistDataEncoder() {
        // The writer starts with a 2048-byte buffer.
        super(2048);
    }

    /**
     * Changes the caller's objects as it goes: every recognised cell in r.cells gets a new signal
     * value, and every item in gposCache gets a new quality value. The time argument only marks
     * which items are flagged as found.
     */
    public final byte[] encode(CacheRecord data, DistanceCalculator.CellLookup r, long time, List<Item> gposCache) {
        // Runs before anything is written, so whatever it does to the shared buffer happens ahead
        // of this record's objects.
        super.flush();
        // Both stay -1 unless their section is built; the frame checks them with > 0, so an offset
        // of 0 is treated as absent too.
        int indexOffset = -1, dataOffset = -1;
        byte[] result;
        try {
            // Coordinates are scaled to millionths of a degree and truncated toward zero, e.g.
            // 52.5200081 becomes 52520008. Accuracy, speed and bearing lose their fractions the
            // same way.
            int cellRecordHeaderOffset =  CellRecordEncoder.encode(
                    out, data.endTime, data.startTime, (int) (data.latitude * 1E06),
                    (int) (data.longitude * 1E06),
                    (int) data.accuracy, (int) data.speed,
                    (int) data.bearing, (short) data.quality,
                    data.type);


            // This label lets an unknown cell type abandon the whole cell section with break
            // cells, leaving indexOffset at -1.
            cells:
            if (r != null && r.cells != null && r.cells.size() > 0) {
                int[] data_offset;

                List<CellInfo> cellInfos = r.cells;
                if (cellInfos != null && cellInfos.size() != 0) {
                    // The signal field is overwritten with a short derived from two cell
                    // identifiers. The cell header below writes this value, so the derived key is
                    // what gets stored as the signal. Cells of any other type keep their old
                    // signal.
                    for (CellInfo cellInfo : cellInfos) {
                        if (cellInfo instanceof GsmCell) {
                            GsmCell gsmCell = (GsmCell) cellInfo;
                            cellInfo.signal = CellKeyEncoder.toShort(
                                    CellKeyEncoder.key(gsmCell.lac, gsmCell.cid)
                            );
                        } else if (cellInfo instanceof CellLteInfo) {
                            CellLteInfo lte = (CellLteInfo) cellInfo;
                            cellInfo.signal = CellKeyEncoder.toShort(CellKeyEncoder.key(lte.mcc, lte.mnc));
                        } else if (cellInfo instanceof WcdmaCell) {
                            WcdmaCell wc = (WcdmaCell) cellInfo;
                            cellInfo.signal = CellKeyEncoder.toShort(CellKeyEncoder.key(wc.mcc, wc.mnc));
                        } else if (cellInfo instanceof CdmaCell) {
                            CdmaCell cdma = (CdmaCell) cellInfo;
                            cellInfo.signal = CellKeyEncoder.toShort(CellKeyEncoder.key(cdma.nid, cdma.bid));
                        }
                    }
                }

                // There is one header offset per cell, kept in the same order as r.cells.
                data_offset = new int[r.cells.size()];
                for (int i = 0; i < data_offset.length; i++) {
                    CellInfo c = r.cells.get(i);
                    int ofs = -1, pos, posType = 0;
                    // posType tags the cell kind: 1 GSM, 2 CDMA, 3 LTE, 4 WCDMA
                    if (c instanceof GsmCell) {
                        GsmCell gc = (GsmCell) c;
                        // A GSM cell without a location takes the shorter form, which has no radio
                        // quality fields.
                        if (!gc.hasLocation) {
                            ofs = GsmWriter.writeGsmMinimal(out, gc.lac, gc.cid, gc.psc, gc.arfcn);
                        } else {
                            ofs = GsmWriter.writeGsm(out, gc.getRxLevel(), gc.getRxQual(), gc.lac, gc.cid, gc.psc, gc.bsic, gc.ta, gc.rssi, gc.arfcn);
                        }
                        posType = 1;
                    } else if (c instanceof CellLteInfo) {
                        CellLteInfo lteInfo = (CellLteInfo) c;
                        ofs = LteWriter.writeLte(out, lteInfo.getRsrp(), lteInfo.getRsrq(), lteInfo.mcc, lteInfo.mnc, lteInfo.lac, lteInfo.cid, lteInfo.earfcn, lteInfo.pci);
                        posType = 3;
                    } else if (c instanceof CdmaCell) {
                        CdmaCell cdmaCell = (CdmaCell) c;
                        // When hasLocation is false, the CDMA form carries latitude, longitude and
                        // rssi. When it is true, the full form adds ecIo.
                        if (!cdmaCell.hasLocation) {
                            ofs = CdmaWriter.writeCdma(out, cdmaCell.sid, cdmaCell.nid, cdmaCell.bid, cdmaCell.latitude, cdmaCell.longitude, cdmaCell.rssi);
                        } else {
                            ofs = CdmaWriter.writeCdmaFull(out, cdmaCell.sid, cdmaCell.nid, cdmaCell.bid, cdmaCell.latitude, cdmaCell.longitude, cdmaCell.rssi, cdmaCell.ecIo);
                        }
                        posType = 2;
                    } else if (c instanceof WcdmaCell) {
                        WcdmaCell wc = (WcdmaCell) c;
                        ofs = WcdmaWriter.writeWcdma(out,wc.getRscp(), wc.getEcNo(), wc.mcc, wc.mnc, wc.lac, wc.cid, wc.uarfcn, wc.psc);
                        posType = 4;
                    }

                    // An offset of -1 means no writer matched the cell's class.
                    if (ofs != -1) {
                        pos = CellHeaderEncoder.encodeHeader(out, (byte) (c.serving ? 1 : 0), (byte) (c.hasLocation ? 1 : 0), (short) c.signal, (byte) posType, ofs);
                        data_offset[i] = pos;
                    } else {
                        // unknown cell type: the cell section is left out of the record
                        break cells;
                    }
                }
                int indexSectionOffset = out.createString(r.count);
                int indexDataOffset = out.createVectorOfTables(data_offset);

                // The code reads r.neighbors without a null check, so a null list throws here and
                // encode returns null.
                int[] neighborsArr = new int[r.neighbors.size()];
                for (int i = 0; i < neighborsArr.length; i++) {
                    CellInfo c = r.neighbors.get(i);
                    int ofs = 0, posType = 0;

                    // This gives the neighbour's age in whole seconds, clamped so it fits a short.
                    // For example, 5,000,000 ms elapsed against a stamp of 4,990,000 gives 10.
                    // Ages above 32767 s, or negative ages, become 32767.
                    long timestamp = (SystemClock.elapsedRealtime() - c.timestamp) / 1000;
                    if (timestamp > 0x7fff || timestamp < 0) timestamp = 0x7fff;

                    // GSM, LTE and WCDMA neighbours all share timing type 1 built from two
                    // identifiers, and CDMA uses type 2 with three. An unrecognised neighbour is
                    // still written, with type 0 and offset 0.
                    if (c instanceof GsmCell) {
                        GsmCell gc = (GsmCell) c;
                        ofs = TimingEncoder.encodeTiming(out, gc.lac, gc.cid, (short) timestamp);
                        posType = 1;
                    } else if (c instanceof CellLteInfo) {
                        CellLteInfo lteInfo = (CellLteInfo) c;
                        ofs = TimingEncoder.encodeTiming(out, lteInfo.mcc, lteInfo.mnc, (short) timestamp);
                        posType = 1;
                    } else if (c instanceof CdmaCell) {
                        CdmaCell cdmaCell = (CdmaCell) c;
                        ofs = CdmaTimingEncoder.encodeCdmaTiming(out, cdmaCell.sid, cdmaCell.nid, cdmaCell.bid, (short) timestamp);
                        posType = 2;
                    } else if (c instanceof WcdmaCell) {
                        WcdmaCell wc = (WcdmaCell) c;
                        ofs = TimingEncoder.encodeTiming(out, wc.mcc, wc.mnc,(short) timestamp);
                        posType = 1;
                    }

                    int pos = CellTypeEncoder.encodeCell(out, (byte) posType, ofs);
                    neighborsArr[i] = pos;
                }
                int neighborsRefs = out.createVectorOfTables(neighborsArr);

                // The index block ties together the count string, the scan time, the serving-cell
                // vector and the neighbour vector.
                indexOffset = IndexWriter.writeBlock(out, indexSectionOffset, r.time, indexDataOffset, neighborsRefs);
            }

            if (gposCache != null && gposCache.size() > 0) {
                for (Item item : gposCache) {
                    // Every item's quality is replaced by a short derived from its time before any
                    // item is written.
                    item.quality = CellKeyEncoder.toShortTime(item.time);
                }

                int size = gposCache.size();
                if (size > 0) {
                    int gposElements[] = new int[size];
                    for (int i = 0; i < gposElements.length; i++) {
                        Item item = gposCache.get(i);
                        int indexOffsetGpos = out.createString(item.count);

                        // An item counts as found only when its time equals the time argument and
                        // is not the -1 marker.
                        boolean found = (item.time == time && item.time != -1);
                        int p = ItemEncoder.encodeItem(out, found, item.time, (short) item.rssi, indexOffsetGpos, item.quality, (short)item.lifetime);
                        gposElements[i] = p;
                    }
                    int gposArrayOffset = out.createVectorOfTables(gposElements);
                    dataOffset = IntArrayWriter.writeArrayOffset(out, gposArrayOffset);
                }
            }


            // The frame is opened only after every child object has been written, and it stores
            // their offsets.
            RecordFramer.begin(out);
            RecordFramer.setHeaderOffset(out, cellRecordHeaderOffset);

            // The optional sections are attached only when they were built, so a record may hold
            // just the header.
            if (indexOffset > 0) RecordFramer.setIndexOffset(out, indexOffset);
            if (dataOffset > 0) RecordFramer.setDataOffset(out, dataOffset);

            // The buffer fills toward its end, so the record is the last size bytes. For example,
            // a capacity of 2048 with a size of 300 gives bytes 1748 through 2047.
            int size = RecordFramer.end(out);

            // Only the framed size, the bytes of this record, is copied out.
            result = out.sizedByteArray(out.dataBuffer().capacity() - size, size);
        } catch (Throwable e) {
            // Any failure, including a null data argument, is logged and reported to the caller as
            // a null result.
            Logger.log(e);
            result = null;
        }
        return result;
    }
}

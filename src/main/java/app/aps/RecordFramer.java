package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The record's root table: slots 0 header (CellRecordEncoder), 1 cell section (IndexWriter),
 * 2 gpos section (IntArrayWriter). end finishes the record and gives its size in bytes.
 */
public final class RecordFramer extends CharsetCache {
    public static void begin(FlatBufferBuilder out) {
        out.startTable(3);
    }

    public static void setHeaderOffset(FlatBufferBuilder out, int header) {
        out.addOffset(0, header, 0);
    }

    public static void setIndexOffset(FlatBufferBuilder out, int index) {
        out.addOffset(1, index, 0);
    }

    public static void setDataOffset(FlatBufferBuilder out, int data) {
        out.addOffset(2, data, 0);
    }

    public static int end(FlatBufferBuilder out) {
        out.finish(out.endTable());
        return out.offset();
    }
}

package app.aps;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BufferWriter {
    public ByteBuffer buffer;
    public BufferSink sink;

    /**
     * Multi-byte values are little-endian, and the capacity stays fixed at size.
     */
    public BufferWriter(int size) {
        this.buffer = ByteBuffer.allocate(size);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.sink = new BufferSink(this.buffer);
    }

    public final BufferWriter flush() {
        this.sink.write(this.buffer);
        return this;
    }
}

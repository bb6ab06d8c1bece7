package app.aps;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BufferWriter {
    public ByteBuffer buffer;
    public FlatBufferBuilder out;

    /**
     * Multi-byte values are little-endian, and the capacity stays fixed at size. out builds the
     * record (a FlatBuffers builder) in this buffer.
     */
    public BufferWriter(int size) {
        this.buffer = ByteBuffer.allocate(size);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.out = new FlatBufferBuilder(this.buffer);
    }

    /**
     * Starts the builder over on the buffer, dropping what it held.
     */
    public final BufferWriter flush() {
        this.out.init(this.buffer, FlatBufferBuilder.HeapByteBufferFactory.INSTANCE);
        return this;
    }
}

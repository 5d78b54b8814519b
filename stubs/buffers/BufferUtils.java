// Stand-in for the buffer helper used after each Glide header parser: hands the buffer back for the next reader.
package buffers;

import java.nio.ByteBuffer;

public class BufferUtils {

    /** Rewinds the buffer so the next parser reads it from the start. */
    public static void release(ByteBuffer buffer) {
        buffer.rewind();
    }
}

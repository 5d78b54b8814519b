// Stand-in for the buffered stream Glide's header parsers read: Glide's RecyclableBufferedInputStream on a ByteArrayPool.
package streams;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.InputStream;

import pool.ByteArrayPool;

public class BufferedStream extends RecyclableBufferedInputStream {

    public BufferedStream(InputStream in, ByteArrayPool pool) {
        super(in, pool);
    }
}

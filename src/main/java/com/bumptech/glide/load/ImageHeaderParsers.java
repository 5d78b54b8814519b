/*
 * Runs an ordered list of image header parsers over one image source (a file descriptor rewinder,
 * a stream or a ByteBuffer) to find its orientation or its image type. Each public method wraps
 * its source in an OrientationReader or TypeReader that calls one parser and then puts the source
 * back at its start. A shared loop stops at the first parser that gives a known answer. Every
 * parser reads the same source, so the rewind after each attempt is what lets the next parser see
 * the header from its first byte.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParsers {

    /**
     * Each parser gets a fresh buffered stream over the descriptor. The stream is released and
     * rewinder.rewindAndGet() is called in finally, after every attempt, including failed ones.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        // rewindAndGet is called before opening, so the FileInputStream starts at the beginning of
        // the file whatever the previous parser read.
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    // The stream stays null when opening the descriptor throws, so release is
                    // skipped then, but the rewind below still runs.
                    if (is != null) {
                        is.release();
                    }
                    // The descriptor is rewound even after a failure, so it is back at its start
                    // for the next parser, or for the caller once an IOException ends the scan.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN_ORIENTATION (-1): no orientation was found.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        // Streams without mark support are wrapped so that mark and reset below work.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // 5 MB mark limit so every parser can reset the stream
        is.mark(5242880);

        // The anonymous reader can only capture an effectively final variable, and is may have
        // been reassigned to the wrapper above.
        final InputStream markedStream = is;
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, byteArrayPool);
                } finally {
                    // Rewinds to the mark after each parser so the next parser reads from the
                    // start. Once a parser has read past the 5242880-byte limit, reset can throw.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * The parser reads the buffer directly, and ByteBufferUtil.rewind after each attempt puts it
     * back at the start for the next parser. A null buffer gives UNKNOWN_ORIENTATION without
     * calling any parser.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool byteArrayPool) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(buffer, byteArrayPool);
                } finally {
                    // Runs after every parser, whether it succeeds or not.
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * The first parser that returns something other than UNKNOWN_ORIENTATION wins, and later
     * parsers are not tried. An empty list gives UNKNOWN_ORIENTATION. An IOException from any
     * parser ends the scan.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
        // The size is read once, so the list must not change during the scan. Example: parsers [A
        // returns UNKNOWN_ORIENTATION, B returns 6, C] give 6, and C never runs.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser current = parsers.get(i);
            // The reader restores the source in its finally block, so the next iteration starts at
            // the header again even when this parser read far into it.
            int orientation = reader.getOrientation(current);
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * Same flow as getOrientation for a descriptor, but it asks each parser for the image type.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        // Unlike the orientation path, parser.getType takes only the stream, so the pool is used
        // only for the buffered wrapper.
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN. Marking and resetting work as in getOrientation for a stream.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // The wrapping is done for the same reason as in the stream getOrientation: without mark
        // support, the reset after each parser would fail.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // 5 MB mark limit so every parser can reset the stream
        is.mark(5242880);

        // This final copy is needed for the same reason as markedStream in the stream
        // getOrientation: the anonymous reader captures it.
        final InputStream markedStream = is;
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * This method has no ArrayPool parameter because the buffer is read in place and no stream is
     * wrapped.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * The first type other than UNKNOWN wins. An empty list, or no parser that recognises the
     * data, gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader reader) throws IOException {
        // Example: parsers [A returns UNKNOWN, B returns a known type] give B's type, and later
        // parsers never run.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser current = parsers.get(i);
            ImageHeaderParser.ImageType type = reader.getType(current);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * A per-parser callback, so that getOrientationInternal can run one loop over descriptors,
     * streams and buffers. TypeReader does the same for getTypeInternal.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * An IOException from this callback passes through getTypeInternal and out of the public
     * getType methods without being caught.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }
}

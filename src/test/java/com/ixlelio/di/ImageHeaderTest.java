/*
 * Runs Glide's ImageHeaderParsers over real JPEG and PNG files in three input forms: stream, byte
 * buffer and file descriptor rewinder. Each form is read for image type and EXIF orientation
 * through two parser orders. Native graphics mode lets the helper write real compressed files, and
 * the SeekingOs shadow lets the descriptor rewinder move back to the start between reads. Null
 * stream and buffer inputs must give -1 and UNKNOWN.
 */
package com.ixlelio.di;

import static com.bumptech.glide.load.ImageHeaderParser.ImageType.JPEG;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG_A;
import static com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.system.Os;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParsers;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = ImageHeaderTest.SeekingOs.class)
public class ImageHeaderTest {

    /** Robolectric's ShadowOs.lseek only records the offset; the descriptor rewinder needs a real seek. */
    @Implements(Os.class)
    public static class SeekingOs {
        @Implementation
        protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
            // The offset is applied as an absolute channel position and the new position is
            // returned; whence is not read.
            return new FileInputStream(fd).getChannel().position(offset).position();
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Byte array pool that the parsers borrow read buffers from.
     */
    private final LruArrayPool pool = new LruArrayPool();
    // The EXIF parser knows no type, the default parser (which reads first) no PNG orientation: the second must read from the start.
    private final List<ImageHeaderParser> exifFirst = Arrays.asList(new ExifInterfaceImageHeaderParser(), new DefaultImageHeaderParser());
    /**
     * The default parser reads first here; this order is used wherever its answer decides, so for
     * PNG type and for every PNG read.
     */
    private final List<ImageHeaderParser> defaultFirst = Arrays.asList(new DefaultImageHeaderParser(), new ExifInterfaceImageHeaderParser());

    @Test
    public void readsOrientationAndTypeFromStreamBufferAndDescriptor() throws Exception {
        // The helper writes images whose orientation should read back as 6 for the JPEG and 3 for
        // the PNG.
        File jpeg = BitmapLoaderTest.image(tmp.newFile("a.jpg"), Bitmap.CompressFormat.JPEG, 6);
        File png = BitmapLoaderTest.image(tmp.newFile("b.png"), Bitmap.CompressFormat.PNG, 3);

        // Each call gets a fresh stream because reading consumes it.
        assertEquals(6, ImageHeaderParsers.getOrientation(exifFirst, new FileInputStream(jpeg), pool));
        assertEquals(JPEG, ImageHeaderParsers.getType(exifFirst, new FileInputStream(jpeg), pool));
        assertEquals(3, ImageHeaderParsers.getOrientation(defaultFirst, new FileInputStream(png), pool));
        assertEquals(PNG_A, ImageHeaderParsers.getType(defaultFirst, new FileInputStream(png), pool));

        // One wrapped buffer serves both calls, so each read must start again from the beginning
        // of the bytes.
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(png.toPath()));
        assertEquals(3, ImageHeaderParsers.getOrientation(defaultFirst, buffer, pool));
        // Type detection from a buffer takes no array pool.
        assertEquals(PNG_A, ImageHeaderParsers.getType(defaultFirst, buffer));
        assertEquals(JPEG, ImageHeaderParsers.getType(exifFirst, ByteBuffer.wrap(Files.readAllBytes(jpeg.toPath()))));

        // The rewinder reads the same descriptor repeatedly, seeking back through Os.lseek each
        // time, which is why the shadow above is installed.
        ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(3, ImageHeaderParsers.getOrientation(defaultFirst, rewinder, pool));
        assertEquals(PNG_A, ImageHeaderParsers.getType(defaultFirst, rewinder, pool));
        rewinder = new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(jpeg, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(JPEG, ImageHeaderParsers.getType(exifFirst, rewinder, pool));
        // Reusing the JPEG rewinder after getType checks that it was rewound for the orientation
        // read.
        assertEquals(6, ImageHeaderParsers.getOrientation(defaultFirst, rewinder, pool));
    }

    @Test
    public void nullInputGivesUnknown() throws Exception {
        // Null input gives orientation -1 and type UNKNOWN rather than an exception, for both
        // input forms.
        assertEquals(-1, ImageHeaderParsers.getOrientation(defaultFirst, (InputStream) null, pool));
        assertEquals(-1, ImageHeaderParsers.getOrientation(defaultFirst, (ByteBuffer) null, pool));
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(defaultFirst, (InputStream) null, pool));
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(defaultFirst, null));
    }
}

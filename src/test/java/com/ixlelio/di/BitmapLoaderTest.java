/*
 * Robolectric tests, with native graphics, for BitmapLoader. They write small red and blue images
 * with a chosen EXIF orientation, load them from a file URI as a camera source and from a content
 * URI as a gallery source, and check the size, the pixel colours and the path the loader reports.
 * Media is a test ContentProvider under the media.test authority that answers MediaStore queries
 * and opens the test file. Colours are checked at two points, so the assertions show both rotation
 * and mirroring.
 */
package com.ixlelio.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import app.image.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import requests.ImageRequest;
import sources.ImageSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BitmapLoaderTest {

    /**
     * Gives each test its own temporary files, which are deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The gallery's MediaStore row for content://media.test/img: orientation 270 and a DATA path. */
    public static class Media extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider itself, so a test sets it
         * before loading.
         */
        static File file;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // The cursor has one row, and only the first requested column is filled: 270 for an
            // ORIENTATION query, and the DATA path for any other projection.
            c.addRow(new Object[] {p[0].equals(MediaStore.Images.ImageColumns.ORIENTATION) ? 270 : "/sdcard/DCIM/shot.jpg"});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A 400 x 200 image, left half red, right half blue, with the given EXIF orientation. */
    static File image(File f, Bitmap.CompressFormat format, int orientation) throws Exception {
        // The saved image is 400 x 200, red where x < 200 and blue on the right, because clipRect
        // limits the second fill to the right half.
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.RED);
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 95, out);
        }
        // The orientation tag is added after compression: ExifInterface rewrites the saved file
        // with the new attribute.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    private static BitmapLoader loader(Uri uri, ImageSource source) {
        return BitmapLoader.with(RuntimeEnvironment.getApplication()).setUri(uri).setSource(source);
    }

    private static void assertColors(Bitmap b, int top, int bottom) {
        // Samples the centre column at 1/8 and 7/8 of the height. Example: (50, 25) and (50, 175)
        // in a 100 x 200 bitmap.
        int t = b.getPixel(b.getWidth() / 2, b.getHeight() / 8), d = b.getPixel(b.getWidth() / 2, b.getHeight() * 7 / 8);
        // A pixel counts as red when its red channel is above 200 and its blue below 60, which
        // leaves room for JPEG artefacts. Any other pixel counts as not red.
        assertEquals(top == Color.RED, Color.red(t) > 200 && Color.blue(t) < 60);
        assertEquals(bottom == Color.RED, Color.red(d) > 200 && Color.blue(d) < 60);
    }

    @Test
    public void cameraImageIsSampledMirroredAndRotatedByExif() throws Exception {
        File file = image(tmp.newFile("cam.jpg"), Bitmap.CompressFormat.JPEG, ExifInterface.ORIENTATION_ROTATE_90);
        BitmapLoader loader = loader(Uri.fromFile(file), ImageSource.CAMERA).setRequest(new ImageRequest(100, 100, true));

        Bitmap b = loader.load();

        // Sample 2 gives 200 x 100; mirroring puts blue left, and 90 degrees turns the left side to the top.
        assertEquals(100, b.getWidth());
        assertEquals(200, b.getHeight());
        assertColors(b, Color.BLUE, Color.RED);
        // For a file URI, the loader reports the file's own path.
        assertEquals(file.getPath(), loader.getImagePath());

        // the streams the load opened are closed again
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void galleryImageIsScaledAndRotatedFromMediaStore() throws Exception {
        Media.file = image(tmp.newFile("gal.jpg"), Bitmap.CompressFormat.JPEG, ExifInterface.ORIENTATION_ROTATE_90);
        Robolectric.setupContentProvider(Media.class, "media.test");
        Uri uri = Uri.parse("content://media.test/img");

        BitmapLoader loader = loader(uri, ImageSource.GALLERY).setRequest(new ImageRequest(30, 50, true));
        Bitmap b = loader.load();
        // Scaled to exactly 30 x 50, not mirrored, then 270 degrees turns the left side to the bottom.
        assertEquals(50, b.getWidth());
        assertEquals(30, b.getHeight());
        assertColors(b, Color.BLUE, Color.RED);
        assertEquals("/sdcard/DCIM/shot.jpg", loader.getImagePath());

        // A 0 x 0 request: the loader writes 1024 x 1024 back into it, yet the bitmap keeps its
        // 400 x 200 size, turned to 200 x 400 by the 270-degree rotation.
        ImageRequest none = new ImageRequest(0, 0, false);
        b = loader(uri, ImageSource.GALLERY).setRequest(none).load();
        assertEquals(1024, none.getWidth());
        assertEquals(1024, none.getHeight());
        assertEquals(200, b.getWidth());
        assertEquals(400, b.getHeight());

        // With a file URI, the gallery source reports the file path, not the provider's DATA
        // column.
        Uri plain = Uri.fromFile(Media.file);
        assertEquals(Media.file.getPath(), loader(plain, ImageSource.GALLERY).getImagePath());
    }
}

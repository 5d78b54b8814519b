/*
 * Loads an image from a Uri into a Bitmap sized for an ImageRequest, then optionally mirrors it
 * and turns it upright. setUri, setSource and setRequest must all be called before load, because
 * load and its helpers read uri, source and request without null checks. load applies a default
 * square size when no size was requested. It then decodes with a power-of-two sample size found by
 * a bounds-only pass, rescales only when the requested sides differ, and rotates using EXIF data
 * for camera images or the MediaStore orientation column otherwise. getImagePath uses the same
 * camera split to resolve a file path.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import sources.ImageSource;
import requests.ImageRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    private Context context;

    private Uri uri;
    private ImageSource source;
    private ImageRequest request;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    private Bitmap decodeFromUri() throws FileNotFoundException {

        // A second stream is needed because buildSampleOptions opens, consumes and closes its own
        // stream for the bounds pass; decodeStream returns null if the data cannot be decoded.
        InputStream stream = context.getContentResolver().openInputStream(uri);

        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, buildSampleOptions());
        closeStream(stream);
        return bitmap;
    }

    /**
     * Returns options whose inSampleSize is the largest power of two that keeps both decoded sides
     * at or above the requested size; for example, 4000x3000 requested at 1000x1000 halves once to
     * 2000x1500, then stops because 750 < 1000, giving 2.
     */
    private BitmapFactory.Options buildSampleOptions() throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        InputStream input = context.getContentResolver().openInputStream(uri);

        BitmapFactory.decodeStream(input, null, options);
        closeStream(input);
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;

        // Halve the size as long as both sides stay at least as large as requested
        while (true) {
            // Integer division, so odd sides round down before each comparison.
            if ((width /= 2) < request.getWidth())
                break;

            if ((height /= 2) < request.getHeight()) {
                break;
            }

            inSampleSize *= 2;
        }

        // A fresh Options object is returned so the real decode does not inherit
        // inJustDecodeBounds.
        BitmapFactory.Options adjustedOptions = new BitmapFactory.Options();
        adjustedOptions.inSampleSize = inSampleSize;
        return adjustedOptions;
    }

    private static void closeStream(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            // Nothing is left to read from it
        }
    }

    /**
     * preScale(-1, 1) mirrors left to right; createBitmap returns a new bitmap of the same size.
     */
    private Bitmap flipHorizontal(Bitmap bitmap) {

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.preScale(-1.0f, 1.0f);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, false);
    }

    private Bitmap rotateForSource(Bitmap bitmap) {
        // Camera images take their angle from the file at uri.getPath(); all other sources query
        // the content provider.
        return rotateBitmap(bitmap, source == ImageSource.CAMERA ? readExifRotation() : readMediaStoreRotation());
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; every other tag value and any read
     * failure give 0.
     */
    private int readExifRotation() {

        int degree = 0;

        ExifInterface exif;

        try {
            exif = new ExifInterface(uri.getPath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Returns the ORIENTATION value of the first row, or 0 when the query returns null, returns no
     * rows, or throws.
     */
    private int readMediaStoreRotation() {
        String[] cols = {MediaStore.Images.ImageColumns.ORIENTATION};

        Cursor cursor = null;

        int rotation = 0;

        try {
            cursor = context.getContentResolver().query(uri, cols, null, null, null);

            if (cursor != null && cursor.moveToFirst())
                rotation = cursor.getInt(cursor.getColumnIndex(cols[0]));
        } catch (Exception e) {
            // No orientation available; keep the current value
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rotation;
    }


    public static BitmapLoader with(Context context) {
        return new BitmapLoader(context);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * source must be set; camera images use the Uri path directly, other sources ask the provider
     * for a file path.
     */
    public String getImagePath() {

        String path;

        if (source.equals(ImageSource.CAMERA)) {
            path = uri.getPath();
        } else {
            path = getPathFromUri();
        }

        return path;
    }

    /**
     * Falls back to the Uri's own path whenever the query fails, including a null cursor, a
     * missing DATA column or an empty result, where reading row data throws.
     */
    private String getPathFromUri() {

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;

        String imagePathByIntent;

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePathByIntent = cursor.getString(column_index_data);

        } catch (Exception e) {
            imagePathByIntent = uri.getPath();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return imagePathByIntent;
    }

    public BitmapLoader setSource(ImageSource source) {
        this.source = source;
        return this;
    }

    public Bitmap load() throws FileNotFoundException {

        // Both sides zero means no size was given; the shared request object is changed to the
        // default size, which also sends it down the square path below.
        if (request.getWidth() == 0 && request.getHeight() == 0) {
            request.setWidth(request.getDefaultSize());
            request.setHeight(request.getDefaultSize());
        }

        Bitmap bitmap;

        // Equal sides decode with subsampling only, keeping the source aspect ratio and possibly
        // exceeding the request, e.g. 2000x1500 for 1000x1000; unequal sides are stretched to
        // exactly width by height.
        if ((request.getWidth() - request.getHeight()) == 0) {
            bitmap = decodeFromUri();
        } else {
            bitmap = decodeScaled();
        }

        // Mirroring happens before rotation and applies only to camera images.
        if (source.equals(ImageSource.CAMERA) && request.isMirrored()) {
            bitmap = flipHorizontal(bitmap);
        }

        return rotateForSource(bitmap);
    }

    public Bitmap decodeScaled() throws FileNotFoundException {
        // Filtering is off, so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(decodeFromUri(), request.getWidth(), request.getHeight(), false);
    }

    /**
     * Returns the input unchanged when it is null or the angle is 0; otherwise it builds a
     * filtered, rotated copy.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int screenOrientation) {

        Matrix matrix = new Matrix();

        if (bitmap != null && screenOrientation != 0) {
            matrix.postRotate(screenOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public BitmapLoader setRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public BitmapLoader setUri(Uri uri) {
        this.uri = uri;
        return this;
    }
}

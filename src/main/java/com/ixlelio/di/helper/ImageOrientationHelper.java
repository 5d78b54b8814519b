/*
 * Shrinks a photo file, turns it upright from its EXIF orientation and rewrites it as a JPEG in a
 * folder named after the app on external storage. It also looks up or registers a file's
 * MediaStore content URI. saveBitmapToFile reads the source file twice, first for its size and
 * then to decode it at a power-of-two sample size. It returns the path of the written copy, or the
 * source path when writing is skipped or fails.
 */
package com.ixlelio.di.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.ixlelio.di.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageOrientationHelper {

    private static ImageOrientationHelper instance;

    private ImageOrientationHelper() {

    }

    public static ImageOrientationHelper sharedInstance() {
        if (instance == null) {
            instance = new ImageOrientationHelper();
        }
        return instance;
    }

    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // createBitmap with this matrix produces a new bitmap sized to the rotated bounds, so a 90
        // or 270 degree turn swaps width and height.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public String saveBitmapToFile(String filePath, String filename, Activity ctx) {
        try {

            File f = new File(filePath);
            BitmapFactory.Options o = new BitmapFactory.Options();

            // This pass reads only the bounds, filling outWidth and outHeight without allocating
            // pixels.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            FileInputStream inputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            int scale = 1;
            int REQUIRED_SIZE = 200;
            // Doubles the sample size while both halved dimensions stay at or above 200 pixels.
            // For bounds of 3000 by 2000 it goes 2, 4, 8 and stops because 3000/8/2 is 187, so the
            // decode comes out at about 375 by 250.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                    && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(f);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null,
                    o2);
            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                exif = null;
            }
            // A missing EXIF reader or tag gives 0, which matches no case and leaves the bitmap as
            // decoded.
            int orientation = exif == null ? 0 : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    selectedBitmap = rotateImage(selectedBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    selectedBitmap = rotateImage(selectedBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    selectedBitmap = rotateImage(selectedBitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    selectedBitmap = rotateImage(selectedBitmap, 0);
                    break;
                default:
                    break;
            }

            inputStream.close();

            // The output folder is the app name under the external storage root; if it is missing
            // and cannot be created, nothing is written and the source path is returned.
            File fileImage = new File(Environment.getExternalStorageDirectory()
                    + File.separator + ctx.getResources().getString(R.string.app_name) + "/");
            boolean check = true;
            if (!fileImage.exists()) {
                if (!fileImage.mkdir()) {
                    check = false;
                }
            }
            if (check) {

                String root = Environment.getExternalStorageDirectory().toString();

                File myDir = new File(root + "/" + ctx.getResources().getString(R.string.app_name) + "/");


                // An existing file with the same name is deleted first so the new JPEG replaces
                // it.
                File file1 = new File(myDir, filename);
                if (file1.exists()) {
                    file1.delete();
                }

                try {
                    FileOutputStream out = new FileOutputStream(file1);
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // f switches to the new file only after the write finishes, so a failed write
                    // leaves it pointing at the source.
                    f = file1;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            return f.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }

    }

    public Uri getImageContentUri(Context context, String imageFile) {
        File file = new File(imageFile);
        String filePath = file.getAbsolutePath();
        // Looks for a MediaStore image row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // The content URI is built by appending the found row ID to the external images base
            // URI.
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no row exists, an existing file is inserted into MediaStore and the new row's
            // URI is returned; a missing file gives null.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}

/*
 * Tests the profile screen: its transaction list, and changing the avatar from the gallery or the
 * camera. Media is registered under the "media" authority, so image queries see one JPEG that jpeg
 * writes into DCIM. setUp logs in and keeps the token. profile opens the screen from home.
 * uploaded and shows confirm three things: the upload reached the backend, its name is saved under
 * the "image" preference, and Glide finished loading it into the avatar view. Native graphics mode
 * makes bitmaps really encode and decode, so pixel sizes and EXIF rotation can be checked.
 */
package com.ixlelio.di;

import static com.ixlelio.di.MainActivityTest.*;
import static com.ixlelio.di.host.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {

    /** The device's images as MediaStore lists them: one row per file. */
    public static class Media extends ContentProvider {
        /**
         * setUp assigns this before the provider is registered, and query reads it on every call.
         */
        static File file;

        public boolean onCreate() { return true; }

        /**
         * Every argument is ignored. Any query returns the same single row with id 7, the file's
         * name and its path, whatever projection or selection was asked for.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
            c.addRow(new Object[]{7, file.getName(), file.getPath()});
            return c;
        }

        /**
         * Nothing is stored. The returned uri is the given one with "8" appended.
         */
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "8"); }

        public String getType(Uri u) { return null; }

        public int delete(Uri u, String s, String[] a) { return 0; }

        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The login token from setUp, passed to profile and to the profile request in uploaded.
     */
    String token;

    @Before
    public void setUp() throws Exception {
        StubBackend.reset();
        token = login("secret123");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The directory must exist before jpeg writes into it, otherwise FileOutputStream fails.
        dcim.mkdirs();
        Media.file = jpeg(new File(dcim, "cat.jpg"), ExifInterface.ORIENTATION_NORMAL);
        Robolectric.setupContentProvider(Media.class, "media");
    }

    static ProfileActivity profile(String token) {
        MainActivity main = home(token);
        // The profile button is only clicked once the balance text ends with "TL", meaning home
        // has finished loading.
        Host.waitFor(() -> text(main, R.id.bakiyeText).endsWith("TL"));
        main.findViewById(R.id.profilButton).performClick();
        return (ProfileActivity) Host.next(main);
    }

    static File jpeg(File f, int orientation) throws Exception {
        // Writes a solid-colour 40x30 JPEG at quality 90 and then sets only the EXIF orientation
        // tag. The gallery test uses NORMAL and the camera test uses ROTATE_90.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc3300);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    @Test
    public void showsActorAndTransactions() {
        ProfileActivity p = profile(token);
        // Name, surname and mail are joined with spaces so all three are checked in one
        // comparison.
        assertEquals("Ayse Yilmaz ayse@example.com", text(p, R.id.nameText) + " " + text(p, R.id.surnameText) + " " + text(p, R.id.mailText));
        RecyclerView list = p.findViewById(R.id.listView);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        // A 1000x4000 layout gives all four rows real child views, which getChildAt then reads in
        // adapter order.
        list.layout(0, 0, 1000, 4000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View r = list.getChildAt(i);
            rows.append(text(r, R.id.amountText)).append('|').append(text(r, R.id.checkText)).append('|')
                    .append(text(r, R.id.userText)).append('|').append(text(r, R.id.dateText)).append('\n');
        }
        // A row with no bill total shows an empty checkText, as in the second and later rows.
        assertEquals("12.5 TL earned|Bill total: 125 TL|Served by: Elif Sahin|02-05-2024 13:15\n"
                + "30 TL paid||Served by: Burak Ozturk|05-05-2024 17:40\n"
                + "Free cookie redeemed||Served by: Elif Sahin|07-05-2024 12:05\n"
                + "10% off every latte redeemed||Served by: Burak Ozturk|09-05-2024 19:20\n", rows.toString());

        // a recycled row shows only what its own transaction has
        RecyclerView.Adapter adapter = list.getAdapter();
        // Child 1 is the "30 TL paid" row with an empty check, and child 0 is the earned row that
        // has a bill. Binding each holder to another row's data shows that nothing from the
        // earlier bind stays behind.
        RecyclerView.ViewHolder balanceRow = list.getChildViewHolder(list.getChildAt(1)), paymentRow = list.getChildViewHolder(list.getChildAt(0));
        adapter.bindViewHolder(balanceRow, 0);
        // After showing row 1, the holder bound to row 0 must make checkText visible again.
        assertEquals(View.VISIBLE, balanceRow.itemView.findViewById(R.id.checkText).getVisibility());
        adapter.bindViewHolder(paymentRow, 2);
        // The holder that showed a bill, bound to row 2, must show no check text.
        assertEquals("", text(paymentRow.itemView, R.id.checkText));
    }

    @Test
    public void galleryAvatarIsUploadedAndShown() throws Exception {
        ProfileActivity p = profile(token);
        p.findViewById(R.id.avatar).performClick();
        AlertDialog d = dialog();
        assertEquals("Please select", shadowOf(d).getTitle());
        // The chooser lists exactly Gallery then Cancel under the title "Please select".
        assertEquals("Gallery Cancel", shadowOf(d).getItems()[0] + " " + shadowOf(d).getItems()[1]);
        shadowOf(d).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        Activity picker = Host.start(pick.intent);
        RecyclerView list = picker.findViewById(R.id.pickerList);
        list.measure(0, 0);
        // Layout is needed before the picker's row 0 exists as a child view.
        list.layout(0, 0, 1000, 1000);
        assertEquals("cat.jpg", text(list.getChildAt(0), R.id.pickerName));
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.pickerDone).performClick();
        // The picker's result code and intent are handed back by hand under the same request.
        shadowOf(p).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // With ORIENTATION_NORMAL the stored image keeps its 40x30 size.
        String url = uploaded(p, 40, 30);
        // A fresh profile started with the same intent must show the uploaded URL, so the avatar
        // persists beyond the first screen.
        shows((ProfileActivity) Host.start(p.getIntent()), url);
    }

    @Test
    public void paymentPushWhilePickingLeavesNoUploadAndNoCrash() {
        ProfileActivity p = profile(token);
        // The stored image name is saved first so the end of the test can show it is unchanged.
        String image = pref("image");
        p.findViewById(R.id.avatar).performClick();
        shadowOf(dialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        Activity picker = Host.start(pick.intent);
        // A payment popup arrives while the picker is in front. Pressing OK must not finish the
        // picker, unlike on the QR screen.
        NotificationExtenderTest.ok(NotificationExtenderTest.push(NotificationExtenderTest.payload("{\"a\":{\"transaction_type\":\"normal_payment\"}}"),
                p.getString(R.string.successfull_tit_title), p.getString(R.string.successfull_points_title)));
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        // Back cancels the picker, and this cancelled result must neither upload nor change
        // "image".
        shadowOf(p).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(image, pref("image"));
    }

    @Test
    public void cameraPhotoIsRotatedAndUploaded() throws Exception {
        // The device is made to report a camera before the profile screen opens.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ProfileActivity p = profile(token);
        p.findViewById(R.id.avatar).performClick();
        p.onCameraClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(p).getLastRequestedPermission();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(perms, ask.requestedPermissions);
        shadowOf(app()).grantPermissions(perms);
        // A grant result of 0 is PERMISSION_GRANTED. Both permissions are also granted on the
        // shadow app first, so the screen's permission checks pass.
        p.onRequestPermissionsResult(ask.requestCode, perms, new int[]{0, 0});
        ShadowActivity.IntentForResult cam = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // Acting as the camera, the test writes the photo into the file named by EXTRA_OUTPUT and
        // tags it ROTATE_90. The result then carries no data, since the photo is already in that
        // file.
        jpeg(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(p).receiveResult(cam.intent, Activity.RESULT_OK, null);
        // 30x40 rather than 40x30: rotating by 90 degrees swaps width and height, which proves the
        // rotation was applied before upload.
        uploaded(p, 30, 40);
    }

    /** The upload went through: stored by the stub, set as the avatar, kept under "image", shown. */
    String uploaded(ProfileActivity p, int w, int h) throws Exception {
        // The upload is done once the "image" preference ends in "_pp.jpeg". The full URL is the
        // returnImageUrl resource followed by that name.
        Host.waitFor(() -> pref("image").endsWith("_pp.jpeg"));
        String url = p.getString(R.string.returnImageUrl) + pref("image");
        // The backend's profile must report the same URL as the avatar.
        waitFor(() -> call("GET", "users/profile", null, token).getAsJsonObject("data").get("avatar").getAsString().equals(url));
        // The image is fetched back from that URL and its decoded size compared as "WxH".
        Bitmap b = BitmapFactory.decodeStream(new URL(url).openStream());
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
        shows(p, url);
        return url;
    }

    static void shows(ProfileActivity p, String url) {
        View v = p.findViewById(R.id.avatar);
        Host.waitFor(() -> {
            // Glide keeps its request in the view's tag. The trailing comma after the URL stops a
            // longer URL with the same prefix from matching, and isComplete waits for the load to
            // finish.
            Object r = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return r != null && r.toString().contains("[model=" + url + ",") && ((Request) r).isComplete();
        });
    }
}

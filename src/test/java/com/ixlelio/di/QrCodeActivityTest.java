/*
 * Reads the QR code on the QR screen back into text and checks what it holds. read takes the
 * bitmap from qrImage, checks its size against the display, decodes it with ZXing's QRCodeReader
 * and decrypts the result with AESCrypt, using the applicationbrand string as the password. The
 * test compares the home code with a campaign code, which adds the campaign id.
 */
package com.ixlelio.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import backend.StubBackend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlelio.di.host.Host;
import com.scottyab.aescrypt.AESCrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Before
    public void setUp() {
        StubBackend.reset();
    }

    /** The decrypted text of the QR code shown, checking its size on the way. */
    static String read(Activity qr) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        Point p = new Point();
        qr.getWindowManager().getDefaultDisplay().getSize(p);
        int w = b.getWidth(), h = b.getHeight();
        // The code must be square, with a side of three quarters of the shorter display side: a
        // 480x800 display gives 480*3/4 = 360.
        assertEquals(Math.min(p.x, p.y) * 3 / 4, w);
        assertEquals(w, h);
        int[] px = new int[w * h];
        // getPixels fills ARGB ints row by row with stride w, the layout that RGBLuminanceSource
        // expects.
        b.getPixels(px, 0, w, 0, 0, w, h);
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        return AESCrypt.decrypt(qr.getString(R.string.applicationbrand), code);
    }

    @Test
    public void homeAndCampaignCodesHoldEncryptedIdentity() throws Exception {
        Activity home = LoginActivityTest.home();
        home.findViewById(R.id.qrButton).performClick();
        Activity qr = Host.next(home);
        // The identity fields are email, brand and member code, joined by "%+%+".
        String user = "ayse@example.com%+%+" + qr.getString(R.string.applicationbrand) + "%+%+DI-1001";
        assertEquals(user, read(qr));
        qr.onBackPressed();
        assertTrue(qr.isFinishing());
        // Leaving with back gives RESULT_CANCELED, unlike the OK path driven by a push.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qr).getResultCode());

        Activity detail = Host.start(new Intent(home, CampaignDetailActivity.class).putExtra("id", 2));
        Host.waitFor(() -> Host.text(detail, R.id.titleText).equals("Free cookie"));
        detail.findViewById(R.id.campaignButton).performClick();
        // The campaign code is the home code with "%+%+" and the campaign id 2 appended.
        assertEquals(user + "%+%+2", read(Host.next(detail)));
    }
}

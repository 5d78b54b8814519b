/*
 * Builds a QR code from the stored "email", the applicationbrand string and the stored "identity",
 * joined by splitter, with the campaign id appended when the activity is opened with inDetail
 * true. The joined text is encrypted through AESCrypt, using applicationbrand as the password.
 * QrEncoder then turns it into a bitmap sized from three quarters of the screen's shorter side,
 * and the bitmap is shown in qrImage. Leaving the screen sets RESULT_CANCELED.
 */
package com.ixlelio.di;

import a.QrEncoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.PrefencesHelper;

import com.google.zxing.WriterException;

import java.security.GeneralSecurityException;

import com.scottyab.aescrypt.AESCrypt;

public class QrCodeActivity extends BaseActivity {

    ImageView qrImage;
    Bitmap bitmap;
    Context context;
    Boolean inDetail = false;
    String campaignId = "";

    /**
     * Placed between the fields, for example email + "%+%+" + brand + "%+%+" + identity.
     */
    static String splitter = "%+%+";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        Intent intent = getIntent();
        // The assignment takes the extra's value, which is false when the key is absent. Extras
        // must be present, and "id" is read only when the value is true.
        if (inDetail = getIntent().getExtras().getBoolean("inDetail")) {
            campaignId = intent.getExtras().getString("id");
        }
        qrImage = findViewById(R.id.qrImage);

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = manager.getDefaultDisplay();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension =
                width < height ? width : height;
        // The multiplication happens before the division in integer math; a 1080 by 1920 screen
        // gives 1080 * 3 / 4 = 810.
        smallerDimension = smallerDimension * 3 / 4;
        String inputValue;
        if (inDetail) {
            inputValue = PrefencesHelper.sharedInstance().getPrefences(this, "email") + splitter +
                    context.getString(R.string.applicationbrand) + splitter +
                    PrefencesHelper.sharedInstance().getPrefences(this, "identity") + splitter +
                    campaignId;
        } else {
            inputValue = PrefencesHelper.sharedInstance().getPrefences(this, "email") + splitter +
                    context.getString(R.string.applicationbrand) + splitter +
                    PrefencesHelper.sharedInstance().getPrefences(this, "identity");
        }
        String encodedValue = "";
        try {
            // If encryption throws, the stack trace is printed and encodedValue keeps its initial
            // value.
            encodedValue = AESCrypt.encrypt(context.getString(R.string.applicationbrand), inputValue);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // smallerDimension is the size handed to the encoder.
        QrEncoder qrCodeEncoder = new QrEncoder(encodedValue, null, "TEXT_TYPE", smallerDimension);
        try {
            bitmap = qrCodeEncoder.encode();
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }

}

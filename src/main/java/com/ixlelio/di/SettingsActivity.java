/*
 * Reads a BrandInfo from the intent and turns its terms and privacy addresses into two rows, each
 * opening WebviewActivity with its address in the "url" extra. setupPage either hides a row or
 * attaches its click handler, so each row gets exactly one of the two. Up behaves like Back, and
 * every resume registers the screen with BaseActivity.setActivity.
 */
package com.ixlelio.di;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.model.BrandInfo;

/**
 * Settings screen opened from the home gear. It offers the brand's terms and privacy pages from
 * the "brand_info_extra" BrandInfo, each in WebviewActivity. A page the brand has no address for
 * (or a null extra) hides its row.
 */
public class SettingsActivity extends BaseActivity {

    RelativeLayout termsButton, privacyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // getSerializableExtra returns null when the extra is absent. The null checks at the
        // setupPage calls below turn that case into hidden rows.
        BrandInfo brandInfo = (BrandInfo) getIntent().getSerializableExtra("brand_info_extra");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.ui_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        termsButton = findViewById(R.id.termsButton);
        privacyButton = findViewById(R.id.privacyButton);
        setupPage(termsButton, brandInfo == null ? null : brandInfo.getTermsAndConditions());
        setupPage(privacyButton, brandInfo == null ? null : brandInfo.getPrivacyPolicy());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing or blank address hides the row and
     * no listener is attached. url is final so that the listener can capture it.
     */
    private void setupPage(RelativeLayout button, final String url) {
        if (TextUtils.isEmpty(url)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent page = new Intent(SettingsActivity.this, WebviewActivity.class);
                page.putExtra("url", url);
                startActivity(page);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }

    /**
     * Returning true tells AppCompat that the Up press was handled, after it is passed on to the
     * Back handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

/*
 * Hosts a single WebView that loads the address from the "url" extra with JavaScript enabled,
 * under a toolbar titled with the app name. Up behaves like Back.
 */
package com.ixlelio.di;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.BaseActivity;

/**
 * Shows the page given in the "url" extra inside the app. Links opened from it stay in the same
 * WebView.
 */
public class WebviewActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, the WebView handles link navigation itself instead of
        // passing the link to another app.
        webView.setWebViewClient(new WebViewClient());
        // getStringExtra gives null when the extra is missing. SettingsActivity starts this screen
        // only with a non-empty url.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

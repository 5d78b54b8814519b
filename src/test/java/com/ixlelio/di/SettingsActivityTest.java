/*
 * Checks that the settings gear opens SettingsActivity, and that its terms and privacy rows each
 * open WebviewActivity loading the matching pages address on the API host.
 */
package com.ixlelio.di;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixlelio.di.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void gearOffersBrandTermsAndPrivacyPages() throws Exception {
        // There is no @Before here, so the test resets StubBackend itself before logging in.
        StubBackend.reset();
        MainActivity main = MainActivityTest.home(MainActivityTest.login("secret123"));
        // Settings is only opened once main has loaded brandInfo.
        Host.waitFor(() -> main.brandInfo != null);
        main.findViewById(R.id.action_settings).performClick();
        Activity settings = Host.next(main);
        assertEquals(SettingsActivity.class, settings.getClass());
        // Two parallel arrays: the row at index k must open the page named at the same index.
        int[] rows = {R.id.termsButton, R.id.privacyButton};
        String[] pages = {"terms", "privacy"};
        for (int k = 0; k < 2; k++) {
            settings.findViewById(rows[k]).performClick();
            Activity web = Host.next(settings);
            assertEquals(WebviewActivity.class, web.getClass());
            assertEquals("https://api.backend.example/pages/" + pages[k],
                    shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}

/*
 * Tests the contact screen, reached from home or started directly. The address and map pins come
 * from the brand's locations, and the contact rows, web, mail and social buttons start intents;
 * the message form sends to the stub backend. Most checks go through click, which presses a view
 * and pops the next intent the activity started. The second test first starts the screen with no
 * brand extra, so it fetches the brand itself. It then passes a BrandInfo parsed from JSON to show
 * that only listed social media are visible, and that an empty location list leaves the address
 * and pins blank.
 */
package com.ixlelio.di;

import static com.ixlelio.di.LoginActivityTest.home;
import static com.ixlelio.di.host.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixlelio.di.host.Host;
import com.ixlelio.di.model.BrandInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    /**
     * PAGES is the page base that web and social fallbacks point to; KADIKOY is the address of the
     * first location, shown before any pin is picked.
     */
    static final String PAGES = "https://api.backend.example/pages/", KADIKOY = "Caferaga Mah. Moda Cad. 12, Kadikoy, Istanbul";

    @Before
    public void reset() {
        StubBackend.reset();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when nothing was
     * started, so each call sees what this click started as long as earlier starts were consumed.
     */
    static Intent click(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsBrandPinsAndLinksAndSendsMessage() {
        MainActivity main = home();
        main.findViewById(R.id.iletisimButton).performClick();
        ContactUsActivity c = (ContactUsActivity) Host.next(main);
        assertEquals(KADIKOY, text(c, R.id.adresText));
        // The map fragment's first child holds one view per location pin, so three locations give
        // three pins.
        ViewGroup pins = (ViewGroup) ((ViewGroup) c.mapFragment.getView()).getChildAt(0);
        assertEquals(3, pins.getChildCount());
        assertEquals("Besiktas", ((TextView) pins.getChildAt(1)).getText().toString());
        pins.getChildAt(1).performClick();
        assertTrue(text(c, R.id.adresText).startsWith("Sinanpasa"));
        // The map intent routes to the pin chosen last, which is the second location's
        // coordinates.
        assertTrue(click(c, c.findViewById(R.id.mapButton)).getDataString().endsWith("daddr=41.043,29.0075"));
        ViewGroup rows = c.findViewById(R.id.ll_contact_info_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("tel:+90 212 555 02 02", click(c, rows.getChildAt(1).findViewById(R.id.phoneButton)).getDataString());
        assertEquals(PAGES + "home", click(c, c.findViewById(R.id.webButton)).getStringExtra("url"));
        Intent mail = click(c, c.findViewById(R.id.mailButton));
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("hello@backend.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        int[] social = {R.id.facebookButton, R.id.instagramButton, R.id.youtubeButton, R.id.twitterButton};
        String[] names = {"facebook", "instagram", "youtube", "twitter"};
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(c.getPackageManager()).installPackage(fb);
        // With the Facebook package installed and no activity check, every social button starts an
        // intent without a url extra.
        for (int id : social) {
            assertNull(click(c, c.findViewById(id)).getStringExtra("url"));
        }
        shadowOf(c.getPackageManager()).deletePackage(fb.packageName);
        // Once activities are checked, an intent that nothing resolves cannot start, so each
        // button falls back to an intent carrying its page under PAGES.
        shadowOf(c.getApplication()).checkActivities(true);
        for (int i = 0; i < 4; i++) {
            assertEquals(PAGES + names[i], click(c, c.findViewById(social[i])).getStringExtra("url"));
        }

        type(c, R.id.subjectText, "Hey");
        type(c, R.id.detailText, "Open on Sunday?");
        // Both of these sends are refused before sending. The unchanged detail text, the single
        // stored message and the toast count below confirm it, and they also show no toast was
        // raised.
        c.findViewById(R.id.sendButton).performClick();
        type(c, R.id.subjectText, "Hey!");
        type(c, R.id.detailText, "Sun");
        c.findViewById(R.id.sendButton).performClick();
        assertEquals("Sun", text(c, R.id.detailText));
        type(c, R.id.detailText, "Open on Sunday?");
        // a server failure is told as such and keeps the message for another try
        StubBackend.answerNext("POST", "/mobile_api/v1/messages", 503, "{}");
        c.findViewById(R.id.sendButton).performClick();
        // Polling is needed because the failure reply arrives asynchronously.
        Host.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(c.getString(R.string.ef_error_null_cursor), ShadowToast.getTextOfLatestToast());
        // The subject survives the failure, so the retry below sends the same message.
        assertEquals("Hey!", text(c, R.id.subjectText));
        c.findViewById(R.id.sendButton).performClick();
        Host.waitFor(() -> text(c, R.id.subjectText).isEmpty() && text(c, R.id.detailText).isEmpty());
        assertEquals(c.getString(R.string.messageSended), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        String sent = StubBackend.messages();
        // Only the successful send is stored; the 503 attempt and the refused ones left nothing.
        assertEquals(1, JsonParser.parseString(sent).getAsJsonArray().size());
        // The message is serialized with title before body, holding the subject and detail exactly
        // as typed.
        assertTrue(sent.contains("\"title\":\"Hey!\",\"body\":\"Open on Sunday?\""));
    }

    @Test
    public void fetchesBrandWithoutExtraAndShowsOnlyListedSocials() {
        Context app = RuntimeEnvironment.getApplication();
        // Without the brand extra the screen has to fetch the brand, so brandInfo is polled.
        ContactUsActivity f = (ContactUsActivity) Host.start(new Intent(app, ContactUsActivity.class));
        Host.waitFor(() -> f.brandInfo != null);
        assertEquals(KADIKOY, text(f, R.id.adresText));
        assertEquals(3, ((ViewGroup) ((ViewGroup) f.mapFragment.getView()).getChildAt(0)).getChildCount());

        BrandInfo b = new Gson().fromJson("{\"locations\":[{\"name\":\"A\",\"address\":\"Here\",\"latitude\":1,\"longitude\":2}],"
                + "\"social_medias\":[{\"title\":\"INSTAGRAM\",\"full_url\":\"u\"}]}", BrandInfo.class);
        // This brand has one location and only an Instagram social entry.
        Activity o = Host.start(new Intent(app, ContactUsActivity.class).putExtra(ContactUsActivity.BRAND_INFO_EXTRA, b));
        assertEquals("Here", text(o, R.id.adresText));
        assertEquals(View.VISIBLE, o.findViewById(R.id.instagramButton).getVisibility());
        for (int id : new int[]{R.id.facebookButton, R.id.youtubeButton, R.id.twitterButton}) {
            assertEquals(View.GONE, o.findViewById(id).getVisibility());
        }
        // This brand has no page url, so the web button starts nothing.
        assertNull(click(o, o.findViewById(R.id.webButton)));

        // a brand without locations shows no address and no pins
        b = new Gson().fromJson("{\"locations\":[]}", BrandInfo.class);
        ContactUsActivity none = (ContactUsActivity) Host.start(new Intent(app, ContactUsActivity.class).putExtra(ContactUsActivity.BRAND_INFO_EXTRA, b));
        // There is no field to poll here, so the main looper is run two seconds ahead to let
        // pending work finish before checking for blanks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(none, R.id.adresText));
        assertEquals(0, ((ViewGroup) ((ViewGroup) none.mapFragment.getView()).getChildAt(0)).getChildCount());
    }
}

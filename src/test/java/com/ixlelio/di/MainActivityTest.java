/*
 * Tests the home screen reached from the splash with a stored token, against the stub backend. It
 * covers the version check and its update dialogs, profile caching and push id registration, the
 * call-to-action and WhatsApp buttons, and the notification badge. Helpers here also serve other
 * tests: call sends a request to the backend the way the app does and parses the JSON reply, login
 * gets a real token through it, and home stores a token and launches the app. Each test resets the
 * backend and logs the test user in first.
 */
package com.ixlelio.di;

import static com.ixlelio.di.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.StubBackend;
import ru.nikartm.support.ImageBadgeView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    String token;

    @Before
    public void setUp() throws Exception {
        StubBackend.reset();
        token = login("secret123");
    }

    /** Calls the stub backend as the app does and gives its JSON answer. */
    static JsonObject call(String method, String path, String body, String token) throws Exception {
        // All API paths are relative to the backend's mobile_api/v1 root.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.backend.example/mobile_api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        // The token goes into Authorization as is, with no scheme prefix.
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // An error status makes getInputStream throw IOException, so a refused call fails here
        // instead of returning JSON.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** ayse's token from the backend's login with the given password. */
    static String login(String pass) throws Exception {
        // The token is taken from data.result.access_token of the login reply.
        return call("POST", "auth/user/login", "{\"user\":{\"email\":\"ayse@example.com\",\"password\":\"" + pass + "\"}}", null)
                .getAsJsonObject("data").getAsJsonObject("result").get("access_token").getAsString();
    }

    /** Home as the app opens it: the splash with a stored token. */
    static MainActivity home(String token) {
        // apply writes asynchronously but updates the in-memory preferences at once, so the splash
        // launched next reads the token.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("token", token).apply();
        return (MainActivity) Host.next(Host.launch());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, null);
    }

    static String button(AlertDialog d, int which) {
        View b = d.getButton(which);
        // A hidden button reads as null, which is how a dialog without that button is detected.
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : null;
    }

    @Test
    public void upToDateLoadsProfileCachesItAndRegistersPushId() {
        MainActivity main = home(token);
        Host.waitFor(() -> text(main, R.id.bakiyeText).equals("125.5TL"));
        // An up-to-date version raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The profile is cached field by field in default preferences. There is no image, so pref
        // gives null and it joins as the text "null".
        assertEquals("Ayse Yilmaz ayse@example.com 125.5 1 DI-1001 null", pref("name") + " " + pref("surname") + " "
                + pref("email") + " " + pref("balance") + " " + pref("id") + " " + pref("identity") + " " + pref("image"));
        String player = app().getSharedPreferences("push_service", 0).getString("player_id", null);
        // The push service's player id must reach the backend's profile as one_signal_id; it is
        // sent in the background, so the profile is polled.
        waitFor(() -> call("GET", "users/profile", null, token).getAsJsonObject("data").get("one_signal_id").getAsString().equals(player));
    }

    @Test
    public void belowMinimumForcesUpdateBelowLatestOffersIt() {
        // A minimum above the app's version forces the update.
        StubBackend.setVersions("1.5.0", "1.6.0");
        MainActivity main = home(token);
        AlertDialog force = dialog();
        assertEquals(main.getString(R.string.forceupdate), shadowOf(force).getTitle().toString());
        assertEquals(main.getString(R.string.ForceUpdateInfo), shadowOf(force).getMessage().toString());
        assertEquals(main.getString(R.string.updateButton), button(force, AlertDialog.BUTTON_POSITIVE));
        // The forced dialog offers no way to dismiss it.
        assertNull(button(force, AlertDialog.BUTTON_NEGATIVE));
        force.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.ixlelio.di", started(main).getDataString());
        // The profile is not loaded while the update is forced, so the balance stays empty.
        assertEquals("", text(main, R.id.bakiyeText));

        StubBackend.setVersions("1.0.0", "1.5.0");
        // Resetting drops the first dialog, so the one read next belongs to the second home.
        ShadowAlertDialog.reset();
        MainActivity main2 = home(token);
        AlertDialog optional = dialog();
        assertEquals(main.getString(R.string.UpdateInfo), shadowOf(optional).getMessage().toString());
        assertEquals(main.getString(R.string.updateButton), button(optional, AlertDialog.BUTTON_POSITIVE));
        assertEquals(main.getString(R.string.cancelButton), button(optional, AlertDialog.BUTTON_NEGATIVE));
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining the optional update lets the profile load as usual.
        Host.waitFor(() -> text(main2, R.id.bakiyeText).equals("125.5TL"));
    }

    @Test
    public void ctaOpensItsUrlAndWhatsappSendsGreeting() {
        MainActivity main = home(token);
        View cta = main.findViewById(R.id.ctaButton);
        // The button shows once the brand arrives, which can be after the balance, so both are
        // polled.
        Host.waitFor(() -> cta.getVisibility() == View.VISIBLE && text(main, R.id.bakiyeText).endsWith("TL"));
        assertEquals("Weekly offers", text(main, R.id.ctaButtonTitle));
        cta.performClick();
        assertEquals("https://api.backend.example/pages/offers", started(main).getDataString());

        View whatsapp = main.findViewById(R.id.iv_contact_whatsapp);
        assertEquals(View.VISIBLE, whatsapp.getVisibility());
        whatsapp.performClick();
        // Without the WhatsApp package the click shows a toast and starts nothing.
        assertEquals("Telefonunuzda WhatsApp uygulaması yüklü değildir.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(info);
        whatsapp.performClick();
        // The greeting carries the user's first and last name, and the number comes from the
        // brand's WhatsApp link.
        assertEquals("https://api.whatsapp.com/send?phone=905551112233&text=Merhaba adım Ayse Yilmaz, yardımcı olabilir misiniz?",
                started(main).getDataString());
    }

    @Test
    public void ctaAndWhatsappHiddenWithoutTheirLinks() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/data.json"))).getAsJsonObject();
        // The brand loses both links in a temporary copy of the stub data.
        data.getAsJsonObject("brand").remove("cta_url");
        data.getAsJsonObject("brand").remove("whatsapp_link");
        Path file = Files.writeString(Files.createTempFile("data", ".json"), data.toString());
        file.toFile().deleteOnExit();
        // setUp resets the backend and logs in again for a fresh token while the property points
        // at the edited copy. The property is cleared afterwards so later tests use the default
        // data.
        System.setProperty("backend.data", file.toString());
        try {
            setUp();
        } finally {
            System.clearProperty("backend.data");
        }
        MainActivity main = home(token);
        Host.waitFor(() -> main.brandInfo != null);
        assertEquals(View.GONE, main.findViewById(R.id.ctaButton).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_contact_whatsapp).getVisibility());
    }

    @Test
    public void bellShowsUnseenCountAndZeroAfterInbox() throws Exception {
        MainActivity main = home(token);
        ImageBadgeView bell = main.findViewById(R.id.action_notifications);
        // The badge count is read from its count field by reflection.
        java.lang.reflect.Field count = ImageBadgeView.class.getDeclaredField("count");
        count.setAccessible(true);
        waitFor(() -> count.getInt(bell) == 5);
        bell.performClick();
        Activity inbox = Host.next(main);
        assertTrue(inbox instanceof NotificationsActivity);
        // Opening the inbox marks everything seen on the backend, which is polled until its unseen
        // count is zero.
        waitFor(() -> call("GET", "user_inboxes/unseen_count", null, token).getAsJsonObject("meta").get("count").getAsInt() == 0);
        inbox.finish();
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming home makes it fetch the count again, so the bell falls to zero.
        i.callActivityOnPause(main);
        i.callActivityOnResume(main);
        waitFor(() -> count.getInt(bell) == 0);
    }
}

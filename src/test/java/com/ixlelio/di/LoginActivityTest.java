/*
 * Covers login against the stub backend and offers helpers that other tests reuse. loginScreen
 * gives a fresh start, submit fills and sends the form, and home waits until the home screen has
 * loaded the user's profile and the brand. The stored token is read from default shared
 * preferences, where an empty string means none was saved.
 */
package com.ixlelio.di;

import static com.ixlelio.di.host.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void reset() {
        StubBackend.reset();
    }

    static Activity loginScreen() {
        // With no stored token, launching leads from the splash to the login screen.
        Activity l = Host.next(Host.launch());
        assertTrue(l instanceof LoginActivity);
        return l;
    }

    static void submit(Activity l, String mail, String pass) {
        type(l, R.id.eMail, mail);
        type(l, R.id.password, pass);
        l.findViewById(R.id.loginButton).performClick();
    }

    static String token() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", "");
    }

    static void toast(Activity a, int id) {
        Host.waitFor(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Home opened with a token the backend takes: the profile loads with it. */
    static MainActivity home(Activity from, String name) {
        MainActivity m = (MainActivity) Host.next(from);
        assertTrue(from.isFinishing());
        // actors is set once the profile request succeeds, so it is polled before its name is
        // read.
        Host.waitFor(() -> m.actors != null);
        assertEquals(name, m.actors.getActorName());
        return m;
    }

    /** Logs ayse in from the login screen; home once her profile and the brand have loaded. */
    static MainActivity home() {
        Activity l = loginScreen();
        submit(l, "ayse@example.com", "secret123");
        MainActivity m = home(l, "Ayse");
        // A balance ending in TL shows the profile reached the screen, and brandInfo shows the
        // brand call finished.
        Host.waitFor(() -> m.brandInfo != null && text(m, R.id.bakiyeText).endsWith("TL"));
        return m;
    }

    @Test
    public void logsInKeepsTokenAndOpensHome() {
        Activity l = loginScreen();
        submit(l, "ayse@example.com", "secret123");
        home(l, "Ayse");
        // The backend's tokens are 32 characters long.
        assertEquals(32, token().length());
    }

    @Test
    public void formChecksAndWrongPassword() {
        Activity l = loginScreen();
        submit(l, "ayse@example.com", "");
        // Form checks answer at once, so the toast is read without waiting.
        assertEquals(l.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        submit(l, "ayse@example", "secret123");
        assertEquals(l.getString(R.string.email_wrong_format), ShadowToast.getTextOfLatestToast());
        submit(l, "ayse@example.com", "secret124");
        // A rejected password starts the splash from the login screen; the error toast then
        // arrives asynchronously and no token is saved.
        assertTrue(Host.next(l) instanceof SplashActivity);
        toast(l, R.string.AuthFailureError);
        assertEquals("", token());
        assertFalse(l.isFinishing());
    }
}

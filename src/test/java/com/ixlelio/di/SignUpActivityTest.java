/*
 * Drives the sign-up screen against the stub backend: one test registers a user and ends on the
 * home screen, the other checks the form's error toasts. Each test reaches the screen through
 * signUp, from the login screen's sign-up button, and submits through fill, which always sends the
 * same surname.
 */
package com.ixlelio.di;

import static com.ixlelio.di.LoginActivityTest.*;
import static com.ixlelio.di.host.Host.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void reset() {
        StubBackend.reset();
    }

    private static Activity signUp() {
        Activity l = loginScreen();
        l.findViewById(R.id.signUpButton).performClick();
        return Host.next(l);
    }

    private static void fill(Activity s, String name, String mail, String pass, String again) {
        type(s, R.id.name, name);
        type(s, R.id.surname, "Arslan");
        type(s, R.id.eMail, mail);
        type(s, R.id.newPass, pass);
        type(s, R.id.newPassAgain, again);
        s.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void signsUpThenLogsInAndOpensHome() {
        Activity s = signUp();
        fill(s, "Zeynep", "zeynep@example.com", "kahve42", "kahve42");
        home(s, "Zeynep");
        // The stub backend's login hands out 32 hex characters, so a stored token of that length
        // shows the login answer was kept.
        assertEquals(32, token().length());
    }

    @Test
    public void formChecksAndTakenEmail() {
        Activity s = signUp();
        Object[][] cases = {
                {"", "z@example.com", "kahve42", "kahve42", R.string.empty_fields},
                {"Zeynep", "z@example.com", "kahve", "kahve", R.string.mustBiggerSix},
                {"Zeynep", "z@example.com", "kahve42", "kahve43", R.string.passwords_mismatch},
                {"Zeynep", "z@example", "kahve42", "kahve42", R.string.email_wrong_format}};
        // All cases share one screen, so each relies on fill overwriting every field. "kahve" has
        // five characters, one short of six, and "z@example" holds an @ yet must still be
        // rejected.
        for (Object[] c : cases) {
            fill(s, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            assertEquals(s.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
        }
        // This address is expected to be held by the backend already, so registration is refused:
        // no screen starts and no token is stored.
        fill(s, "Zeynep", "ayse@example.com", "kahve42", "kahve42");
        toast(s, R.string.userallreadyexist);
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("", token());

        // a login reply with another message shows the error and lets go of the screen
        StubBackend.answerNext("POST", "/mobile_api/v1/auth/user/login", 200, "{\"data\":{\"result\":{\"message\":\"Welcome\"}}}");
        fill(s, "Zeynep", "zeynep@example.com", "kahve42", "kahve42");
        Host.waitFor(() -> "Bir Hata Oluştu".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", token());
    }
}

/*
 * Tests password reset. From the login screen, the forgot button sends the mail and opens
 * ResetPasswordActivity. save fills the token and both password fields and presses save without
 * waiting. The happy path uses the token StubBackend last issued, checks that the HTTP log never
 * shows the new password, and confirms that only the new password logs in. The second test checks
 * the three rejections in order: mismatch, too short, then an unknown token.
 */
package com.ixlelio.di;

import static com.ixlelio.di.LoginActivityTest.*;
import static com.ixlelio.di.host.Host.type;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Before
    public void reset() {
        StubBackend.reset();
    }

    private static void save(Activity r, String token, String pass, String again) {
        type(r, R.id.resetToken, token);
        type(r, R.id.newPass, pass);
        type(r, R.id.newPassAgain, again);
        r.findViewById(R.id.savePasswordButton).performClick();
    }

    @Test
    public void resetsPasswordWithTheMailedToken() {
        Activity l = loginScreen();
        type(l, R.id.eMail, "ayse@example.com");
        l.findViewById(R.id.forgotPasswordButton).performClick();
        Activity r = Host.next(l);
        assertTrue(r instanceof ResetPasswordActivity);
        // The toast confirms the reset mail was sent before the reset screen is used.
        assertEquals(l.getString(R.string.login_reset_sent), ShadowToast.getTextOfLatestToast());
        // the HTTP log keeps the new password out
        StringBuilder log = new StringBuilder();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                log.append(record.getMessage()).append('\n');
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // While save runs, a handler on OkHttpClient's java.util.logging logger collects every
        // message. It is removed afterwards so it does not keep collecting in later tests.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        save(r, StubBackend.lastResetToken(), "yeni1234", "yeni1234");
        toast(r, R.string.emailPass);
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        // The log must show the PATCH request but not the new password; on failure the whole log
        // is the assertion message.
        assertTrue(log.toString(), log.toString().contains("PATCH") && !log.toString().contains("yeni1234"));
        // A successful reset closes the reset screen.
        assertTrue(r.isFinishing());

        submit(l, "ayse@example.com", "secret123");
        // The old password no longer reaches home and leads to SplashActivity, while the new one
        // logs in to the "Ayse" home screen.
        assertTrue(Host.next(l) instanceof SplashActivity);
        submit(l, "ayse@example.com", "yeni1234");
        home(l, "Ayse");
    }

    @Test
    public void mismatchShortAndWrongTokenKeepTheScreen() {
        Activity r = Host.start(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        // Checks run in this order: different passwords give passwords_mismatch, four characters
        // give mustBiggerSix, and only then does the made-up token reach the backend and give
        // unknown_error.
        save(r, "ABCDEFGH", "yeni1234", "yeni1235");
        assertEquals(r.getString(R.string.passwords_mismatch), ShadowToast.getTextOfLatestToast());
        save(r, "ABCDEFGH", "yeni", "yeni");
        assertEquals(r.getString(R.string.mustBiggerSix), ShadowToast.getTextOfLatestToast());
        save(r, "ABCDEFGH", "yeni1234", "yeni1234");
        toast(r, R.string.unknown_error);
        // No rejection closes the screen.
        assertFalse(r.isFinishing());
    }
}

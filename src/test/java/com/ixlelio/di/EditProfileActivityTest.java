/*
 * Opens password editing from the profile of a freshly logged-in user and checks the form against
 * the stub backend. Afterwards the backend is queried directly through login to see which password
 * it accepts.
 */
package com.ixlelio.di;

import static com.ixlelio.di.MainActivityTest.*;
import static com.ixlelio.di.host.Host.type;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    Activity edit;

    @Before
    public void setUp() throws Exception {
        StubBackend.reset();
        ProfileActivity p = ProfileActivityTest.profile(login("secret123"));
        p.findViewById(R.id.editProfileButton).performClick();
        edit = Host.next(p);
    }

    /**
     * Fills all three fields, presses save, waits for a toast and returns its text.
     */
    String save(String old, String pass, String again) {
        type(edit, R.id.oldPass, old);
        type(edit, R.id.newPass, pass);
        type(edit, R.id.newPassAgain, again);
        edit.findViewById(R.id.savePasswordButton).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        // Clearing toasts makes the next call wait for a fresh one rather than return this text at
        // once.
        ShadowToast.reset();
        return t;
    }

    @Test
    public void changesPassword() throws Exception {
        assertEquals(edit.getString(R.string.success_edit_password), save("secret123", "newpass1", "newpass1"));
        assertTrue(edit.isFinishing());
        assertNotNull(login("newpass1"));
        // The old password now fails: login throws IOException, as HttpURLConnection does on an
        // error status.
        assertThrows(IOException.class, () -> login("secret123"));
    }

    @Test
    public void checksMatchThenLengthBeforeSending() throws Exception {
        String mismatch = edit.getString(R.string.passwords_mismatch), six = edit.getString(R.string.mustBiggerSix);
        assertEquals(mismatch, save("secret123", "newpass1", "newpass2"));
        // "abc" and "abd" are both too short yet give the mismatch text, so the match is checked
        // before the length.
        assertEquals(mismatch, save("secret123", "abc", "abd"));
        assertEquals(six, save("secret123", "abcde", "abcde"));
        // The current password is length-checked too: "12345" gives the length text before any
        // request is made.
        assertEquals(six, save("12345", "newpass1", "newpass1"));
        assertFalse(edit.isFinishing());
        assertNotNull(login("secret123"));
    }

    @Test
    public void wrongCurrentPasswordShowsErrorAndCloses() throws Exception {
        // The backend refuses the wrong current password; the screen shows this error text and
        // closes, and the stored password stays unchanged.
        assertEquals(edit.getString(R.string.userallreadyexist), save("secret999", "newpass1", "newpass1"));
        assertTrue(edit.isFinishing());
        assertNotNull(login("secret123"));
    }
}

package com.ixlelio.di;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SessionErrorsTest {

    @Before
    public void reset() {
        StubBackend.reset();
    }

    @Test
    public void unauthorizedRestartsAtSplashForbiddenAndNotFoundSuspend() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A token the backend does not know, together with a stored name, so launch goes straight
        // past login to main.
        prefs.edit().putString("token", "unknown").putString("name", "Ayse").apply();
        Activity main = Host.next(Host.launch());
        Activity splash = Host.next(main);
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue((splash.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Every stored preference is removed, not just the token.
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(main.isFinishing());

        Activity login = Host.next(splash);
        LoginActivityTest.submit(login, "can@example.com", "secret789");
        // This account's login leads to SuspendActivity, and back closes it.
        Activity suspend = Host.next(login);
        assertEquals(SuspendActivity.class, suspend.getClass());
        suspend.onBackPressed();
        assertTrue(suspend.isFinishing());

        MainActivity home = LoginActivityTest.home();
        // Campaign 99 also leads to SuspendActivity, but this time the stored preferences are
        // kept.
        Activity detail = Host.start(new Intent(home, CampaignDetailActivity.class).putExtra("id", 99));
        suspend = Host.next(detail);
        assertEquals(SuspendActivity.class, suspend.getClass());
        assertFalse(prefs.getAll().isEmpty());
        // Only the logout button clears preferences here, and its intent restarts at splash with
        // FLAG_ACTIVITY_CLEAR_TASK.
        Intent out = ContactUsActivityTest.click(suspend, suspend.findViewById(R.id.logoutButton));
        assertEquals(SplashActivity.class.getName(), out.getComponent().getClassName());
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs.getAll().isEmpty());
    }
}

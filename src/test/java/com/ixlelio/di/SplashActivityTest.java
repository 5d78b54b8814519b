/*
 * Checks that the launcher activity routes by the stored token: to the login screen, finishing
 * itself, when none is stored, and to the main screen once one is.
 */
package com.ixlelio.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.ixlelio.di.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void routesToLoginWithoutTokenAndHomeWithOne() {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(LoginActivity.class, Host.next(splash).getClass());
        assertTrue(splash.isFinishing());

        // Writes the token straight into the default preferences, where the next launch is
        // expected to find it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("token", "some-token").apply();
        assertEquals(MainActivity.class, Host.next(Host.launch()).getClass());
    }
}

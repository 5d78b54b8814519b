/*
 * Checks two ways of logging out: from the profile screen, and from home's profile button before
 * the profile has loaded. Each test records Volley PATCH requests queued once the screen is ready,
 * then presses the button. loggedOut then asserts four things: the splash restarts in a cleared
 * task, the token and facebook_session preferences are gone, the splash leads to login, and the
 * logout call was queued.
 */
package com.ixlelio.di;

import static com.ixlelio.di.MainActivityTest.*;
import static com.ixlelio.di.host.Host.started;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    String token;

    @Before
    public void setUp() throws Exception {
        StubBackend.reset();
        token = login("secret123");
        // A dummy Facebook session entry lets the test see logout clear that file.
        app().getSharedPreferences("facebook_session", 0).edit().putString("user", "x").apply();
    }

    /** The PATCH requests the app's Volley queue gets from now on. */
    static List<String> patches() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        Host.volleyQueue().addRequestEventListener((r, e) -> {
            // Only the queued event is counted, so each request is recorded once.
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getMethod() == Request.Method.PATCH) sent.add(r.getUrl());
        });
        return sent;
    }

    void loggedOut(Activity from, List<String> sent) throws Exception {
        Intent splash = started(from);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking allows other flags on the intent while requiring both task flags.
        assertEquals(task, splash.getFlags() & task);
        assertNull(pref("token"));
        assertTrue(app().getSharedPreferences("facebook_session", 0).getAll().isEmpty());
        assertTrue(Host.next(Host.start(splash)) instanceof LoginActivity);
        assertTrue(sent.contains("https://api.backend.example/mobile_api/v1/auth/user/logout"));
    }

    @Test
    public void profileLogout() throws Exception {
        ProfileActivity p = ProfileActivityTest.profile(token);
        // Listening starts after the profile loaded, so only requests from the button press onward
        // are collected.
        List<String> sent = patches();
        p.findViewById(R.id.logoutButton).performClick();
        loggedOut(p, sent);
    }

    @Test
    public void homeButtonBeforeProfileLoadedLogsOut() throws Exception {
        StubBackend.setVersions("1.0.0", "1.5.0");
        MainActivity main = home(token);
        // These versions bring up the optional update offer; with it only cancelled, the profile
        // button is pressed before the profile has loaded.
        Host.dialog().cancel();
        List<String> sent = patches();
        main.findViewById(R.id.profilButton).performClick();
        loggedOut(main, sent);
    }
}

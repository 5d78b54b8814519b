/*
 * Gives the tests static helpers for running the app under Robolectric. launch and start create
 * activities, and next and started follow the intents an activity starts. Every wait goes through
 * waitFor, which alternates advancing the main looper with short real sleeps so callbacks posted
 * from network threads get run.
 */
package com.ixlelio.di.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android would: from the launcher intent, with the main looper's timers and the
 * network threads' callbacks let through, and each activity the app starts created in turn.
 */
public final class Host {

    private Host() {
    }

    /** The app's Volley queue (services.VolleyApplication's), or null before its first request. */
    public static RequestQueue volleyQueue() {
        try {
            // The class is found by name, and its private fields are read reflectively. A missing
            // or renamed field ends in IllegalStateException.
            Class<?> type = Class.forName("com.ixlelio.di.services.VolleyApplication");
            Field instance = type.getDeclaredField("instance");
            Field queue = type.getDeclaredField("requestQueue");
            instance.setAccessible(true);
            queue.setAccessible(true);
            Object volley = instance.get(null);
            return volley == null ? null : (RequestQueue) queue.get(volley);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's launcher activity, created from the launcher intent. */
    public static Activity launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its views are laid out on return.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the network threads run until the condition holds (one that throws does not yet). */
    public static void waitFor(Callable<Boolean> condition) {
        // Twenty seconds of wall-clock time; a condition that never held then fails the test.
        if (!waitFor(condition, 20000)) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** As waitFor, but gives up after the given time and tells whether the condition held. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is tested before any idling, so one that already holds returns at once.
        // After the last round it is tested once more before the deadline check.
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the main looper's clock 100 ms, running tasks due in that span,
            // then sleeps 20 ms of real time so network threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            // Counting a throw as false lets a condition touch things that do not exist yet, such
            // as a dialog not yet shown.
            return false;
        }
    }

    /** Waits for the next activity the app starts from the given one, and creates it. */
    public static Activity next(Activity from) {
        return start(started(from));
    }

    /** Waits for the next intent the activity starts. */
    public static Intent started(Activity from) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so repeated calls follow
        // successive starts.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Waits for an alert dialog and gives the latest. */
    public static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text of the TextView with the given id in an activity or a view. */
    public static String text(Object in, int id) {
        // in must be an Activity or a View, and the id must name a TextView, or a cast throws.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}

/*
 * Robolectric tests for how the app handles an incoming push. deliver creates the
 * NotificationExtender service and starts it with the JSON under the "json_payload" extra. push
 * also expects a popup, taken through Host.dialog, and checks its title and message; ok presses
 * the popup's positive button and waits for it to close. With no activity stored, only a system
 * notification is posted. On the home screen, OK on the popup reloads main.actors. On a campaign
 * QR screen, OK finishes that screen with RESULT_OK, the result passes back through detail to the
 * list, and the list reloads.
 */
package com.ixlelio.di;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.NotificationExtender;
import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderTest {

    @Before
    public void reset() {
        // Every test starts from whatever state StubBackend.reset sets up, so data changed by one
        // test does not carry into the next.
        StubBackend.reset();
    }

    static String payload(String type) {
        // The type text becomes the string value of "custom", with its quotes escaped so nested
        // JSON stays one string: {"a":1} becomes "custom":"{\"a\":1}". Backslashes already in the
        // text are not escaped.
        return "{\"title\":\"Hello\",\"alert\":\"Body\",\"custom\":\"" + type.replace("\"", "\\\"") + "\"}";
    }

    /** Delivers a push as the push stand-in does. */
    static void deliver(String json) {
        // Clearing the shadow dialog record first means a later getLatestAlertDialog lookup sees
        // only a dialog raised by this delivery.
        ShadowAlertDialog.reset();
        Context app = RuntimeEnvironment.getApplication();
        // create followed by startCommand(0, 1) runs the service's onStartCommand once, with no
        // flags and start id 1, on the test thread.
        Robolectric.buildService(NotificationExtender.class, new Intent(app, NotificationExtender.class)
                .putExtra("json_payload", json)).create().startCommand(0, 1);
    }

    /** Delivers a push; the popup it shows, with title and message checked. */
    static AlertDialog push(String json, String title, String message) {
        deliver(json);
        AlertDialog d = Host.dialog();
        // The shadow returns a CharSequence, so it is turned into a String before being compared
        // with the expected resource text.
        assertEquals(title, shadowOf(d).getTitle().toString());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click may dismiss the dialog later, so callers only go on once it has stopped
        // showing.
        Host.waitFor(() -> !d.isShowing());
    }

    @Test
    public void popupOnHomeReloadsProfile() {
        // with no screen stored (the process started for the push) only the notification shows
        BaseActivity.setActivity(null);
        // The transaction type sits in an "a" object inside the escaped custom string, two levels
        // below the payload's top level.
        deliver(payload("{\"a\":{\"transaction_type\":\"normal_payment\"}}"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted and no dialog at all, because no screen is set to
        // show one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity main = LoginActivityTest.home();
        // With MainActivity open, the same normal_payment payload raises the popup with the points
        // message.
        AlertDialog d = push(payload("{\"a\":{\"transaction_type\":\"normal_payment\"}}"),
                main.getString(R.string.successfull_tit_title), main.getString(R.string.successfull_points_title));
        // Index 0 is the earliest posted notification, from the first delivery, because the
        // manager is never cleared; its title comes from the payload's "title" field.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(posted).getContentTitle().toString());
        // Clearing actors means the wait below passes only once pressing OK has loaded the profile
        // again.
        main.actors = null;
        ok(d);
        Host.waitFor(() -> main.actors != null);
        // campaign_used selects the campaign message where normal_payment selected the points
        // message, and both use the same title.
        push(payload("{\"a\":{\"transaction_type\":\"campaign_used\"}}"),
                main.getString(R.string.successfull_tit_title), main.getString(R.string.successfull_campaign_title));
    }

    @Test
    public void okOnCampaignQrClosesItAndListReloads() {
        MainActivity main = LoginActivityTest.home();
        main.findViewById(R.id.kampanyaButton).performClick();
        Activity list = Host.next(main);
        ListView rows = list.findViewById(R.id.listView);
        Host.waitFor(() -> rows.getAdapter().getCount() > 0);
        // A one-element array lets the anonymous observer increment a count that the test can read
        // in its wait.
        int[] reloads = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                reloads[0]++;
            }
        });
        shadowOf(rows).performItemClick(0);
        // The intent is peeked before Host.next consumes it, because receiveResult later needs the
        // same intent to route the result.
        Intent toDetail = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity detail = Host.next(list);
        Host.waitFor(() -> Host.text(detail, R.id.titleText).length() > 0);
        detail.findViewById(R.id.campaignButton).performClick();
        Intent toQr = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity qr = Host.next(detail);

        // A custom value that is not JSON makes the popup show the payload's own title and alert,
        // and pressing OK leaves the QR screen open.
        ok(push(payload("not json"), "Hello", "Body"));
        assertFalse(qr.isFinishing());
        // pay_with_balance shows the points message, like normal_payment, but pressing OK also
        // closes the QR screen.
        ok(push(payload("{\"a\":{\"transaction_type\":\"pay_with_balance\"}}"),
                qr.getString(R.string.successfull_tit_title), qr.getString(R.string.successfull_points_title)));
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // Results are handed back by hand, one step at a time: QR to detail, which then finishes
        // with OK, then detail to list.
        shadowOf(detail).receiveResult(toQr, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The list's adapter must report a change after the result arrives.
        Host.waitFor(() -> reloads[0] > 0);
    }
}

/*
 * Drives the campaigns flow from the logged-in home screen. The list shows only active campaigns,
 * each with a type label and icon for the types it knows, and a row click opens a detail loaded
 * from the stub backend; error and empty replies are checked too. The list intent saved from the
 * first detail start is reused twice later: once to open a detail that gets a queued empty reply,
 * and once as the request whose result makes the list reload. StubBackend is static, so it is
 * reset before each test.
 */
package com.ixlelio.di;

import static com.ixlelio.di.LoginActivityTest.home;
import static com.ixlelio.di.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.StubBackend;
import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CampaignsActivityTest {

    @Before
    public void setUp() {
        StubBackend.reset();
    }

    @Test
    public void listsActiveCampaignsAndOpensDetail() {
        Activity home = home();
        home.findViewById(R.id.kampanyaButton).performClick();
        Activity list = Host.next(home);
        ListView lv = list.findViewById(R.id.listView);
        // The list fills after an asynchronous backend call, so its count is polled instead of
        // read once.
        Host.waitFor(() -> lv.getCount() > 0);
        // Robolectric does not lay out the ListView's children by itself; without populating them,
        // getChildAt returns no row views.
        shadowOf(lv).populateItems();
        // inactive campaign 4 is not listed; "birthday" is a type the adapter does not know
        Object[][] rows = {{"10% off every latte", R.string.discountText, "Unlimited", R.drawable.discount},
                {"Free cookie", R.string.giftText, "3 left", R.drawable.giftbox},
                {"Welcome drink", R.string.firstText, "1 left", R.drawable.newuser},
                {"Birthday treat", null, "1 left", null}};
        assertEquals(rows.length, lv.getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = lv.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.titleText));
            // A null type resource stands for the unknown "birthday" type, whose label must be
            // empty.
            assertEquals(rows[i][1] == null ? "" : list.getString((Integer) rows[i][1]), text(row, R.id.typeText));
            assertEquals(rows[i][2], text(row, R.id.detailText));
            ImageView image = row.findViewById(R.id.campaignImage);
            if (rows[i][3] == null) {
                assertNull(image.getDrawable());
            } else {
                assertEquals(rows[i][3], shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }

        shadowOf(lv).performItemClick(1);
        // Peeking leaves the started intent queued, so Host.next can still open the detail, and
        // the intent is kept for reuse below.
        Intent toDetail = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity detail = Host.next(list);
        Host.waitFor(() -> text(detail, R.id.titleText).equals("Free cookie"));
        assertEquals("A free cookie with any large coffee, five times per customer.", text(detail, R.id.detailText));
        assertEquals(detail.getString(R.string.giftText), text(detail, R.id.typeText));
        assertEquals(detail.getString(R.string.startDate) + "01-03-2024 12:00", text(detail, R.id.startDateText));
        assertEquals(detail.getString(R.string.endDate) + "01-07-2030 00:00", text(detail, R.id.endDateText));

        // an unknown id: the backend answers 404, which opens the suspend screen and closes the detail
        Activity missing = Host.start(new Intent(list, CampaignDetailActivity.class).putExtra("id", 99));
        // The detail closes itself on the 404, so finishing is the signal that the reply was
        // handled.
        Host.waitFor(missing::isFinishing);
        assertEquals(SuspendActivity.class.getName(),
                shadowOf(missing).getNextStartedActivity().getComponent().getClassName());

        // a reply without data leaves the campaign button idle, and a reload without campaigns empties the list
        StubBackend.answerNext("GET", "/mobile_api/v1/user_campaigns/2", 200, "{}");
        Activity blank = Host.start(toDetail);
        // The loading dialog closing shows the queued empty reply was handled before the button is
        // pressed.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        blank.findViewById(R.id.campaignButton).performClick();
        assertNull(shadowOf(blank).getNextStartedActivity());
        StubBackend.answerNext("GET", "/mobile_api/v1/user_campaigns", 200, "{\"data\":[]}");
        // Delivering RESULT_OK for the saved detail intent makes the list reload, and that reload
        // gets the queued empty data array.
        shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, new Intent());
        Host.waitFor(() -> lv.getCount() == 0);
        // The reload must also close its loading dialog when no campaigns come back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

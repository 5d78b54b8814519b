/*
 * Tests the notifications inbox against StubBackend. unseen reads the unseen count through the
 * app's own network service with a blocking call. The test loads one page of 20 items and then a
 * second page of 5 as the list is scrolled. It waits for the count to reach zero once the inbox is
 * open, then taps rows to check that only a campaign row opens a screen.
 */
package com.ixlelio.di;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.di.base.App;
import com.ixlelio.di.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Before
    public void reset() {
        StubBackend.reset();
    }

    static String unseen() {
        try {
            // The checked IOException becomes an AssertionError so that unseen can be called
            // inside the waitFor lambda.
            return App.getInstance().getNetworkManager().getAppService().getUnseenCount().execute().body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pagesInboxMarksAllSeenAndOpensCampaign() {
        MainActivity main = LoginActivityTest.home();
        assertEquals("{\"meta\":{\"count\":5}}", unseen());
        main.findViewById(R.id.action_notifications).performClick();
        NotificationsActivity n = (NotificationsActivity) Host.next(main);
        RecyclerView list = n.findViewById(R.id.notificationsRecyclerView);
        // The first page holds 20 items. Scrolling to the last loaded row, 19, fetches the next
        // page, giving 25 items.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        // Scrolling to row 24 must not fetch anything more within 1000 ms, so the inbox ends at 25
        // items.
        assertFalse(Host.waitFor(() -> list.getAdapter().getItemCount() > 25, 1000));
        // Opening and paging the inbox must bring the stored unseen count from 5 down to 0.
        Host.waitFor(() -> unseen().equals("{\"meta\":{\"count\":0}}"));

        list.scrollToPosition(0);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 starts no activity. Row 0 opens campaign detail, which shows that campaign's
        // title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(n).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Host.next(n);
        Host.waitFor(() -> Host.text(detail, R.id.titleText).equals("10% off every latte"));
    }
}

/*
 * Exercises the Profile page against the mock server. It checks the user header and the
 * attendance-records request path, including its fromDate and toDate bounds. It also covers row
 * texts and expansion, the swap between the empty text and the list, the error toast and back/next
 * month navigation. The month field holds the start of the current UTC month and is moved along
 * with the page, so expected headers and bounds can be computed. Request counts show when each
 * reload has gone out, and re-enabled month buttons show that the load has finished.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.model.BusModel;
import ps.exalt.toffyclock.utils.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    private static final long HOUR = 3600000L;

    /** The start of this month in UTC. */
    private final Calendar month = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    @Before
    public void answers() {
        // Home starts too, so its check-state call needs an answer; this method runs before each
        // test and resets month to its first instant.
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
    }

    private Profile open() throws InterruptedException {
        Profile profile = page(startMainFragment(), Profile.class);
        // The back button is enabled again only after the first month has loaded.
        waitUntil(() -> profile.backMonth.isEnabled());
        return profile;
    }

    private String header() {
        // English three-letter month, a comma and a four-digit year, in UTC, so the header matches
        // whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
        format.setTimeZone(month.getTimeZone());
        return format.format(month.getTime());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMonthsDaysAndExpandsADayToItsEntries() throws Exception {
        // Integer division by one day floors the current time to UTC midnight.
        long today = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR);
        // Two entries, 08:00–12:00 and 13:00–17:30 (35/2 h is 17.5 h). The row shows the first
        // check-in, the last check-out and 8.5 worked hours split into 8 hrs and 30 mins.
        answer("attendance-records", 200, "[{\"date\":" + today + ",\"workingours\":8.5,\"attendance\":["
                + "{\"id\":1,\"checkIn\":" + (today + 8 * HOUR) + ",\"checkOut\":" + (today + 12 * HOUR) + ",\"period\":4},"
                + "{\"id\":2,\"checkIn\":" + (today + 13 * HOUR) + ",\"checkOut\":" + (today + 35 * HOUR / 2) + ",\"period\":4.5}]}]");

        Profile profile = open();

        assertEquals("Lina Haddad", profile.name.getText().toString());
        assertEquals(R.drawable.profile, shadowOf(profile.profilePicture.getDrawable()).getCreatedFromResId());
        assertEquals(header(), profile.month.getText().toString());
        HttpUrl url = request("attendance-records").getRequestUrl();
        assertTrue(url.encodedPath().endsWith("/attendance-records/7"));
        // For the current month fromDate is exactly its first UTC instant.
        assertEquals(month.getTimeInMillis(), Long.parseLong(url.queryParameter("fromDate")));
        // The page ends the day at 23:59:59.000, 999 ms before today + 24 h − 1, which the 1000 ms
        // delta allows.
        assertEquals(today + 24 * HOUR - 1, Long.parseLong(url.queryParameter("toDate")), 1000);

        // The row at position 0 exists because layout already ran while open() waited.
        View row = profile.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("08:00 AM", text(row, R.id.in));
        assertEquals("05:30 PM", text(row, R.id.out));
        assertEquals("8 hrs", text(row, R.id.workedHours));
        assertEquals("30 mins", text(row, R.id.workedMinutes));
        RecyclerView entries = row.findViewById(R.id.recyclerView);
        ImageView icon = row.findViewById(R.id.icon);
        assertEquals(View.GONE, entries.getVisibility());

        // Each click toggles the day's entries and its icon, ic_max when open and ic_min when
        // closed.
        row.performClick();
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals(2, entries.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_max, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(View.GONE, entries.getVisibility());
        assertEquals(R.drawable.ic_min, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheEmptyTextOnlyForAMonthWithNoDaysAndAToastOverNoDaysForAnError() throws Exception {
        answer("attendance-records", 200, "[]");
        Profile profile = open();
        assertEquals(View.VISIBLE, profile.emptyData.getVisibility());

        // A clock-in reloads this month, which now has a day: the empty text goes.
        long today = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR);
        answer("attendance-records", 200, "[{\"date\":" + today + ",\"workingours\":0,\"attendance\":[]}]");
        // BusModel(4) reloads the current month just as a clock-in would.
        EventBus.getInstance().post(new BusModel(4));
        waitUntil(() -> count("attendance-records") == 2 && profile.backMonth.isEnabled());
        assertEquals(View.GONE, profile.emptyData.getVisibility());
        assertEquals(View.VISIBLE, profile.recyclerView.getVisibility());

        // The month before has no days: the empty text shows and this month's row does not.
        answer("attendance-records", 200, "[]");
        idle();
        // The previous month answers an empty list, so only the empty text shows.
        profile.backMonth.performClick();
        waitUntil(() -> count("attendance-records") == 3 && profile.nextMonth.isEnabled());
        assertEquals(View.VISIBLE, profile.emptyData.getVisibility());
        assertEquals(View.GONE, profile.recyclerView.getVisibility());

        answer("attendance-records", 500, "{}");
        // A 500 on the next month ends in a toast carrying the HTTP status text.
        profile.nextMonth.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HTTP 500 Server Error", ShadowToast.getTextOfLatestToast());
        // Another month can be chosen, and no other month's days stay under the header.
        assertTrue(profile.backMonth.isEnabled());
        assertEquals(View.GONE, profile.progressBar.getVisibility());
        // The list is emptied on failure, so no other month's days stay under the new header.
        assertEquals(0, profile.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void backAndNextMonthReloadThatMonth() throws Exception {
        answer("attendance-records", 200, "[]");
        Profile profile = open();

        profile.backMonth.performClick();
        waitUntil(() -> count("attendance-records") == 2 && profile.nextMonth.isEnabled());
        long thisMonth = month.getTimeInMillis();
        month.add(Calendar.MONTH, -1);
        assertEquals(header(), profile.month.getText().toString());
        HttpUrl url = request("attendance-records").getRequestUrl();
        assertEquals(month.getTimeInMillis(), Long.parseLong(url.queryParameter("fromDate")));
        // For a past month, toDate is its last second, 1000 ms before this month's start.
        assertEquals(thisMonth - 1000, Long.parseLong(url.queryParameter("toDate")));

        idle();
        profile.nextMonth.performClick();
        waitUntil(() -> count("attendance-records") == 3);
        month.add(Calendar.MONTH, 1);
        assertEquals(header(), profile.month.getText().toString());
        url = request("attendance-records").getRequestUrl();
        assertEquals(thisMonth, Long.parseLong(url.queryParameter("fromDate")));
        long endOfToday = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR) + 24 * HOUR - 1;
        // For the current month toDate stops at the end of today, not at the month's end.
        assertEquals(endOfToday, Long.parseLong(url.queryParameter("toDate")), 1000);
    }
}

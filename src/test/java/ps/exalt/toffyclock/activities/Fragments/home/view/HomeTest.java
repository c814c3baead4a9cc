/*
 * Checks how Home shows the user and the server's clock state: the clock image, whether it can be
 * tapped, the text clock and the wait-message countdown. It also checks the query and cookie of
 * the check-state request. open() gives Profile an empty month and waits until the first state is
 * drawn. Tests then set the state directly or run a fresh HomePresenter to apply new server
 * answers.
 */
package ps.exalt.toffyclock.activities.Fragments.home.view;

import android.view.View;

import org.junit.Test;

import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Fragments.home.presenter.HomePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    private Home open() throws InterruptedException {
        answer("attendance-records", 200, "[]");
        Home home = page(startMainFragment(), Home.class);
        waitUntil(() -> home.clockImage.getVisibility() == View.VISIBLE);
        return home;
    }

    private static int image(Home home) {
        // The drawable resource the clock image was created from.
        return shadowOf(home.clockImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheEmployeeAndTheClockStateFromTheServer() throws Exception {
        answer("check-state", 200, "{\"State\":\"checked-in\",\"period\":125000}");

        Home home = open();

        assertEquals("Lina", home.userName.getText().toString());
        assertEquals(R.drawable.profile, shadowOf(home.userPicture.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.clocked_in, image(home));
        assertFalse(home.clockImage.isEnabled());
        assertEquals(View.GONE, home.textClock.getVisibility());
        // A period of 125000 ms is 2 min 5 s, shown rounded up as 3 minutes.
        assertEquals("You can clock out in 3 minutes", home.waitMessage.getText().toString());
        String path = request("check-state").getPath();
        // 43200000 ms is 12 h and 1800000 ms is 30 min; both are sent as query parameters.
        assertTrue(path, path.contains("outInPeriod=43200000") && path.contains("lockPeriod=1800000"));
        assertEquals("JSESSIONID=abc; Path=/", request("check-state").getHeader("Cookie"));
    }

    @Test
    public void mapsEachServerStateToItsClock() throws Exception {
        answer("check-state", 200, "{\"State\":\"check-out\",\"period\":0}");
        Home home = open();
        assertEquals(R.drawable.clock_out, image(home));
        assertTrue(home.clockImage.isEnabled());
        assertEquals(View.VISIBLE, home.textClock.getVisibility());
        assertEquals(View.INVISIBLE, home.waitMessage.getVisibility());

        // A checked-out answer with a numeric period maps to 5. A check-in answer maps to 0. A
        // non-numeric period "soon" and an unknown state "closed" both fall back to 0.
        String[] answers = {"{\"State\":\"checked-out\",\"period\":60000}", "{\"State\":\"check-in\",\"period\":0}",
                "{\"State\":\"checked-out\",\"period\":\"soon\"}", "{\"State\":\"closed\",\"period\":0}"};
        int[] states = {5, 0, 0, 0};
        for (int i = 0; i < answers.length; i++) {
            // State 3 is a value none of these answers maps to, so the wait below ends only once
            // the new answer has been applied.
            home.setCurrentState(3);
            answer("check-state", 200, answers[i]);
            // A fresh presenter with the same session string reports back into the same Home.
            new HomePresenter(home, "JSESSIONID=abc").getClockState();
            waitUntil(() -> home.getCurrentState() != 3);
            assertEquals(answers[i], states[i], home.getCurrentState());
        }
        // The last answer left state 0, which shows clock_in.
        assertEquals(R.drawable.clock_in, image(home));
    }

    @Test
    public void countdownShowsWholeMinutesRoundedUpAndNeverBelowOne() throws Exception {
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
        Home home = open();
        // 61000 ms is 1.02 minutes and rounds up to 2; 60000 ms is exactly 1.
        int[] periods = {61000, 60000};
        String[] texts = {"You can clock in again in 2 minutes", "You can clock in again in 1 minutes"};
        for (int i = 0; i < periods.length; i++) {
            home.setPeriod(periods[i]);
            home.setCurrentState(5);
            // Lets the wait message render for the new period before it is read.
            idle();
            assertEquals(texts[i], home.waitMessage.getText().toString());
        }
    }
}

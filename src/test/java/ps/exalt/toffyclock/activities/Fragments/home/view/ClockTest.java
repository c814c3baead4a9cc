/*
 * Drives Home's clock button from tap to server call. With a recent map fix the tap sends its
 * coordinates at once; without one it waits for GPS. Failures and a 30-second timeout roll the
 * state back and show a dialog. open() allows GPS and fixes the first server state, locate() feeds
 * fixes, and the recorded requests show what was sent. The states observed are 0 and 1 around
 * clock-in and 3 and 4 around clock-out, with 2 after a successful clock-in.
 */
package ps.exalt.toffyclock.activities.Fragments.home.view;

import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClockTest extends AppTest {
    /**
     * Both the 500 reply and the dropped connection show this same message.
     */
    private static final String SERVER_ERROR = "Oops! We encountered an internal server error! Please try again later";

    private LocationManager gps;
    private Home home;

    /** Home with location allowed and GPS on, in the given server state. */
    private void open(String state) throws InterruptedException {
        gps = allowGps();
        answer("attendance-records", 200, "[]");
        answer("check-state", 200, "{\"State\":\"" + state + "\",\"period\":0}");
        home = page(startMainFragment(), Home.class);
        // The clock image turns visible only once the first check-state answer has been applied,
        // so taps after this act on the given state.
        waitUntil(() -> home.clockImage.getVisibility() == View.VISIBLE);
    }

    private void locate(double latitude, double longitude) {
        shadowOf(gps).simulateLocation(fix(latitude, longitude));
        idle();
    }

    private static JsonObject body(RecordedRequest request) {
        // readUtf8 drains the recorded body buffer, so a request's body can be read only once.
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void tapWithARecentMapFixClocksInAndRefreshesStateAndProfile() throws Exception {
        open("check-in");
        // The fix comes before the tap, so it is recent when clicked and check-in goes out without
        // waiting for GPS.
        locate(31.9039, 35.2035);
        answer("check-in", 200, "{}");
        // This second check-state answer is what moves the state to 2 once check-in succeeds.
        answer("check-state", 200, "{\"State\":\"checked-in\",\"period\":1800000}");

        home.clockImage.performClick();
        // The clocking_in image shows on the tap itself, before any reply arrives.
        assertEquals(R.drawable.clocking_in, shadowOf(home.clockImage.getDrawable()).getCreatedFromResId());
        // Waiting for the second attendance-records call as well, since Profile's reload follows
        // the state refresh.
        waitUntil(() -> home.getCurrentState() == 2 && count("attendance-records") == 2);

        assertEquals(R.drawable.clocked_in, shadowOf(home.clockImage.getDrawable()).getCreatedFromResId());
        RecordedRequest checkIn = request("check-in");
        assertEquals("POST", checkIn.getMethod());
        JsonObject body = body(checkIn);
        assertEquals(31.9039, body.get("latitude").getAsDouble(), 1e-9);
        assertEquals(35.2035, body.get("longitude").getAsDouble(), 1e-9);
        // One check-state call came on open and one after the successful check-in.
        assertEquals(2, count("check-state"));
        // Bus id 4 made Profile load its month again.
        assertEquals(2, count("attendance-records"));
    }

    @Test
    public void withoutAFixAsksGpsOnceAndRollsBackFailures() throws Exception {
        open("check-out");
        answer("check-out", 500, "{}");

        home.clockImage.performClick();
        // State 4 means a clock-out is waiting for a fix; open() supplied none.
        assertEquals(4, home.getCurrentState());
        locate(31.9039, 35.2035);
        // The 500 reply rolls the state back to 3, the clock-out state the screen opened in.
        waitUntil(() -> home.getCurrentState() == 3);

        RecordedRequest checkOut = request("check-out");
        // Clock-out goes as PUT, while clock-in goes as POST.
        assertEquals("PUT", checkOut.getMethod());
        assertEquals(31.9039, body(checkOut).get("latitude").getAsDouble(), 1e-9);
        assertEquals(SERVER_ERROR, dialogMessage());

        // The map fix is recent now, so the next tap sends it at once.
        home.setCurrentState(0);
        // Dropping the connection after the request is sent drives the network-failure path, which
        // must roll back to 0 just as the 500 did.
        answer("check-in", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        idle();
        home.clockImage.performClick();
        assertEquals(1, home.getCurrentState());
        waitUntil(() -> home.getCurrentState() == 0);
        assertEquals(SERVER_ERROR, dialogMessage());
        // The failed clock-out is not retried; the second tap was a clock-in.
        assertEquals(1, count("check-out"));
    }

    @Test
    public void noFixWithinThirtySecondsTellsTheUserAndRereadsTheState() throws Exception {
        open("check-in");

        home.clockImage.performClick();
        assertEquals(1, home.getCurrentState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s of main-looper time with no fix, the pending clock-in gives up and returns to
        // 0.
        waitUntil(() -> home.getCurrentState() == 0);

        assertEquals(app.getString(R.string.location_not_found), dialogMessage());
        // The timeout rereads the state once, and no check-in request is ever sent.
        assertEquals(2, count("check-state"));
        assertEquals(0, count("check-in"));
    }
}

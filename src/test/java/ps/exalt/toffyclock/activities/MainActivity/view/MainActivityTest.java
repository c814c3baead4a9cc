/*
 * Checks where MainActivity sends the user on launch. With a saved session it fetches
 * BasicInformation with the session as its cookie and opens MainFragment carrying the profile
 * JSON. With no session, a 401 or a dropped connection it opens Login instead. launch() builds the
 * activity, takes the next intent it started and requires that the activity finishes itself.
 */
package ps.exalt.toffyclock.activities.MainActivity.view;

import android.content.Intent;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    private Intent launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = nextStarted(activity);
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void savedSessionWithProfileOpensTheMainPagesWithIt() throws Exception {
        // commit writes synchronously, so the session is stored before the activity reads it.
        prefs().edit().putString("SESSION_VALUE", "JSESSIONID=abc").commit();
        answer("BasicInformation", 200, PROFILE);

        Intent next = launch();

        assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
        // Compared as parsed JSON, so key order and spacing in the passed string do not matter.
        assertEquals(JsonParser.parseString(PROFILE),
                JsonParser.parseString(next.getBundleExtra("SLACK_BUNDLE").getString("USER_DATA")));
        assertEquals("JSESSIONID=abc", request("BasicInformation").getHeader("Cookie"));
    }

    @Test
    public void routesToLoginWithoutSessionAndWhenTheProfileFails() throws Exception {
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
        // Without a session no request is made at all.
        assertEquals(0, requests.size());

        prefs().edit().putString("SESSION_VALUE", "JSESSIONID=old").commit();
        answer("BasicInformation", 401, "{}");
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());

        // A connection dropped after the request is sent is routed to Login, just as the 401 was.
        answer("BasicInformation", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
    }
}

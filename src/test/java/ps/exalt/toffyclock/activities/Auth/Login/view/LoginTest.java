/*
 * Drives the Login screen against AppTest's mock server. A valid email and workspace posted to
 * request-login store the returned empID and open SlackLogin, while invalid input is stopped
 * before any request. Each refused or failed answer shows its alert and enables the form again.
 * Every test starts from a fresh Login built in open, and send types both fields and clicks next.
 */
package ps.exalt.toffyclock.activities.Auth.Login.view;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.activities.Auth.slackLogin.view.SlackLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * Alert for refusals that point at the user's input: a status of 404 or "400" in the body.
     */
    private static final String CHECK = "Oops! Please check your email or workspace";
    /**
     * Alert for everything else that fails: a 500 status in the body, an HTTP error code, or a
     * broken connection.
     */
    private static final String SERVER_ERROR = "Oops! We encountered an internal server error! Please try again later";

    private Login login;

    @Before
    public void open() {
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    private void send(String email, String workspace) {
        // Lets ButterKnife's debouncing take the next click.
        idle();
        login.editTextEmail.setText(email);
        login.editTextWorkspace.setText(workspace);
        login.nextButton.performClick();
    }

    @Test
    public void acceptedEmailStoresTheEmployeeAndOpensSlackLogin() throws Exception {
        answer("request-login", 200, "{\"status\":200,\"empID\":7}");

        send("lina@exalt.ps", "exalt");
        Intent next = nextStarted(login);

        assertEquals(SlackLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getBundleExtra("LOGIN_BUNDLE").getInt("EMPLOYEE_NUMBER"));
        assertEquals(7, prefs().getInt("EMPLOYEE_ID", -1));
        // Parses the body as JSON instead of comparing text, so the order of Gson's fields does
        // not matter.
        JsonObject body = JsonParser.parseString(request("request-login").getBody().readUtf8()).getAsJsonObject();
        assertEquals("lina@exalt.ps", body.get("email").getAsString());
        assertEquals("exalt", body.get("workspace").getAsString());
        // After success the button is enabled again, not left disabled by the finished request.
        assertTrue(login.nextButton.isEnabled());
    }

    @Test
    public void checksTheEmailFirstThenTheWorkspaceAndSendsNothingInvalid() {
        // With both fields empty, only the email gets an error, because the workspace is checked
        // only once the email passes.
        send("", "");
        assertEquals("Please provide your email", login.editTextEmail.getError().toString());
        assertNull(login.editTextWorkspace.getError());

        send("lina.exalt.ps", "exalt");
        assertEquals("your email is invalid", login.editTextEmail.getError().toString());

        send("lina@exalt.ps", "");
        assertNull(login.editTextEmail.getError());
        assertEquals("Please provide your workspace", login.editTextWorkspace.getError().toString());
        assertTrue(login.editTextEmail.isEnabled() && login.editTextWorkspace.isEnabled() && login.nextButton.isEnabled());
        // The dispatcher records every call it sees, so zero means none of the invalid attempts
        // reached the server.
        assertEquals(0, requests.size());
    }

    @Test
    public void showsEachRefusalAsItsAlertWhileOpenAndReenablesTheFields() throws Exception {
        // Five ways to fail: status 404 in the body, status as the string "400", status 500 in the
        // body, HTTP 500 despite a 200 body with an empID, and a connection dropped after the
        // request.
        MockResponse[] answers = {
                new MockResponse().setBody("{\"status\":404}"),
                new MockResponse().setBody("{\"status\":\"400\"}"),
                new MockResponse().setBody("{\"status\":500}"),
                new MockResponse().setResponseCode(500).setBody("{\"status\":200,\"empID\":7}"),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)};
        String[] alerts = {CHECK, CHECK, SERVER_ERROR, SERVER_ERROR, SERVER_ERROR};
        for (int i = 0; i < answers.length; i++) {
            answer("request-login", answers[i]);
            Dialog before = ShadowDialog.getLatestDialog();
            send("lina@exalt.ps", "exalt");
            // The latest dialog persists across iterations, so the loop waits for one different
            // from the dialog seen before the click.
            waitUntil(() -> ShadowDialog.getLatestDialog() != before);

            assertEquals(alerts[i], dialogMessage());
            assertTrue(login.editTextEmail.isEnabled() && login.nextButton.isEnabled());
        }
        // None of the five answers opened another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Left before the answer came: the fields come back, but the closed screen shows no alert.
        Dialog last = ShadowDialog.getLatestDialog();
        send("lina@exalt.ps", "exalt");
        // Back is pressed before the answer arrives, so the response reaches a finishing activity.
        login.onBackPressed();
        waitUntil(() -> login.nextButton.isEnabled());
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}

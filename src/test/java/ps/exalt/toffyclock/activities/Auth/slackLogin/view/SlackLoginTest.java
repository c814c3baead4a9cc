/*
 * Tests SlackLogin for employee 7, opened with LOGIN_BUNDLE the way Login opens it. A code
 * accepted by clock/login brings a session cookie, which is stored, sent with the BasicInformation
 * call and passed on with the profile to MainFragment. Bad codes are refused without a request,
 * answers without the session cookie count as server errors, and a failed profile load returns to
 * Login. send waits for either a new alert or a started activity.
 */
package ps.exalt.toffyclock.activities.Auth.slackLogin.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlackLoginTest extends AppTest {
    private static final String SERVER_ERROR = "Oops! We encountered an internal server error! Please try again later";
    /**
     * Sent after a lang cookie in the success test, so the session cookie must be picked from
     * several Set-Cookie headers and kept whole, path and flags included.
     */
    private static final String COOKIE = "JSESSIONID=s1; Path=/api/v1/; HttpOnly";

    private SlackLogin slack;

    @Before
    public void open() {
        Bundle bundle = new Bundle();
        bundle.putInt("EMPLOYEE_NUMBER", 7);
        Intent intent = new Intent(app, SlackLogin.class).putExtra("LOGIN_BUNDLE", bundle);
        slack = Robolectric.buildActivity(SlackLogin.class, intent).setup().get();
    }

    private void click(String code) {
        idle();
        slack.workspaceCode.setText(code);
        slack.loginButton.performClick();
    }

    /** Sends the code and returns the alert it brought, or null when another screen opened. */
    private String send(String code) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        click(code);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before || shadowOf(slack).peekNextStartedActivity() != null);
        // Returns null only when no new dialog appeared, meaning the wait ended because an
        // activity was started.
        return ShadowDialog.getLatestDialog() == before ? null : dialogMessage();
    }

    @Test
    public void rightCodeStoresTheSessionAndOpensTheMainPagesWithTheProfile() throws Exception {
        answer("clock/login", new MockResponse().setBody("{}").addHeader("Set-Cookie", "lang=en")
                .addHeader("Set-Cookie", COOKIE));
        answer("BasicInformation", 200, PROFILE);

        send("4321");
        Intent next = nextStarted(slack);

        assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
        Bundle bundle = next.getBundleExtra("SLACK_BUNDLE");
        assertEquals(COOKIE, bundle.getString("SESSION_VALUE"));
        // Compared as parsed JSON so that whitespace and field order do not matter.
        assertEquals(JsonParser.parseString(PROFILE), JsonParser.parseString(bundle.getString("USER_DATA")));
        assertEquals(COOKIE, prefs().getString("SESSION_VALUE", null));
        // The stored cookie is sent back as the Cookie header of the profile request.
        assertEquals(COOKIE, request("BasicInformation").getHeader("Cookie"));
        // employeeNumber is a String in SlackLoginRequest, so the int 7 from the bundle is sent
        // quoted.
        assertEquals(JsonParser.parseString("{\"employeeNumber\":\"7\",\"slackCode\":\"4321\"}"),
                JsonParser.parseString(request("clock/login").getBody().readUtf8()));
        assertTrue(slack.isFinishing());
    }

    @Test
    public void refusesBadCodesAndAnswersWithoutSession() throws Exception {
        // A code with a letter and an empty code are both rejected locally, with a field error, no
        // dialog and the button still enabled.
        click("12a");
        click("");
        assertEquals("Oops! Please check your Slack Code", slack.workspaceCode.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(slack.loginButton.isEnabled());
        // Idles again so that anything the clicks posted has run before the requests are counted.
        idle();
        assertEquals(0, requests.size());

        // A 401 means a wrong code and gets the same text as the local check.
        answer("clock/login", 401, "{}");
        assertEquals("Oops! Please check your Slack Code", send("1111"));

        // A 200 answer with only a lang cookie, or with no cookie at all, brings no session and is
        // treated as a server error.
        answer("clock/login", new MockResponse().setBody("{}").addHeader("Set-Cookie", "lang=en"));
        assertEquals(SERVER_ERROR, send("4321"));
        answer("clock/login", 200, "{}");
        assertEquals(SERVER_ERROR, send("4321"));
        assertTrue(slack.workspaceCode.isEnabled() && slack.loginButton.isEnabled());
        // None of these answers left a session in the prefs.
        assertNull(prefs().getString("SESSION_VALUE", null));
    }

    @Test
    public void failedProfileReturnsToLogin() throws Exception {
        answer("clock/login", new MockResponse().setBody("{}").addHeader("Set-Cookie", COOKIE));
        answer("BasicInformation", 500, "{}");

        assertEquals(SERVER_ERROR, send("4321"));
        assertEquals(Login.class.getName(), nextStarted(slack).getComponent().getClassName());
    }
}

/*
 * Tests MainFragment's two pages, Home at index 0 and Profile at index 1, with GPS allowed and the
 * check-state and attendance-records calls answered. Each test starts only once Profile's logout
 * button is enabled. Logout asks for confirmation first. Once confirmed, it posts to logout with
 * the stored cookie and returns to Login with the session dropped, whether or not the server
 * answers.
 */
package ps.exalt.toffyclock.activities.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.activities.Fragments.home.view.Home;
import ps.exalt.toffyclock.activities.Fragments.profile.view.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The two pages together: moving between them, and logging out. */
public class MainFragmentTest extends AppTest {
    private MainFragment activity;

    @Before
    public void open() throws InterruptedException {
        allowGps();
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
        answer("attendance-records", 200, "[]");
        activity = startMainFragment();
        // The logout clicks below need this button enabled, so setup waits for it.
        waitUntil(() -> page(activity, Profile.class).getView().findViewById(R.id.logout).isEnabled());
    }

    @Test
    public void namePictureBackControlAndBackKeyMoveBetweenThePages() {
        page(activity, Home.class).getView().findViewById(R.id.name).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Idling between clicks lets ButterKnife's debouncing accept the next one.
        idle();
        page(activity, Profile.class).getView().findViewById(R.id.backPage).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());

        idle();
        page(activity, Home.class).getView().findViewById(R.id.profilePicture).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Back on page 1 returns to page 0 and keeps the activity open. Back on page 0 finishes
        // it.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the confirmation and clicks the given button, after checking that a new dialog with
     * the logout question appeared.
     */
    private void logout(int button) {
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        page(activity, Profile.class).getView().findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != before);
        assertEquals("Are you sure you want to logout ?", dialogMessage());
        confirm.getButton(button).performClick();
    }

    @Test
    public void logoutAsksFirstThenDropsTheSessionWhateverTheServerSays() throws Exception {
        logout(DialogInterface.BUTTON_NEGATIVE);
        idle();
        // Cancelling sends nothing to the server.
        assertEquals(0, count("logout"));

        answer("logout", 200, "{}");
        logout(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Login.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNull(prefs().getString("SESSION_VALUE", null));
        // The cookie comes from the prefs that mainFragment wrote, not from any login in this
        // test.
        assertEquals("JSESSIONID=abc; Path=/", request("logout").getHeader("Cookie"));
        assertEquals("POST", request("logout").getMethod());
    }

    @Test
    public void failedLogoutStillDropsTheSession() throws Exception {
        // The connection drops after the request, yet the session is still cleared and Login
        // opens.
        answer("logout", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        logout(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Login.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNull(prefs().getString("SESSION_VALUE", null));
    }
}

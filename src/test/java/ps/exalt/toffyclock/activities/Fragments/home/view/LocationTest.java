/*
 * Covers Home's location error states and how the clock reacts to them. A missing permission shows
 * the error panel and asks for fine location with request code 1. A permission asked on tap is
 * answered with code 2 and rolls the state back when refused. GPS switched off shows the service
 * message and blocks the tap with a dialog. The setup reads the shadow LocationManager and answers
 * both startup requests. Permission answers come either from a direct onRequestPermissionsResult
 * call or from answerPermission, which replays the dialog's result intent.
 */
package ps.exalt.toffyclock.activities.Fragments.home.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private LocationManager gps;

    @Before
    public void answers() {
        // allowGps is not called here, so each test starts without the permission unless it grants
        // it itself.
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        answer("attendance-records", 200, "[]");
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
    }

    @Test
    public void withoutPermissionShowsTheErrorAndAsksAgainUntilAllowed() throws Exception {
        MainFragment activity = startMainFragment();
        Home home = page(activity, Home.class);

        assertEquals(View.VISIBLE, home.errorLocation.getVisibility());
        assertEquals(app.getString(R.string.location_permission_disable), home.errorLocationMessage.getText().toString());
        assertEquals("Allow Permission", home.errorLocationButton.getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(FINE, asked.requestedPermissions);

        // GPS is allowed before the callback so the granted path finds a usable provider.
        allowGps();
        // Calling the callback by hand stands for the user granting in the dialog; the fix that
        // follows shows the map and hides the error.
        activity.onRequestPermissionsResult(1, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(gps).simulateLocation(fix(31.9039, 35.2035));
        idle();

        assertEquals(View.VISIBLE, home.mapViewContainer.getVisibility());
        assertEquals(View.GONE, home.errorLocation.getVisibility());
    }

    /** The user answers the system's permission dialog. */
    private static void answerPermission(MainFragment activity, int result) {
        // Takes the permission dialog the activity started for a result and answers it with the
        // permission names and results extras.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, FINE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, answer);
    }

    @Test
    public void deniedPermissionRollsBackTheTappedClock() throws Exception {
        MainFragment activity = startMainFragment();
        Home home = page(activity, Home.class);
        waitUntil(() -> home.clockImage.getVisibility() == View.VISIBLE);
        // Refuses the permission asked at startup; the clock stays shown.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);

        home.clockImage.performClick();
        assertEquals(1, home.getCurrentState());
        // The tap asked again; refusing it returns state 1 to 0 with a toast.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(0, home.getCurrentState());
        assertEquals("Permission is denied", ShadowToast.getTextOfLatestToast());

        // From the clock-out state 3, a tap moves to 4, and an empty result array with code 2
        // counts as a refusal that restores 3.
        home.setCurrentState(3);
        idle();
        home.clockImage.performClick();
        assertEquals(4, home.getCurrentState());
        activity.onRequestPermissionsResult(2, FINE, new int[0]);
        assertEquals(3, home.getCurrentState());
    }

    @Test
    public void gpsOffShowsTheMessageAndRollsBack() throws Exception {
        allowGps();
        Home home = page(startMainFragment(), Home.class);
        waitUntil(() -> home.clockImage.getVisibility() == View.VISIBLE);

        // GPS is switched off after startup; idle lets the provider change reach Home.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals(View.VISIBLE, home.errorLocation.getVisibility());
        assertEquals(app.getString(R.string.location_service_off), home.errorLocationMessage.getText().toString());
        assertEquals("Allow Location Service", home.errorLocationButton.getText().toString());

        home.clockImage.performClick();
        // With GPS off the tap leaves state 0 instead of moving to 1, and a dialog points to the
        // location settings.
        assertEquals(0, home.getCurrentState());
        assertEquals(app.getString(R.string.open_location_settings), dialogMessage());
    }
}
